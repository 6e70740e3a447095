package com.brirebex.ui;

import android.widget.AbsListView;

/**
 * Calls onLoadMore when the list scrolls within visibleThreshold items of its end; subclasses
 * return whether a load was started.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // The minimum number of items to have below your current scroll position
		// before loading more.
		private int visibleThreshold = 10;
		// The current offset index of data you have loaded
		private int currentPage = 0;
		// The total number of items in the dataset after the last load
		private int previousTotal = 0;
		// True if we are still waiting for the last set of data to load.
		private boolean loading = true;

    private int startingPageIndex = 0;
		
		public EndlessScrollListener() {
		}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// If the total item count is smaller than before, assume the
			// list is invalidated and should be reset back to initial state
			if (totalItemCount < previousTotal) {
				this.currentPage = startingPageIndex;
				this.previousTotal = totalItemCount;
				// An empty list goes back to waiting, so the first items to arrive count as a
				// finished load.
				if (totalItemCount == 0) {
					this.loading = true;
				}
			}
			// If it’s still loading, we check to see if the dataset count has
			// changed, if so we conclude it has finished loading and update the current page
			// number and total item count.
			if (loading && (totalItemCount > previousTotal)) {
				loading = false;
				previousTotal = totalItemCount;
				// Starting from 0 with loading true, the first 20 items set currentPage to 1, so
				// the first onLoadMore asks for page 2.
				currentPage++;
			}

			// If it isn’t currently loading, we check to see if we have breached
			// the visibleThreshold and need to reload more data.
			// If we do need to reload some more data, we execute onLoadMore to fetch the data.
			if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount)) {
				// For example, firstVisibleItem 5, visibleItemCount 8 and threshold 10 give 23,
				// which triggers at 20 items. A false return leaves loading off, so this repeats
				// on every scroll event near the end.
				loading = onLoadMore(currentPage + 1, totalItemCount);
			}

		}
		
		// Defines the process for actually loading more data based on page
		// Returns true if more data is being loaded; returns false if there is no more data to load.
		public abstract boolean onLoadMore(int page, int totalItemsCount);

		
}
