/*
 * Base activity that renders content as a popup: a fixed frame with an icon, a title and a close
 * button, plus a body layout inflated into a container. Subclasses call showContent or setupPopup
 * from their own onCreate, because setupPopup itself calls super.onCreate after applying the enter
 * and exit slide animations chosen by PopupOrigin. The close button goes through closePopup, which
 * subclasses can override.
 */
package com.brirebex.salienteyecommon.ui.green;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.util.BaseActivity;

public class PopUpActivity extends BaseActivity {

    /**
     * Each origin pairs an enter animation with the matching exit animation, passed together to
     * overridePendingTransition.
     */
    public enum PopupOrigin {
        Left(AppResources.Animation.slide_from_left, AppResources.Animation.slide_to_right),
        Right(AppResources.Animation.slide_from_right, AppResources.Animation.slide_to_left),
        Top(AppResources.Animation.slide_from_top, AppResources.Animation.slide_to_bottom);

        public int from;
        public int to;

        PopupOrigin(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }

    private ImageView iconView;
    private ImageView closeButton;
    protected TextView titleView;
    protected FrameLayout bodyContainer;

    protected void showContent(Bundle savedInstanceState, int bodyLayout, String title, int iconRes) {
        setupPopup(savedInstanceState, bodyLayout, title, iconRes, PopupOrigin.Top);
    }

    /**
     * Takes the place of super.onCreate in a subclass's onCreate; calling both would run
     * BaseActivity's onCreate twice. The transition is overridden before anything else is set up.
     */
    protected void setupPopup(Bundle savedInstanceState, int bodyLayout, String title, int iconRes, PopupOrigin pos) {
        overridePendingTransition(pos.from, pos.to);
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.salienteye_dlg);
        iconView = (ImageView) findViewById(AppResources.Id.icon);
        titleView = (TextView) findViewById(AppResources.Id.titleText);
        closeButton = (ImageView)findViewById(AppResources.Id.close_btn);

        bodyContainer = (FrameLayout)findViewById(AppResources.Id.salienteyeDlgBody);
        // The body is inflated straight into the container and attached there; subclasses reach
        // its views through findViewById or bodyContainer.
        LayoutInflater.from(this).inflate(bodyLayout, bodyContainer);
        titleView.setText(title);
        // The icon is shown only for positive resource ids; otherwise it keeps whatever visibility
        // the layout gives it.
        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });
    }

    /**
     * Finishes the activity by default. Subclasses can override this to run cleanup or to ask
     * before closing.
     */
    protected void closePopup() {
        finish();
    }

}
