/*
 * Wraps PurchaseResultHandler with a SalientEyeVerifier that serves as both the inherited verifier
 * and the verifier2 field. Before each verification it copies the logged-in username into the
 * verifier's tag. After a valid verification it raises ActionCounter to an amount set by the
 * purchase type.
 */
package com.brirebex.salienteye.payments;

import android.content.Context;

import com.brirebex.payments.PurchaseResultHandler;
import com.brirebex.payments.iap.Purchase;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.util.Analytics;

public class SubscriptionPurchaser extends PurchaseResultHandler
{

    private static final String TAG2 = "c";

    protected SalientEyeVerifier verifier2 = new SalientEyeVerifier(null);

    public SubscriptionPurchaser()
    {
        super(null);
        // Field initializers run after super(null) returns, so verifier2 already exists when it is
        // assigned here.
        verifier = verifier2;
    }

    /**
     * Sets, rather than adds to, the count: a "year" subscription gives 25 unless 20 or more
     * remain, any other subscription gives 10 unless 5 or more remain, and other item types give 2
     * unless 2 or more remain. Example: a monthly subscription with 7 left changes nothing, while
     * a yearly one with 3 left sets 25.
     */
    private void recordPurchase(Purchase p)
    {
        int amount;
        int currentAmount = ActionCounter.getCount();
        if (p.getItemType().equals("subs"))
        {
            if (p.getSku().contains("year"))
            {
                amount = 25;
                if (currentAmount >= 20)
                {
                    return;
                }
            }
            else
            {
                amount = 10;
                if (currentAmount >= 5)
                {
                    return;
                }
            }
        }
        else
        {
            amount = 2;
            if (currentAmount >= 2)
            {
                return;
            }
        }
        ActionCounter.setCount(amount);
    }

    @Override
    public boolean verifyPurchase(Purchase purchase, Context context)
    {
        if (LoginRequest.getUsername() != null)
        {
            verifier2.setUserTag(LoginRequest.getUsername());
        }
        else
        {
            // Without a username the verifier keeps its previous tag, which is "none" at first.
            Analytics.logError(TAG2, "no session");
        }

        boolean validPurchase = super.verifyPurchase(purchase,context);

        if (validPurchase)
        {
            recordPurchase(purchase);
        }

        return validPurchase;
    }
}
