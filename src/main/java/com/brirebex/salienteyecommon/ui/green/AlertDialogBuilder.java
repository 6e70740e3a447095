/*
 * Builds and shows themed alert dialogs. Setters store fields and return the builder. create()
 * inflates a fixed layout into a new AlertDialog2, then fills the header, the body (a custom view,
 * a list, or a text message) and up to three buttons. show() runs create() only on the main thread
 * and routes the optional ThreadSignal through AlertDialog2.showSafely. The static helpers build
 * one-off message dialogs and post them to the UI thread when needed.
 */
package com.brirebex.salienteyecommon.ui.green;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.ui.ListViewHelper;
import com.brirebex.util.AppContext;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.ThreadSignal;

/**
 * A builder holds one dialog field; each create() call replaces it, and the header, button and
 * click-listener code all refer to whichever dialog was built last.
 */
public class AlertDialogBuilder {
    private static final String TAG = "a";
    private Context context;

    /**
     * -1 means no icon; bindHeader shows the icon only for values above zero.
     */
    private int iconRes=-1;
    /**
     * -1 selects the automatic size chosen in create().
     */
    private int textSize=-1;
    private int textColor;
    private CharSequence message;
    private CharSequence title;
    private AlertDialog2 dialog;

    private View customView=null;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean cancelable = true;
    private boolean closeable=false;
    private boolean canceledOnTouchOutside = false;
    private boolean removeScroll= false;

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private ListView listView;
    private int gravity = Gravity.START | Gravity.LEFT;
    /**
     * When true, every button dismisses the dialog after its listener runs.
     */
    boolean autoDismiss=true;

    /**
     * The title defaults to the app name, and the text color is read from the theme resource at
     * construction.
     */
    public AlertDialogBuilder(Context context) {
            this.context=context;
        this.textColor= ContextCompat.getColor(context, AppResources.Color.theme_dlgtext);
        title = context.getString(AppResources.ResourceStrings.app_name);
    }

    public static void showMessageRes(Activity a, int msg) {
        showMessage(a, a.getString(msg));
    }

