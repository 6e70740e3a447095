/*
 * Makes a ViewPager wrap around: when scrolling stops on the first page it jumps without animation
 * to the last page, and from the last page it jumps to the first. It records the selected position
 * and the previous scroll state, and on each change to idle it decides whether to jump.
 */
package com.brirebex.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

public class LoopingPageListener implements ViewPager.OnPageChangeListener {
        private ViewPager viewPager;
        private int currentPosition;
        private int scrollState;

        boolean wrapAround;

        public LoopingPageListener(ViewPager pager, boolean shouldWrapAround) {
            viewPager = pager;
            wrapAround = shouldWrapAround;

            if (wrapAround) {
                viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            handleScrollState(state);
            // Stored after handling, so handleScrollState and isSettling see the state from before
            // this change.
            scrollState = state;
        }

        private void handleScrollState(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // With wrapping on, a jump happens only when a drag goes straight to idle with no
                // settling in between. With wrapping off, any change to idle that was not preceded
                // by settling can jump.
                if (!wrapAround || scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    wrapIfIdle();
                }
            }
        }

        private void wrapIfIdle() {
            if (!isSettling()) {
                jumpToOtherEnd();
            }
        }

        private boolean isSettling() {
            return scrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        /**
         * For a 5-page adapter, lastIndex is 4: idling on page 0 jumps to 4, idling on page 4
         * jumps to 0, and pages 1 to 3 stay put.
         */
        private void jumpToOtherEnd() {
            int lastIndex = viewPager.getAdapter().getCount() - 1;

            if (currentPosition == 0) {
                viewPager.setCurrentItem(lastIndex, false);
            } else if (currentPosition == lastIndex) {
                viewPager.setCurrentItem(0, false);
            }
        }
    }
