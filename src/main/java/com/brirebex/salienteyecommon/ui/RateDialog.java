/*
 * Shows an in-app prompt that asks the user either to rate the app or to share it, and persists
 * the answers in preferences so later prompts can be skipped. maybeShow is the entry point: it
 * counts calls and decides whether enough have passed, then builds a RateDialog on the UI thread
 * in rate or share mode. In the dialog, the rate button drives submitRating, which either opens
 * the share screen, sends a five-star user to the store, or switches the same dialog into a
 * feedback form. The second press of the rate button sends the feedback on a background thread.
 */
package com.brirebex.salienteyecommon.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.feedback.FeedbackClient;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

/**
 * One dialog instance serves both modes; shareMode fixes which one at construction, and
 * feedbackShown tracks the two-step rating flow.
 */
public class RateDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    TextView titleView;
    TextView messageView;
    Button rateButton;
    Button maybeLaterButton;
    Button neverButton;
    ImageView moreButton;
    ImageView closeButton;
    View moreContainer;
    RatingBar ratingBar;
    EditText feedbackEdit;

    /**
     * When true, the rating bar is hidden and the rate button starts the share screen instead of
     * rating.
     */
    boolean shareMode=false;

    /**
     * Set once a rating below five switches the dialog into feedback mode; the next rate-button
     * press then submits the feedback instead of reading the rating.
     */
    boolean feedbackShown=false;
    Context context;

    /**
     * textNo is a string resource for the dismiss button's label, and showNeverButton controls
     * both the never button and the more button.
     */
    public RateDialog(Context context, boolean showNeverButton, int textNo, boolean isShareMode) {
        super(context);
        this.context=context;
        shareMode=isShareMode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.Layout.dialog_rate);

        titleView=(TextView)findViewById(AppResources.Id.rateTitle);
        if(isShareMode) titleView.setText(ResourceStrings.share_salient_eye);
        messageView =(TextView)findViewById(AppResources.Id.rateText);
        messageView.setText(isShareMode?ResourceStrings.please_share:ResourceStrings.please_rate);

        rateButton=(Button)findViewById(AppResources.Id.rateBtn);
        rateButton.setOnClickListener(this);
        // In rate mode the button stays disabled until onRatingChanged fires, so a rating of zero
        // can't be submitted without touching the bar.
        rateButton.setEnabled(isShareMode);
        if(isShareMode) rateButton.setText(ResourceStrings.share);

        maybeLaterButton=(Button)findViewById(AppResources.Id.maybeLaterBtn);
        maybeLaterButton.setText(textNo);
        maybeLaterButton.setOnClickListener(this);

        neverButton=(Button)findViewById(AppResources.Id.neverBtn);
        neverButton.setOnClickListener(this);
        neverButton.setVisibility(showNeverButton?View.VISIBLE:View.GONE);

        moreButton=(ImageView)findViewById(AppResources.Id.moreBtn);
        moreButton.setVisibility(showNeverButton?View.VISIBLE:View.GONE);
        moreButton.setOnClickListener(this);

        closeButton=(ImageView)findViewById(AppResources.Id.rateCloseBtn);
        closeButton.setOnClickListener(this);

        moreContainer=findViewById(AppResources.Id.moreContainer);
        moreContainer.setVisibility(View.GONE);

        ratingBar=(RatingBar)findViewById(AppResources.Id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);
        if(isShareMode) ratingBar.setVisibility(View.GONE);

        feedbackEdit=(EditText)findViewById(AppResources.Id.rateFeedback);
        feedbackEdit.setVisibility(View.GONE);

    }

    /**
     * Handles the rate-button press, and the branches are checked in order: share mode, no
     * network, already in feedback mode, then the star rating.
     */
    private void submitRating() {
        if(shareMode){
            context.startActivity(new Intent(context,ShareActivity.class));
            dismiss();
            return;
        }
        // The network check applies only to rating and feedback; share mode has already returned
        // above. The dialog is dismissed before the error alert is shown.
        if(!NetworkMonitor.isConnected()) {
            dismiss();
            AlertDialogBuilder dlg = new AlertDialogBuilder(context);
            dlg.setMessageRes(ResourceStrings.no_connection);
            dlg.setPositiveButtonRes(android.R.string.ok, null);
            dlg.show();
            return;
        }
        // Second press: the user counts as rated whether or not feedback is sent, so already_rated
        // stops later prompts.
        if(feedbackShown){
            Toast.makeText(context, ResourceStrings.rate_and_feedback_thankyou_toast, Toast.LENGTH_LONG).show();
            PrefUtils.setBoolean(ResourceStrings.already_rated, true);

            String feedbackText = feedbackEdit.getText().toString();
            // Feedback is sent only if it is longer than five characters and contains a space. For
            // example, "bad app" (7 chars) is sent, but "terrible" is not.
            if(feedbackText.length() > 5 && feedbackText.contains(" ")) {
                new FeedbackThread().start();
            }
            dismiss();
            return;
        }

        // The cast truncates, so 4.5 stars becomes 4 and takes the feedback path; only a full five
        // stars reaches the store.
        int rating = (int)ratingBar.getRating();
        Analytics.logEvent("_UA_USER_RATED", new String[]{"rating", "" + rating});

        if(rating==5){
            dismiss();

            PrefUtils.setBoolean(ResourceStrings.already_rated, true);
            Toast.makeText(context, ResourceStrings.rate_thankyou_please_rate_on_google_market,Toast.LENGTH_LONG).show();
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The market: URI is tried first; if startActivitySafely reports failure, the same
            // intent is retried with the web Play Store page.
            i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            boolean result = DeviceUtils.startActivitySafely(context, i);
            if(!result) {
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                DeviceUtils.startActivitySafely(context, i);
            }
        }
        else{
            // Ratings of 0 to 4 turn the dialog into a feedback form in place: the bar is hidden
            // but keeps its value, which FeedbackThread later reads.
            feedbackShown=true;
            feedbackEdit.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            messageView.setText(ResourceStrings.rate_feedback_title);
            rateButton.setText(ResourceStrings.send);
        }
    }

    /**
     * Counts each call and returns true only when a dialog is scheduled this call. The dialog is
     * built inside runOnUiThread, so callers off the main thread are fine.
     */
    public static boolean maybeShow(final Activity context, final int level){

        // Rate mode stays open until the user has rated or chosen never; share mode works the same
        // way with its own two flags.
        boolean rateMode = !(PrefUtils.getBoolean(ResourceStrings.already_rated,false) || PrefUtils.getBoolean(ResourceStrings.never_rate,false));
        boolean shareMode = !(PrefUtils.getBoolean(ResourceStrings.already_shared,false) || PrefUtils.getBoolean(ResourceStrings.never_share,false));

        if(!shareMode && !rateMode) return false;

        int currentCounter = PrefUtils.getInt(ResourceStrings.count_to_rate, 0);
        currentCounter++;

        final int rateShowCounter = PrefUtils.getInt(ResourceStrings.rate_shown_count, 0);

        // The threshold doubles after each showing. With level 5, the dialog appears on call 5,
        // then call 10, then call 20, and so on. The call counter is never reset.
        boolean showOn = currentCounter >= level * Math.pow(2, rateShowCounter);
        boolean shown =false;
        // Without a network the dialog is skipped, but the counter below is still saved, so it
        // shows on the next call that is online.
        if(showOn && (NetworkMonitor.isConnected())){
            final boolean rateFlag = rateMode;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rating takes priority: share mode is used only once rating is closed. The
                    // never button appears from the second showing onward.
                    new RateDialog(context, rateShowCounter >= 1, ResourceStrings.maybe_later, !rateFlag).show();
                }
            });
            // The shown count is bumped here, before the posted Runnable has necessarily run.
            PrefUtils.setInt(ResourceStrings.rate_shown_count, rateShowCounter +1);
            shown=true;
        }
        // Saved on every call that gets past the early return, whether or not a dialog was shown.
        PrefUtils.setInt(ResourceStrings.count_to_rate, currentCounter);
        return shown;
    }

    @Override
    public void onClick(View v) {
        if(v==rateButton){
            submitRating();
        }
        else if(v==maybeLaterButton || v==closeButton){
            dismiss();
        }
        else if(v==neverButton){
            // "Never" closes only the current mode, so declining to rate still leaves share
            // prompts possible.
            PrefUtils.setBoolean(shareMode ? ResourceStrings.never_share : ResourceStrings.never_rate, true);
            dismiss();
        }
        else if(v==moreButton){
            moreContainer.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Any change to the rating enables submission; this is what unlocks the button that the
        // constructor disabled in rate mode.
        rateButton.setEnabled(true);
    }

    /**
     * Sends the star rating, the feedback text and the username off the main thread. Any exception
     * is logged to Analytics and otherwise dropped.
     */
    private class FeedbackThread extends Thread {
        @Override
        public void run() {
            try {
                FeedbackClient feedbackClient = new FeedbackClient();
                feedbackClient.sendFeedback(context, ratingBar.getRating() + " stars", feedbackEdit.getText().toString(), LoginRequest.getUsername(), true);
                dismiss();
            }
            catch (Exception ex){
                Analytics.logException("ex_FeedbackThread", ex);
            }
        }
    }
}
