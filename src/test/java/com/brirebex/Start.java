package com.brirebex;

import com.brirebex.salienteyeremote.ui.EyesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (mvn -B test -Dtest=Start): the launcher activity under Robolectric, against the
 * stand-in backend, printing what the screen shows. Not one of the tests (surefire's includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        StandInHost.start();
        EyesListActivity screen = Robolectric.buildActivity(EyesListActivity.class).setup().get();
        long settled = System.currentTimeMillis() + 3000;
        StandInHost.waitFor("the screen to settle", 5000, () -> System.currentTimeMillis() > settled);
        System.out.println("START: " + screen.getClass().getSimpleName() + " shows:\n" + StandInHost.shownText(screen));
    }
}
