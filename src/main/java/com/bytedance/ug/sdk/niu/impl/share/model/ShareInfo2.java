/*
 * Describes a composed share image as plain data: a background url, an overall width and height,
 * an optional bitmap and a list of ShareParams items. Each item carries its own rectangle plus
 * text, image url, icon, colors, edge array, radius and free-form extras. No method computes or
 * checks anything. Setters store the given references as they are and getters hand the same
 * references back, so a caller that changes a list, map or array after setting it changes what
 * later readers see.
 */
package com.bytedance.ug.sdk.niu.impl.share.model;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

public class ShareInfo2 {

    /**
     * Layout and style for one item. left, top, width and height have no setters, so they are set
     * only by the four-argument constructor.
     */
    public static class ShareParams {
        /**
         * Free string with no check here; readers decide what each value means.
         */
        private String type;
        private int left;
        private int top;
        private int width;
        private int height;

        private String text;
        /**
         * Starts at 25 until setFontSize replaces it. The other numbers start at 0 and
         * references at null.
         */
        private int fontSize = 25;
        /**
         * textBold and textColor start at 0 and take any int; nothing here limits their range.
         */
        private int textBold;
        private int textColor;

        private String imageUrl;

        /**
         * Stored as given, and null until setExtras is called.
         */
        private Map<String, String> extras;

        private String alignment;
        private Bitmap icon;

        /**
         * With this constructor an item keeps a 0 by 0 rectangle at the origin.
         */
        public ShareParams() {

        }

        public ShareParams(int l, int t, int w, int h) {
            this.left = l;
            this.top = t;
            this.width = w;
            this.height = h;
        }

        private int bgColor;
        /**
         * Stored by reference with no length check, so readers must check its size; null until
         * setEdge.
         */
        private int edge[];

        public String getType() {
            return type;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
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

        /**
         * Returns whatever setFontSize last stored, which is not necessarily 25.
         */
        public int getFontSize() {
            return fontSize;
        }

        public int getTextBold() {
            return textBold;
        }

        public int getTextColor() {
            return textColor;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAlignment() {
            return alignment;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int[] getEdge() {
            return edge;
        }

        public float getRadius() {
            return radius;
        }

        /**
         * Stays 0f until setRadius is called.
         */
        private float radius;

        public void setType(String type) {
            this.type = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public void setTextBold(int textBold) {
            this.textBold = textBold;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }

        public void setAlignment(String alignment) {
            this.alignment = alignment;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setEdge(int edge[]) {
            this.edge = edge;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

    }

    private String backgroundUrl;
    /**
     * Overall size starts at 0 and is never derived from the items or the bitmap.
     */
    private int width;
    private int height;
    /**
     * Held alongside backgroundUrl with no rule tying the two; either may be null.
     */
    private Bitmap bitmap;
    /**
     * Null until setItems is called; the list order is kept exactly as passed.
     */
    private List<ShareParams> items;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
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
