package com.brirebex.salienteyecommon;

/**
 * The eye states in which an eye is armed: arming, armed and alarm (the active set of ui.Eye).
 */
public class AlarmStates {

    public static boolean isAlarmState(String state) {
        return "arming".equals(state) || "armed".equals(state) || "alarm".equals(state);
    }
}
