/*
 * Full-screen viewer that pages through an event's images, starting at a given position, with
 * previous and next buttons that wrap around at both ends. onCreate sets the layout and passes the
 * launching intent to onNewIntent, which reads the position and the image list and builds the
 * pager, adapter and page listeners; later intents run the same path. onPageSelected keeps the
 * caption in step with the image shown.
 */
package com.brirebex.salienteyeremote.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.SEEventImage;
import com.brirebex.ui.LoopingPageListener;
import com.brirebex.util.Analytics;
import com.brirebex.util.BaseActivity;

import java.util.ArrayList;

public class OnlineEventImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ArrayList<SEEventImage> images;
    ViewPager pager;
    ImagePagerAdapter adapter;
    private TextView imageName;

    private static final String TAG = OnlineEventImageActivity.class.getSimpleName();

    /**
     * From the first image it jumps to the last without animation; otherwise it scrolls one page
     * left.
     */
    private void showPrevious() {
        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(images.size() - 1, false);
        } else {
            pager.arrowScroll(View.FOCUS_LEFT);
        }
    }

    /**
     * From the last image it jumps to the first without animation, so with 5 images index 4 goes
     * to 0; otherwise it scrolls one page right.
     */
    private void showNext() {
        if (pager.getCurrentItem() == images.size() - 1) {
            pager.setCurrentItem(0, false);
        } else {
            pager.arrowScroll(View.FOCUS_RIGHT);
        }
    }

    // Scroll state changes need no handling.
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Intermediate scroll positions are ignored; only the final selection updates the caption.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Shows the name of the image on the selected page.
    @Override
    public void onPageSelected(int position) {
        final SEEventImage image = images.get(position);
        imageName.setText(image.getName());
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.activity_online_event_image);

        imageName = (TextView) findViewById(AppResources.IdResources.imgname);

        // Must come after imageName is looked up, because onNewIntent can call onPageSelected,
        // which writes to it.
        onNewIntent(getIntent());

        View next = findViewById(AppResources.IdResources.next);
        View prev = findViewById(AppResources.IdResources.prev);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a valid intent there is no pager to move.
                if (pager == null) {
                    return;
                }
                if (v.getId() == AppResources.IdResources.prev) {
                    showPrevious();
                } else if (v.getId() == AppResources.IdResources.next) {
                    showNext();
                }
            }
        };
        // Either button may be absent from the layout.
        if (next != null) {
            next.setOnClickListener(listener);
        }
        if (prev != null) {
            prev.setOnClickListener(listener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Both extras are required. Without them nothing is set up, and images and pager keep
        // their previous values.
        if (!intent.hasExtra("POS_IN_ARR") || !intent.hasExtra("EVENT_IMAGES_ARR")) {
            Analytics.logError(TAG, "bad_intent");
            return;
        }

        final int pos = intent.getIntExtra("POS_IN_ARR", -1);
        images = intent.getParcelableArrayListExtra("EVENT_IMAGES_ARR");

        pager = (ViewPager) findViewById(AppResources.IdResources.viewpager);
        adapter = new ImagePagerAdapter(this, images);
        pager.setAdapter(adapter);
        // A later intent replaces the listeners that an earlier one added.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new LoopingPageListener(pager, false));
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(pos);
        // The pager sends no selection event when asked for the page it already shows, and a
        // freshly set pager starts at page 0, so the caption for position 0 is set directly.
        if (pos == 0) {
            onPageSelected(pos);
        }

    }
}
