/*
 * A PVector of LiveVideoItem objects, with a lookup by the court field and synchronized wrappers
 * for get and add.
 */
package com.ibm.events.android.core;

import java.util.Iterator;

public class LiveVideoItemVector extends PVector<LiveVideoItem> {

	private static final long serialVersionUID = 1L;

	public LiveVideoItem getItemByCourtID(final String id) {
		try {

            for (Iterator i = iterator(); i.hasNext();) {
				LiveVideoItem item = (LiveVideoItem)i.next();
				// An item with a null court throws here, and the catch ends the search with null
				// even if a later item matches.
				if (item.getField(LiveVideoItem.Fields.court).equals(id)) {
					return item;
				}

			}
		} catch (Exception e) {
		}
		return null;
	}
	public synchronized LiveVideoItem getSyn(final int i) {

		return get(i);
	}
	public synchronized boolean addSyn(final LiveVideoItem t) {
		return add(t);
	}


}
