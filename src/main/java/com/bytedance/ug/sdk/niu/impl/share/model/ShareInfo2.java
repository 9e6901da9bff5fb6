package com.bytedance.ug.sdk.niu.impl.share.model;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * Holder for a share image: overall size, a bitmap and a list of per-item params. Setters keep the
 * references they are given.
 */
public class ShareInfo2 {

    /**
     * Layout and style for one item. left, top, right and bottom have no setters, so they are set
     * only by the four-argument constructor.
     */
    public static class ShareParams {
        private String title;
        private int left;
        private int top;
        private int right;
        private int bottom;

        private String subtitle;
        /**
         * Starts at 25 until setBlurRadius replaces it. The other numbers start at 0 and
         * references at null.
         */
        private int blurRadiusDefault = 25;
        private int width;
        private int height;

        private String text;

        private Map<String, String> extras;

        private String hint;
        private Bitmap icon;

        public ShareParams() {

        }

        public ShareParams(int l, int t, int r, int b) {
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
        }

        private int cornerRadius;
        private int colors[];

        public String getTitle() {
            return title;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public String getSubtitle() {
            return subtitle;
        }

        /**
         * Returns whatever setBlurRadius last stored, which is not necessarily 25.
         */
        public int getBlurRadius() {
            return blurRadiusDefault;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getText() {
            return text;
        }

        public String getHint() {
            return hint;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        /**
         * Returns the stored array itself, so changes made by the caller show up in this object.
         */
        public int[] getColors() {
            return colors;
        }

        public float getScale() {
            return scale;
        }

        /**
         * Stays 0f until setScale is called.
         */
        private float scale;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setBlurRadius(int blurRadius) {
            this.blurRadiusDefault = blurRadius;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Keeps the caller's map, not a copy.
         */
        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        /**
         * Keeps the caller's array, not a copy.
         */
        public void setColors(int colors[]) {
            this.colors = colors;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

    }

    private String title;
    private int width;
    private int height;
    private Bitmap bitmap;
    private List<ShareParams> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public List<ShareParams> getItems() {
        return items;
    }

    public void setItems(List<ShareParams> items) {
        this.items = items;
    }
}
