/*
 * Stores which group a user is in for a named test, under a preference key that always starts with
 * "~ABTEST_". A non-empty group is saved and also sent to Amplitude as a user property. A null or
 * empty group deletes the stored entry instead.
 */
package com.brirebex.util;

import java.util.Random;

/**
 * Class to handle A/B Tests.
 */
@SuppressWarnings("unused")
public class ABTest {
    private static final String PREF_TAG = "~ABTEST_";
    private static final Random random = new Random();


    public static void setTestGroup(String testName, String testGroup) {
        // A null or empty test name is ignored, and nothing is stored or sent.
        if (testName == null || testName.equals("")) {
            return;
        }
        // The prefix is added only once, so "color" and "~ABTEST_color" both map to the key
        // "~ABTEST_color".
        if (!testName.startsWith(PREF_TAG)) {
            testName = PREF_TAG + testName;
        }
        if (testGroup == null || testGroup.equals("")) {
            PrefUtils.removePreference(testName);
        } else {
            PrefUtils.setString(testName, testGroup);
            Analytics.setAmplitudeUserProperty(testName, testGroup);
        }
    }
}
