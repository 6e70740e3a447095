package com.brirebex.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.StandInHost;
import com.brirebex.payments.iap.IabHelper;
import com.brirebex.payments.iap.PurchaseInventory;
import com.brirebex.payments.iap.SkuDetails;
import com.brirebex.salienteye.payments.ActionCounter;
import com.brirebex.salienteye.payments.SalientEyePurchaseActivity;
import com.brirebex.salienteyeremote.AppResources.IdResources;
import com.brirebex.salienteyeremote.ui.EyesListActivity;
import com.brirebex.util.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.StandInBackend;

/** J23: the purchase screen against the billing stand-in (unpaid) and the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
    }

    @After
    public void tearDown() {
        // Purchases given through `givePurchase` would otherwise be offered to the next test's
        // purchase flow.
        IabHelper.clearPurchases();
    }

    @Test
    public void drawerOpensTheSkuListWithStorePrices() throws Exception {
        // The eyes screen is built through to resume and given window focus before its drawer menu
        // is read.
        EyesListActivity eyes = Robolectric.buildActivity(EyesListActivity.class).setup().windowFocusChanged(true).get();
        ListView menu = eyes.findViewById(IdResources.main_list);
        // The drawer's adapter uses string resource ids as item ids, so the purchase entry is
        // found by stepping through positions until the id is `menuitem_purchase`; the scan
        // assumes that entry exists.
        int item = 0;
        while (menu.getAdapter().getItemId(item) != com.brirebex.salienteyeremote.R.string.menuitem_purchase) item++;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The empty loop just before drains intents queued while the screen was set up, so the
        // next started intent read below comes from this click.
        menu.performItemClick(null, item, menu.getAdapter().getItemId(item));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SalientEyePurchaseActivity.class.getName(), started.getComponent().getClassName());

        SalientEyePurchaseActivity screen = open(started, 2);
        String shown = StandInHost.shownText(screen);
        assertTrue(shown, shown.contains("Monthly subscription \n"));
        assertTrue(shown, shown.contains("$4.99 / month"));
        assertTrue(shown, shown.contains("Yearly subscription \n"));
        assertTrue(shown, shown.contains("$2.99 / month"));   // $35.88 a year, shown per month
    }

    @Test
    public void promoCodeReloadsTheList() throws Exception {
        // An empty intent is enough; `open` gives it the purchase activity as its target.
        SalientEyePurchaseActivity screen = open(new Intent(), 2);
        screen.findViewById(R.id.promoCodeBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_input)).setText("PROMO");
        // Confirming the code makes the screen load another SKU list, which has three rows instead
        // of two.
        dialog.findViewById(R.id.alert_pos).performClick();
        StandInHost.waitFor("the promo list", 10000, () -> list(screen).getCount() == 3);
        assertTrue(StandInHost.shownText(screen).contains("Yearly promo subscription \n"));
        assertTrue(StandInHost.shownText(screen).contains("$1.99 / month"));
    }

    @Test
    public void unpaidPurchaseFlowGrantsNothing() throws Exception {
        // A known starting count, so that finding it still at 1 afterwards shows the flow granted
        // no action.
        ActionCounter.setCount(1);
        SalientEyePurchaseActivity screen = open(new Intent(), 2);
        clickFirstRow(screen);
        // Runs whatever the click posted to the main thread before the dialogs and stored
        // preferences are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());   // no verification, no result
        assertFalse(screen.isFinishing());
        // Nothing may change after an unpaid purchase: the counter, the "SS" preference and the
        // last-purchase preference all keep their starting state.
        assertEquals(1, ActionCounter.getCount());
        assertEquals(0, PrefUtils.getInt("SS", 0));
        assertFalse(PrefUtils.hasPreference(R.string.subscription_last_purchase));
    }

    @Test
    public void givenPurchaseIsVerifiedAndRefused() throws Exception {
        ActionCounter.setCount(1);
        IabHelper.givePurchase("subs", new JSONObject().put("productId", "SalientEye.remote.monthly")
                .put("purchaseToken", "tok" + System.nanoTime()).put("purchaseState", 0).toString(), "c2lnbmF0dXJl");
        SalientEyePurchaseActivity screen = open(new Intent(), 2);
        clickFirstRow(screen);
        // The backend key is not decoded here, so verification ends with an unknown result.
        String refused = RuntimeEnvironment.getApplication().getString(
                R.string.sorry_error_on_purchase_request_please_try_to_update_the_app_and_try_again_if_this_error_persist_please_contact_support);
        // Waits until a showing dialog carries exactly the refusal message, since verification
        // runs in the background.
        StandInHost.waitFor("the verification result", 10000, () -> result(refused) != null);
        // Pressing the neutral button of the refusal is what finishes the purchase screen.
        result(refused).findViewById(R.id.alert_neut).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, ActionCounter.getCount());
        assertEquals(0, PrefUtils.getInt("SS", 0));
        assertFalse(PrefUtils.hasPreference(R.string.subscription_last_purchase));
    }

    @Test
    public void priceTexts() throws Exception {
        final Map<String, SkuDetails> details = new HashMap<>();
        // Three SKUs with their store prices: a monthly one, a yearly one written with a comma and
        // a trailing euro sign, and one that is neither.
        for (String[] s : new String[][]{{"SalientEye.remote.monthly", "$5.01"}, {"SalientEye.remote.yearly", "12,00 €"},
                {"SalientEye.remote.lens", "$2.50"}}) {
            details.put(s[0], new SkuDetails(s[0], new JSONObject().put("productId", s[0]).put("type", "subs")
                    .put("title", "T").put("price", s[1]).toString()));
        }
        // The inventory knows only these three, so any other SKU has no details.
        PurchaseInventory inventory = new PurchaseInventory() {
            @Override
            public boolean hasDetails(String sku) { return details.containsKey(sku); }

            @Override
            public SkuDetails getSkuDetails(String sku) { return details.get(sku); }
        };
        PurchaseListAdapter adapter = new PurchaseListAdapter(RuntimeEnvironment.getApplication());
        // The fourth SKU has no details in the inventory and the count below shows it is left out
        // of the list.
        adapter.loadSkus(inventory, java.util.Arrays.asList("SalientEye.remote.monthly", "SalientEye.remote.yearly",
                "SalientEye.remote.lens", "SalientEye.remote.unknown"));
        assertEquals(3, adapter.getCount());
        assertEquals("$5 / month", price(adapter, 0));          // a fraction under 0.02 is dropped
        assertEquals("12,00 € / year", price(adapter, 1));      // unparsable: the yearly price as it is
        assertEquals("$2.50", price(adapter, 2));               // neither monthly nor yearly
    }

    private static String price(PurchaseListAdapter adapter, int position) {
        // A fresh row view is inflated for each call, since no view is passed in for reuse.
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.purchase_item_price)).getText().toString();
    }

    private static SalientEyePurchaseActivity open(Intent intent, int rows) throws Exception {
        // Gives the intent its target, so callers may pass an empty intent or one from the drawer.
        intent.setClass(RuntimeEnvironment.getApplication(), SalientEyePurchaseActivity.class);
        SalientEyePurchaseActivity screen = Robolectric.buildActivity(SalientEyePurchaseActivity.class, intent).setup().get();
        // The list's adapter is set and filled asynchronously, so the wait checks both that it
        // exists and that it holds `rows` items.
        StandInHost.waitFor("the SKU list", 10000, () -> list(screen).getAdapter() != null && list(screen).getCount() == rows);
        return screen;
    }

    private static ListView list(SalientEyePurchaseActivity screen) {
        return screen.findViewById(R.id.purchase_list);
    }

    private static void clickFirstRow(SalientEyePurchaseActivity screen) {
        ListView list = list(screen);
        // The click goes to position 0 with a freshly built row view and id 0, as a tap on the
        // first row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** The shown dialog with this message, or null. */
    private static Dialog result(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The message view is looked up in each shown dialog; dialogs without one, or no
            // longer showing, are skipped.
            TextView body = d.findViewById(android.R.id.message);
            if (d.isShowing() && body != null && message.equals(body.getText().toString())) return d;
        }
        return null;
    }
}
