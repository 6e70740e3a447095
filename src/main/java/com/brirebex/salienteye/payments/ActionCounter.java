/*
 * Stores a count of remaining actions in two places: as a 12-bit binary number in the enabled or
 * disabled state of twelve components, and as an int preference under "counter". The value
 * returned comes from the component states. The preference is only written alongside them and
 * compared against them, with the comparison reported to Analytics. setCount writes both stores,
 * and consume decrements each store separately, stopping at zero. Values above 4095 lose their
 * high bits.
 */
package com.brirebex.salienteye.payments;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;
import com.brirebex.util.PrefUtils;

// Keeps the count as bits in the enabled states of the alias components
public class ActionCounter
{

    /**
     * Built when the class loads from AppContext's package name, so AppContext must already hold a
     * context before this class is first touched.
     */
    private static final ComponentName alias1 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A1");
    private static final ComponentName alias2 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A2");
    private static final ComponentName alias3 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A3");
    private static final ComponentName alias4 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A4");
    private static final ComponentName alias5 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A5");
    private static final ComponentName alias6 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A6");
    private static final ComponentName alias7 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A7");
    private static final ComponentName alias8 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A8");
    private static final ComponentName alias9 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A9");
    private static final ComponentName alias10 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A10");
    private static final ComponentName alias11 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A11");
    private static final ComponentName alias12 = new ComponentName(AppContext.getContext().getPackageName(), "com.brirebex.salienteyecommon.A12");

    /**
     * Array order sets the bit weights: index 0 is the lowest bit, index 11 is worth 2048.
     */
    private static final ComponentName[] aliases = new ComponentName[]{alias1,alias2,alias3,alias4,alias5,alias6,alias7,alias8,alias9,alias10,alias11,alias12};

    public static void setCount(int count)
    {
        applyState(count);
        PrefUtils.setInt("counter",count);
    }

    public static boolean hasRemaining()
    {
        return getCount() > 0;
    }

    public static int consume()
    {
        // A missing preference reads as 1 here, so it becomes 0 after the decrement.
        int aliasCheck = PrefUtils.getInt("counter", 1);

        if (aliasCheck > 0)
        {
            aliasCheck--;
        }

        PrefUtils.setInt("counter", aliasCheck);

        // The returned count is the component value minus one, floored at zero, whatever the
        // preference held.
        int x = countEnabled();
        if (x>0)
        {
            x--;
        }
        applyState(x);


        if (x==1)
        {
            // Logs only when the decrement leaves exactly one action.
            Analytics.logEvent("counter", new String[]{"am", ""+x,"ck",""+aliasCheck});
        }

        return x;
    }

    // Writes the count in binary, lowest bit to the first alias
    private static void applyState(int x)
    {
        PackageManager pm = AppContext.getAppPackageManager();
        for (int i = 0; i < aliases.length; i++)
        {
            boolean enabled = x % 2 == 1;
            pm.setComponentEnabledSetting(aliases[i],enabled?
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            x = x / 2;
        }
    }

    public static int getCount()
    {
        int x = countEnabled();

        int aliasCheck = PrefUtils.getInt("counter", 0);
        // A preference of 0, or one never written, suppresses the mismatch report.
        if (x != aliasCheck && aliasCheck != 0)
        {
            Analytics.logEvent("counter", new String[]{"v","0","am", ""+x,"ck",""+aliasCheck});
        }

        return x;
    }

    // Reads the count back from the enabled states of the aliases
    private static int countEnabled()
    {
        PackageManager pm = AppContext.getAppPackageManager();
        int x = 0;

        // Walks from the highest alias down, adding each bit and then doubling, so the result is
        // one doubling too large and is halved at the end. Example with only A1 and A3 enabled: x
        // is 2 after A3, 4 after A2, and 10 after A1, and 10 / 2 = 5.
        for (int i = aliases.length - 1; i >= 0; i--)
        {
            int state = pm.getComponentEnabledSetting(aliases[i]);
            // A component left in its default state counts as a zero bit; only an explicit ENABLED
            // state counts as one.
            boolean enabled = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

            x += (enabled)? 1:0;

            x = x * 2;
        }
        return x / 2;
    }

}
