/*
 * Golf player entry that reuses the tennis player item. It can blank the sort letter, sort name
 * and sex fields, and it overrides bio URL building so that an existing URL is kept.
 */
package com.ibm.events.android.core;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Vector;

public class GolfPlayerItem extends TennisPlayerItem {
    public GolfPlayerItem() {
    }

    public GolfPlayerItem(ArrayList fields) {
        super(fields);
    }

    public GolfPlayerItem(char alpha) {
        super(alpha);
    }

    public GolfPlayerItem(Parcel source) {
        super(source);
    }

    public GolfPlayerItem(String id) {
        super(id);
    }

    public GolfPlayerItem(Vector<String> fields) {
        super(fields);
    }

    /**
     * Sets the three fields to empty strings, not null.
     */
    public void blankUnusedFields() {
        setField(Fields.mSortLetter, "");
        setField(Fields.mSortName, "");
        setField(Fields.mSex, "");
    }

    @Override
    public void buildBioUrl(String url) {
        try {
            if ((getField(Fields.mBioUrl) == null) || (getField(Fields.mBioUrl).length() <= 1)) {
                String bioname = getBioFileName();
                if (bioname == null) setField(Fields.mBioUrl, null);
                else setField(Fields.mBioUrl, new StringBuilder(String.valueOf(url)).append(bioname).toString());
            }
        } catch (Exception e) {
        }
    }
}