    /**
     * The two paths differ: from the main thread the dialog gets the error title and a positive OK
     * button, while off the main thread it goes through showMessageFinish, which keeps the
     * app-name title and uses a neutral OK button.
     */
    public static void showMessage(final Activity a, final String msg) {
        if(android.os.Looper.myLooper() != android.os.Looper.getMainLooper()){
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessageFinish(a, msg, false);
                }
            });
        }
        else {
            AlertDialogBuilder dlg = new AlertDialogBuilder(a);
            dlg.setMessage(msg);
            dlg.setTitleRes(AppResources.ResourceStrings.error);
            dlg.setPositiveButtonRes(android.R.string.ok, null);
            dlg.show();
        }
    }
    public static void showTitledMessage(final Activity a,final String title, final String msg) {
        showTitledMessageFinish(a, title, msg, false);
    }
    /**
     * Always posts to the UI thread, even when called on it. A null title leaves the app-name
     * default in place.
     */
    public static void showTitledMessageFinish(final Activity a,final String title, final String msg, final boolean finishActivity) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogBuilder dlg = new AlertDialogBuilder(a);
                if (title != null) dlg.title = title;
                dlg.setMessage(msg);
                // With finishActivity set, the OK press finishes the activity; the dialog is still
                // dismissed by the default button handling.
                dlg.setNeutralButtonRes(android.R.string.ok, finishActivity ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        a.finish();
                    }
                } : null);
                dlg.show();
            }
        });
    }

    public static void showMessageFinish(final Activity a, final String msg, final boolean finishActivity) {
        showTitledMessageFinish(a, null, msg, finishActivity);
    }

    /**
     * Must run after setContentView in create(), because it looks up views in the inflated layout.
     */
    private void bindHeader() {
        TextView titleView = (TextView) dialog.findViewById(AppResources.Id.titleText);
        final View closeButton = dialog.findViewById(AppResources.Id.close_btn);

        ImageView iconView = (ImageView)dialog.findViewById(AppResources.Id.icon);

        titleView.setText(title);
        // A closeable dialog's X calls cancel(), so the cancel listener runs. Otherwise the X is
        // made INVISIBLE, which keeps the header layout unchanged.
        if(closeable)
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        else
            closeButton.setVisibility(View.INVISIBLE);

        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }
    }

    public AlertDialogBuilder setTitleRes(int res) {
        title = context.getText(res);
        return this;
    }

    public AlertDialogBuilder setPositiveButtonRes(int text, DialogInterface.OnClickListener listener) {
        setPositiveButton(context.getResources().getString(text), listener);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener=listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener=listener;
        return this;
    }

    public AlertDialogBuilder setCustomView(View customView) {
        this.customView=customView;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message=message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText=text;
        this.positiveListener=listener;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean b) {
        this.cancelable = b;
        return this;
    }

    /**
     * The order matters: the window feature must be requested before setContentView, and the
     * header and buttons need the inflated layout. Body priority is custom view, then list, then
     * plain message.
     */
    public AlertDialog2 create() {
        dialog = new AlertDialog2(context);

        // have to call requestFeature() before we call setContentView()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(AppResources.Layout.dialog_alert);
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        bindHeader();

        FrameLayout f = (FrameLayout)dialog.findViewById(AppResources.Id.alert_body);
        if(customView!=null){
            // Replaces the scroll view with the plain body layout at the same child index with the
            // same layout params, so the custom view isn't wrapped in scrolling.
            if(removeScroll){
                // put the plain body layout in place of the scroll view
                ViewGroup pLayout = (ViewGroup)dialog.findViewById(AppResources.Id.alert_body_pLayout);
                ScrollView s = (ScrollView)dialog.findViewById(AppResources.Id.dlg_scroll);
                ViewGroup sp = (ViewGroup)s.getParent();
                if(pLayout!=null && sp!=null && s!=null) {
                    ViewGroup.LayoutParams lp = s.getLayoutParams();
                    int index = sp.indexOfChild(s);
                    s.removeAllViews();
                    sp.removeView(s);
                    sp.addView(pLayout, index, lp);
                }
            }
            f.addView(customView);

        }
        else if(listView!=null) {
            Log.i(TAG,"putting list");
            f.addView(listView);
            // The list is sized to fit all its rows, since it sits inside the dialog body instead
            // of scrolling on its own.
            ListViewHelper.setListViewHeightBasedOnChildren(listView);
        }
        else {
            TextView messageView = new TextView(context);
            messageView.setId(android.R.id.message);
            messageView.setText(message);
            messageView.setTextColor(textColor);
            messageView.setLinksClickable(true);
            // LinkMovementMethod makes links in a spanned message respond to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setBackgroundColor(Color.TRANSPARENT);
            if(textSize>0) messageView.setTextSize(textSize);
            else {
                messageView.setTextSize(20);
                int h = DeviceUtils.getDisplayMetrics(context).heightPixels;
                boolean small = h<400;
                if(small && message.length()>150) messageView.setTextSize(16);
            }

            messageView.setGravity(gravity);
            messageView.setPadding(5, 15, 5, 15);
            f.addView(messageView);
        }

        // POSITIVE BUTTON
        setButton(AppResources.Id.alert_pos, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);

        // NEUTRAL BUTTON
        setButton(AppResources.Id.alert_neut, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);

        // NEGATIVE BUTTON
        setButton(AppResources.Id.alert_neg, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);

        // AlertDialog2 wraps the dismiss listener, so the ThreadSignal given to show() is still
        // notified even when dismissListener is null.
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * A button with null text is hidden. With autoDismiss off and a listener present, the click
     * only calls the listener; otherwise ButtonClickListener calls it and then dismisses.
     */
    private void setButton(int buttonId, CharSequence buttonText, final DialogInterface.OnClickListener listener, final int which) {
        Button b = (Button) dialog.findViewById(buttonId);
        if(buttonText == null){
            b.setVisibility(View.GONE);
        }
        else {
            b.setText(buttonText);

            if(!autoDismiss && listener!=null) b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(dialog, which);
                }
            });
            else
                b.setOnClickListener(new ButtonClickListener(listener, which));
            b.postInvalidate();
        }
    }

    /**
     * Calls the listener when one is set, then always dismisses the dialog.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private DialogInterface.OnClickListener listener;
        int which;

        public ButtonClickListener(DialogInterface.OnClickListener listener, int which) {
            this.listener = listener;
            this.which=which;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) listener.onClick(dialog, which);
            dialog.dismiss();
        }
    }

    /**
     * Off the main thread it reports an error and returns null without creating a dialog. Any
     * exception from create or show is logged, shown as a toast, and also returns null.
     */
    public AlertDialog2 show(ThreadSignal callback){
        try {
            if(android.os.Looper.myLooper() != android.os.Looper.getMainLooper()){
                Analytics.reportSafeError("er_showDlg", "showDlgOffUI. msg='"+message+"'", TAG);
                return null;
            }
            AlertDialog2 dialog = create();
            dialog.showSafely(callback);
            return dialog;
        } catch (Exception ex) {
            Analytics.logException("ex_showDlg", ex);
            Toast.makeText(AppContext.getContext(), "Dialog error \n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public AlertDialogBuilder setMessageRes(int resId) {
        message = context.getText(resId);
        return this;
    }

    public AlertDialogBuilder setNeutralButtonRes(int text, DialogInterface.OnClickListener listener) {
        setNeutralButton(context.getResources().getString(text), listener);
        return this;
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.neutralText=text;
        this.neutralListener=listener;
        return this;
    }

    public AlertDialogBuilder setCloseable(boolean b) {
        this.closeable = b;
        return this;
    }

    /**
     * Same as show(ThreadSignal) with no waiter to notify.
     */
    public AlertDialog2 show() {
        return show(null);
    }

    public AlertDialogBuilder setIconRes(int resId) {
        this.iconRes =resId;
        return this;
    }

    public AlertDialogBuilder setNegativeButtonRes(int text, DialogInterface.OnClickListener listener) {
        setNegativeButton(context.getResources().getString(text), listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText=text;
        this.negativeListener=listener;
        return this;

    }

    /**
     * Unlike the other setters, this one returns nothing and can't be chained.
     */
    public void setCanceledOnTouchOutside(boolean b) {
        this.canceledOnTouchOutside =b;
    }


}
