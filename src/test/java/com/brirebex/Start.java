package com.brirebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyeremote.R;
import com.brirebex.salienteyeremote.ui.EyesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/**
 * The README's start (mvn -B test -Dtest=Start): the launcher activity under Robolectric, against the
 * stand-in backend, printing what the screen shows. Not one of the tests (surefire's includes skip it).
 * With -Dstart.user=EMAIL -Dstart.password=PASS [-Dstart.eyes=NAME,NAME] the stand-in holds that account
 * and its eyes, and the start signs in through "Existing user" as the user would, then scrolls the list.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        StandInBackend backend = StandInHost.start();
        StandInHost.serveHttps();
        StandInHost.deliverPushes();
        String user = System.getProperty("start.user");
        if (user != null) {
            backend.addAccount(user, System.getProperty("start.password", ""));
            for (String eye : System.getProperty("start.eyes", "").split(",")) {
                if (!eye.isEmpty()) {
                    backend.addEye(user, eye);
                }
            }
        }
        EyesListActivity screen = Robolectric.buildActivity(EyesListActivity.class).setup().get();
        settle(3000);
        if (user != null) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            screen.findViewById(Id.existing_user_button).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(Id.login_email)).setText(user);
            ((EditText) form.findViewById(Id.login_password)).setText(System.getProperty("start.password", ""));
            form.findViewById(Id.alert_pos).performClick();
            settle(5000);
        }
        System.out.println("START: " + screen.getClass().getSimpleName() + " shows:\n" + StandInHost.shownText(screen));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("START: scrolled down, the list shows:\n" + StandInHost.shownText(list));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("START: and a dialog:\n" + StandInHost.shownText(dialog.getWindow().getDecorView()));
        }
    }

    /** Lets the app and its services run for a while, as the device would. */
    private static void settle(long ms) throws Exception {
        long settled = System.currentTimeMillis() + ms;
        StandInHost.waitFor("the screen to settle", ms + 5000, () -> {
            StandInHost.runStartedServices();
            return System.currentTimeMillis() > settled;
        });
    }
}
