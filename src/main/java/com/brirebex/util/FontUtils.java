/*
 * Loads a font file from assets and writes it into a static field of Typeface through reflection,
 * such as a field named MONOSPACE. Later reads of that field then get the custom font.
 */
package com.brirebex.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontUtils {
    private static final String logTag = "i";

    /**
     * If the asset cannot be loaded, the exception is printed and the field is left as it was.
     */
    public static void overrideTypeface(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            setTypefaceField(defaultFontNameToOverride, Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An unknown field name or a failed write is logged through Analytics and leaves the field
     * unchanged.
     */
    protected static void setTypefaceField(String defaultFontNameToOverride, Typeface customFontTypeface) {
        try {
            final Field defaultField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultField.setAccessible(true);
            defaultField.set(null, customFontTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Analytics.logException("ex_" + logTag, e);
        }
    }
}
