/*
 * Dialog that wraps any content layout in a shared frame with a title, an optional icon and an
 * optional close button. Calling setContentView with a layout id inflates the frame first and then
 * puts the given layout inside it, sized to the full screen width. The View overloads skip the
 * frame and set the view directly.
 */
package com.brirebex.salienteyecommon.ui.green;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.util.DeviceUtils;

public class PopUpDialog extends Dialog {
    /**
     * Remembers the layout id last passed to setContentView(int).
     */
    int contentLayout;
    /**
     * -1 means no icon; setupLayout hides the icon view in that case.
     */
    private int iconRes=-1;
    private CharSequence title;
    private boolean closeable;

    public PopUpDialog(Context context, boolean closeable, CharSequence title){
        this(context, closeable, title, -1);
    }

    /**
     * The no-title feature is requested here, so it is in place before any setContentView call.
     */
    public PopUpDialog(Context context, boolean closeable, CharSequence title, int iconRes) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title=title;
        this.closeable=closeable;
        this.iconRes = iconRes;
    }

    /**
     * Runs right after the frame layout is set. The content is inflated with the body as parent,
     * so its layout params resolve, but it is attached by hand with MATCH_PARENT params.
     */
    private void setupLayout(int resId) {

        FrameLayout body = (FrameLayout)findViewById(AppResources.Id.salienteyeDlgBody);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View content = inflater.inflate(resId, body, false);
        body.addView(content, lp);

        TextView titleView = (TextView) findViewById(AppResources.Id.titleText);
        titleView.setText(title);

        ImageView icon = (ImageView) findViewById(AppResources.Id.icon);

        // Only -1 counts as no icon here; any other value, including 0, is passed to
        // setImageResource.
        if(iconRes!=-1){
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
        else icon.setVisibility(View.GONE);

        View close = findViewById(AppResources.Id.close_btn);
        // A closed-off dialog removes the X entirely; otherwise a tap goes through onCloseClick.
        if(!closeable) close.setVisibility(View.GONE);
        else close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick();
            }
        });

        // The window spans the full display width in pixels, and its height follows the content.
        int w = DeviceUtils.getDisplayMetrics(getContext()).widthPixels;
        getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * cancel() both dismisses the dialog and fires any cancel listener; subclasses can override
     * this to change what closing does.
     */
    protected void onCloseClick() {
        cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The frame must be inflated before setupLayout, which looks up its header and body views.
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(AppResources.Layout.salienteye_dlg);
        contentLayout = resId;
        setupLayout(resId);
    }

    /**
     * Both View overloads go straight to Dialog, so the title, icon and close button are not set
     * up.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }
}
