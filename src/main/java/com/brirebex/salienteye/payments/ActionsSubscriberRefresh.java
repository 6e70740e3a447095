package com.brirebex.salienteye.payments;

import android.content.Context;

import com.brirebex.payments.SubscriberRefresh;

public class ActionsSubscriberRefresh extends SubscriberRefresh
{
    static String TAG = "d";

    public ActionsSubscriberRefresh(Context context)
    {
        super(context, new SubscriptionPurchaser());
    }

    @Override
    protected boolean isBillingAvailable()
    {
        return ActionCounter.getCount() < 8;
    }

    @Override
    protected boolean hasTrialPeriod()
    {
        return ActionCounter.hasRemaining();
    }

}
