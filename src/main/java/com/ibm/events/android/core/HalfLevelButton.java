/*
 * Button that sets its background drawable's level from its tag, parsed as an integer. It falls
 * back to 5000, the midpoint of the drawable level range 0 to 10000, when the tag is missing or
 * not numeric. Each constructor applies the level, so the button needs a background.
 */
package com.ibm.events.android.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HalfLevelButton extends Button {
    public HalfLevelButton(Context context) {
        super(context);
        getBackground().setLevel(getCustomLevel());
    }

    public HalfLevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getBackground().setLevel(getCustomLevel());
    }

    public HalfLevelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getBackground().setLevel(getCustomLevel());
    }

    /**
     * For example, tag "2500" gives level 2500, while no tag or "abc" gives 5000.
     */
    public int getCustomLevel() {
        int ret = 5000;
        try {
            ret = Integer.parseInt(getTag().toString());
        } catch (Exception e) {
        }
        return ret;
    }
}
