/*
 * Feeds a RecyclerView with one card per Eye, followed by an "add more" row while there are five
 * or fewer eyes. The layout resource id doubles as the view type, so onCreateViewHolder inflates
 * it directly and sizes eye cards to the share of screen height set by computeItemHeight. Binding
 * copies each eye's name, owner, state, icon, image and command progress into an EyeViewHolder
 * while holding the eye's lock. Button taps go to the OnEyeActionListener given by the owner.
 */
package com.brirebex.salienteyeremote.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyeremote.R;
import com.brirebex.salienteyeremote.ui.helpers.ImageManager;

import java.util.List;

class EyesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed in, not copied; every count and bind reads it, so changes to the list must be
     * followed by the adapter's notify calls.
     */
    List<Eye> eyes;
    Activity activity;
    OnEyeActionListener listener;
    /**
     * Pixel height for eye cards; -1 means cards keep their inflated height.
     */
    int itemHeight = -1;

    public EyesListAdapter(Activity activity, List<Eye> eyes, OnEyeActionListener listener) {
        this.activity = activity;
        this.eyes = eyes;
        this.listener = listener;
        computeItemHeight();
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the add row. With 1 to 5 eyes, one extra position
        // is added for the add row; above 5 eyes it is dropped. Example: 3 eyes give 4 items, 6
        // eyes give 6.
        if (eyes.isEmpty()) {
            return 0;
        }
        if (eyes.size() > 5) {
            return eyes.size();
        }
        return eyes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last eye can be the add row, and getItemCount supplies
        // that position only for five or fewer eyes.
        if (position == eyes.size()) {
            return R.layout.add_more_eyes_list_item;
        }
        return R.layout.eye_list_item_new2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id; values of zero or below fall back to the eye card
        // layout.
        View view = LayoutInflater.from(activity).inflate(viewType <= 0 ? R.layout.eye_list_item_new2 : viewType, parent, false);
        if (viewType == R.layout.add_more_eyes_list_item) {
            return new AddMoreViewHolder(view);
        }

        // Only eye cards get the computed height; a view without layout params gets new full-width
        // ones.
        if (view != null && itemHeight > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            } else {
                layoutParams.height = itemHeight;
            }
            view.setLayoutParams(layoutParams);
        }

        return new EyeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row has no eye to bind.
        if (position >= eyes.size()) return;
        final Eye eye = eyes.get(position);
        // Keeps the eye's stored row index current each time it is bound.
        eye.listPosition = position;
        if (holder instanceof EyeViewHolder) {
            final EyeViewHolder eyeHolder = (EyeViewHolder) holder;
            eyeHolder.bindEye(eye);
            // Listeners are set again on every bind and capture the eye now at this position, so a
            // recycled holder never reports an eye it showed before.
            eyeHolder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStartStop(eye);
                }
            });
            eyeHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageRequested(eye);
                }
            });
            eyeHolder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            eyeHolder.enlargeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEnlarge(eye);
                }
            });
            eyeHolder.loadingContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onItemLongPress(eye);
                }
            });
        }
    }

    /**
     * One eye gets 70% of the screen height and several eyes get 35% each. Example: a
     * 1920-pixel-high screen gives 1344 or 672 pixels. The ratio depends on the eye count at call
     * time, and only view holders created afterwards use the new height.
     */
    public void computeItemHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        double ratio = eyes.size() > 1 ? 0.35 : 0.7; // reduce item height in multi eye mode
        itemHeight = (int) (screenHeight * ratio);
    }

    public class EyeViewHolder extends RecyclerView.ViewHolder {

        private TextView eyeName;
        private TextView eyeUser;
        private ImageView noNotifIcon;
        private ImageButton startButton;
        private ImageView imageButton;
        View loadingContainer;

        View remoteStroke;
        private TextView statusText;
        private TextView toastText;
        private ImageView statusIcon;
        private ImageView bgImage;
        View enlargeIcon;

        public EyeViewHolder(View view) {
            super(view);
            eyeName = (TextView) view.findViewById(R.id.eye_name);
            eyeUser = (TextView) view.findViewById(R.id.eye_user);
            noNotifIcon = (ImageView) view.findViewById(R.id.no_notif_icon);
            startButton = (ImageButton) view.findViewById(R.id.startbutton);
            imageButton = (ImageView) view.findViewById(R.id.getimagebutton);
            loadingContainer = view.findViewById(R.id.loading_container);
            remoteStroke = view.findViewById(R.id.remote_stroke);
            statusText = (TextView) view.findViewById(R.id.statustext);
            toastText = (TextView) view.findViewById(R.id.toast_txtview);
            statusIcon = (ImageView) view.findViewById(R.id.remote_status_icon);
            bgImage = (ImageView) view.findViewById(R.id.bg_image);
            enlargeIcon = view.findViewById(R.id.enlarge_icon);
        }

        private void updateControls(Eye eye) {
            // A pending command, an awaited acknowledgement, an unconfirmed state change or a
            // running image download each count as a command in progress.
            boolean commandRunning = eye.pendingCommand != null || eye.waitingForAck || eye.stateChanged || eye.imageTask != null;

            String state = eye.state;
            // An unreachable or erroring eye has both buttons disabled, whatever its command
            // state, and shows a connectivity hint.
            if (state.equals("unreachable")
                    || state.equals("error")) {
                imageButton.setEnabled(false);
                startButton.setEnabled(false);
                toastText.setText("Make sure this device has internet connection and Salient Eye app is in the foreground");
                toastText.setVisibility(View.VISIBLE);
            } else {
                // The image button needs an active eye and no command in progress; start/stop only
                // needs no command in progress.
                imageButton.setEnabled(!commandRunning && eye.active);
                startButton.setEnabled(!commandRunning);
                toastText.setText("");
                toastText.setVisibility(View.GONE);
            }
            if (loadingContainer != null) {
                loadingContainer.setVisibility(!commandRunning ? View.GONE : View.VISIBLE);
            }
            // statusMessageRes stays -1 until computeNextCheck sets it, so until then the loading
            // text is left as it is.
            if (commandRunning && eye.statusMessageRes > 0) {
                TextView loadingTxt = (TextView) loadingContainer.findViewById(R.id.remote_loading_txt);
                loadingTxt.setText(eye.statusMessageRes);
            }
        }

        public void bindEye(Eye eye) {
            // Locks the eye, the same monitor that the synchronized setPendingCommand and
            // stopCommand hold, so the command fields are read together and not mid-update.
            synchronized (eye) {
                eyeName.setText(eye.name);
                eyeUser.setText(eye.owner);
                eyeUser.setVisibility(StringUtils.isNullOrEmpty(eye.owner) ? View.GONE : View.VISIBLE);
                noNotifIcon.setVisibility(eye.sendEventsAllowed ? View.GONE : View.VISIBLE);
                startButton.setContentDescription(activity.getString(eye.active ? R.string.stop : R.string.start));
                startButton.setSelected(eye.active);
                String state = eye.state;
                statusText.setText(EyesListActivity.stateToStringRes(state));

                // The current animation is stopped before its drawable is replaced, and the new
                // drawable is started only if it is an AnimationDrawable.
                if (statusIcon != null && statusIcon.getVisibility() == View.VISIBLE) {
                    if (statusIcon.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) statusIcon.getDrawable()).stop();
                    }
                    statusIcon.setImageResource(eye.getStateIcon());
                    if (statusIcon.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) statusIcon.getDrawable()).start();
                    }
                }
                remoteStroke.getBackground().setLevel(EyesListActivity.stateToIconRes(state));
                updateControls(eye);

                // With no local image path, the remote picture is loaded if there is one and the
                // enlarge icon is hidden. A local file is decoded on the binding thread and can be
                // enlarged.
                if (StringUtils.isNullOrEmpty(eye.imagePath)) {
                    enlargeIcon.setVisibility(View.GONE);
                    if (eye.pictureUrl != null) {
                        ImageManager.getInstance().loadImage(bgImage, eye.pictureUrl, activity);
                    }
                } else {
                    Bitmap bitm = BitmapFactory.decodeFile(eye.imagePath);
                    bgImage.setImageBitmap(bitm);
                    enlargeIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class AddMoreViewHolder extends RecyclerView.ViewHolder {
        public AddMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the owner of the adapter; onItemLongPress returns whether the long press was
     * consumed.
     */
    public interface OnEyeActionListener {
        void onStartStop(Eye eye);
        void onImageRequested(Eye eye);
        void onEnlarge(Eye eye);
        boolean onItemLongPress(Eye eye);
    }
}
