/*
 * Feed item for a course landmark whose values are strings indexed by Fields ordinals. Its getters
 * turn stored relative paths into absolute URLs by resolving them against the baseurl field. Video
 * and story presence checks look only at videomedurl and storyurl. The file-name helpers build
 * cache names from the runtime class name and id, so hole and landmark items with the same id do
 * not collide.
 */
package com.ibm.events.android.core;

import android.content.res.Configuration;
import android.os.Parcel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public class GolfCourseLandmarkItem extends GenericStringsItem {

    public static final String ITEM_TYPE = "type";
    public static final String LANDMARK = "landmark";

    public GolfCourseLandmarkItem() {
        super();
    }

    public GolfCourseLandmarkItem(ArrayList fields) {
        super(fields);
    }

    public GolfCourseLandmarkItem(Parcel source) {
        super(source);
    }

    public GolfCourseLandmarkItem(String id) {
        super(id);
    }

    public GolfCourseLandmarkItem(Vector<String> fields) {
        super(fields);
    }

    public enum Fields {
        id, title, subtitle, type,
        baseurl,
        imageurlland, imageurlport,
        thumburl,
        storythumb,
        storyurl,
        videothumb, videolowurl, videomedurl, videohighurl,
        feedurl
    }

    public String getItemType() {
        return LANDMARK;
    }

    @Override
    public int getFieldCount() {
        return GolfCourseLandmarkItem.Fields.values().length;
    }

    /**
     * False when videomedurl is empty, null or outside the field array, since any exception is
     * swallowed.
     */
    public boolean hasVideo() {
        try {
            if (mFields[Fields.videomedurl.ordinal()].length() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String getVideoUrl() {
        return resolveUrlFromField(Fields.videomedurl);
    }

    public String getVideoThumbUrl() {
        return resolveUrlFromField(Fields.videothumb);
    }

    public boolean hasStory() {
        try {
            if (mFields[Fields.storyurl.ordinal()].length() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String getStoryUrl() {
        return resolveUrlFromField(Fields.storyurl);
    }

    public String getStoryThumbUrl() {
        return resolveUrlFromField(Fields.storythumb);
    }

    /**
     * The requested orientation is tried first, then the other one. null comes back only when
     * neither field resolves.
     */
    public String getImageUrl(int orientation) {
        String ret;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ret = resolveUrlFromField(Fields.imageurlland);
            if (ret == null) {
                ret = resolveUrlFromField(Fields.imageurlport);
            }
        } else {
            ret = resolveUrlFromField(Fields.imageurlport);
            if (ret == null) {
                ret = resolveUrlFromField(Fields.imageurlland);
            }
        }
        return ret;
    }

    public String getThumbnailUrl() {
        return resolveUrlFromField(Fields.thumburl);
    }

    /**
     * Resolves the same thumburl field as getThumbnailUrl.
     */
    public String getCourseGraphicUrl() {
        return this.resolveUrlFromField(Fields.thumburl);
    }

    public String getFeedUrl() {
        return resolveUrlFromField(Fields.feedurl);
    }

    private String resolveUrlFromField(Enum<?> e) {
        URL base = null;
        try {
            base = new URL(getField(Fields.baseurl));
        } catch (Exception e1) {
        }
        try {
            URL url = new URL(base, getField(e));
            if (!url.equals(base)) {
                return url.toExternalForm();
            }
        } catch (MalformedURLException exception) {
            return null;
        } catch (Exception e1) {
        }
        return null;
    }

    /**
     * The name is the simple class name, the id and a suffix, e.g.
     * "GolfCourseLandmarkItem7.thumb.jpg" for id 7.
     */
    public String getThumbFileName() {
        try {
            return new StringBuilder(this.getClass().getSimpleName()).append(getField(Fields.id)).append(".thumb.jpg").toString();
        } catch (Exception e) {
        }
        return null;
    }

    public String getStoryThumbFileName() {
        try {
            return new StringBuilder(this.getClass().getSimpleName()).append(getField(Fields.id)).append(".story.jpg").toString();
        } catch (Exception e) {
        }
        return null;
    }

    public String getVideoThumbFileName() {
        try {
            return new StringBuilder(this.getClass().getSimpleName()).append(getField(Fields.id)).append(".video.jpg").toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Landscape uses the ".land.jpg" suffix and every other orientation value uses ".port.jpg".
     */
    public String getImageFileName(int orientation) {
        String fn = null;
        try {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fn = new StringBuilder(this.getClass().getSimpleName()).append(getField(Fields.id)).append(".land.jpg").toString();
            } else {
                fn = new StringBuilder(this.getClass().getSimpleName()).append(getField(Fields.id)).append(".port.jpg").toString();
            }
        } catch (Exception e) {
        }
        return fn;
    }
}
