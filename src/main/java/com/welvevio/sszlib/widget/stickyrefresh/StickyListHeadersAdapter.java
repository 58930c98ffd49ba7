package com.welvevio.sszlib.widget.stickyrefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Implement this Wrapper interface for adapters to be used in a
 * StickyListHeadersListView.
 * 
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Get a View that displays the header data st the specified position in
	 * the data set. You can either create a View manually or inflate it froman
	 * XML layout file.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose header view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get the header's ID for the specified position. Must return the same ID
	 * for all header in a section and it must be different from all others.
	 * 
	 * @param position
	 *            The position to get the header ID for
	 * @return The id of the header that this item is contained within.
	 */
	long getHeaderId(int position);
}
