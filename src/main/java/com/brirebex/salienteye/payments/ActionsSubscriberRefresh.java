/*
 * Adapts SubscriberRefresh to the action count: billing counts as available while fewer than 8
 * actions remain, and a trial counts as active while any remain. It refreshes the subscription on
 * each pause. When authentication finishes, it logs the message and prompts a purchase through
 * SalientEyePurchaseActivity. The other activity callbacks return fixed answers.
 */
package com.brirebex.salienteye.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirebex.payments.SubscriberRefresh;
import com.brirebex.salienteyecommon.ActivityCallbacks;
import com.brirebex.util.Analytics;

public class ActionsSubscriberRefresh extends SubscriberRefresh implements ActivityCallbacks
{
    static String TAG = "d";

    public ActionsSubscriberRefresh(Context context)
    {
        super(context, new SubscriptionPurchaser());
    }

    @Override
    protected boolean isBillingAvailable()
    {
        // A yearly purchase sets the count to 25, which makes this false until the count is
        // consumed below 8.
        return ActionCounter.getCount() < 8;
    }

    @Override
    protected boolean hasTrialPeriod()
    {
        return ActionCounter.hasRemaining();
    }

    @Override
    public void onPause()
    {
        refreshSubscription();
    }

    // The subscribe ribbon shows while no subscription is held.
    @Override
    public boolean isCancelable()
    {
        return !isSubscribed();
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    @Override
    public void onAuthFinished(Activity activity, boolean res, String msg)
    {
        Analytics.logInfo(TAG, msg);
        // Runs whatever the auth result is; res is not checked.
        promptPurchase(SalientEyePurchaseActivity.class);
    }

}
