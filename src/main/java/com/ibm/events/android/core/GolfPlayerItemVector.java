/*
 * Player list that sorts itself and inserts letter header items. It is its own Comparator,
 * ordering players by mSortName. After sorting it inserts a GolfPlayerItem(char) header before
 * each change in the lowercased first letter of the last name.
 */
package com.ibm.events.android.core;

import java.util.Collections;
import java.util.Comparator;

public class GolfPlayerItemVector extends PVector<GolfPlayerItem> implements Comparator<GolfPlayerItem> {
    private static final long serialVersionUID = 1L;

    public void sort() {
        // compare calls compareTo on mSortName, so a null sort name makes the sort throw. The
        // comparison is case-sensitive.
        Collections.sort(this, this);
        char lastalpha = 0;
        for (int i = 0; i < size(); i++) {
            try {
                // Grouping uses mLastName, not the sort key. For example, sorted Adams, Baker,
                // Bell becomes [a, Adams, b, Baker, Bell]. A null or empty last name is skipped
                // without a header.
                char nextalpha = get(i).getField(GolfPlayerItem.Fields.mLastName).toLowerCase().charAt(0);
                if (lastalpha != nextalpha) {
                    GolfPlayerItem lastnamealpha = new GolfPlayerItem(nextalpha);
                    // i++ moves past the inserted header, so the loop's own increment lands on the
                    // next player.
                    insertElementAt(lastnamealpha, i++);
                    lastalpha = nextalpha;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int compare(GolfPlayerItem arg0, GolfPlayerItem arg1) {
        String s1 = arg0.getField(GolfPlayerItem.Fields.mSortName);
        String s2 = arg1.getField(GolfPlayerItem.Fields.mSortName);
        return s1.compareTo(s2);
    }
}
