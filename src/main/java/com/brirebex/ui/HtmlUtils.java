package com.brirebex.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {
    /**
     * Returns displayable styled text from the provided HTML string. Any <code>&lt;img&gt;</code> tags in the
     * HTML will display as a generic replacement image which your program can then go through and replace
     * with real images.
     *
     * @param source An HTML string to parse.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // On N and later, FROM_HTML_MODE_LEGACY matches the one-argument fromHtml, which is
        // deprecated from N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }
}
