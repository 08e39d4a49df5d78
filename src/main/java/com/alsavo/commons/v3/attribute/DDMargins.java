/*
 * Stores four margin edges as floats and exposes them as ints or floats. It offers factory methods
 * and a shared read-only all-zero instance.
 */
package com.alsavo.commons.v3.attribute;

public class DDMargins extends DDAttribute {


    /**
     * Int getters truncate toward zero, so 12.7 gives 12 and -3.9 gives -3.
     */
    private float left, top, right, bottom;
    boolean convert;


    /**
     * Each obtain call builds a new instance; nothing is pooled or reused.
     */
    public static DDMargins obtain() {
        return new DDMargins();
    }

    public static DDMargins obtain(float left, float top, float right, float bottom) {
        return new DDMargins(left, top, right, bottom);
    }

    private DDMargins(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    private DDMargins() {

    }

    @Override
    public void recycle() {

    }

    private void ensureNotRecycled() {

    }

    public int getLeft() {
        ensureNotRecycled();
        return (int) left;
    }

    public int getRight() {
        ensureNotRecycled();
        return (int) right;
    }

    public int getBottom() {
        ensureNotRecycled();
        return (int) bottom;
    }

    public int getTop() {
        ensureNotRecycled();
        return (int) top;
    }

    public float getLeftFloat() {
        ensureNotRecycled();
        return left;
    }

    public float getRightFloat() {
        ensureNotRecycled();
        return right;
    }

    public float getBottomFloat() {
        ensureNotRecycled();
        return bottom;
    }

    public float getTopFloat() {
        ensureNotRecycled();
        return top;
    }

    public void setLeft(float left) {
        ensureNotRecycled();
        this.left = left;
    }

    public void setTop(float top) {
        ensureNotRecycled();
        this.top = top;
    }

    public void setRight(float right) {
        ensureNotRecycled();
        this.right = right;
    }

    public void setBottom(float bottom) {
        ensureNotRecycled();
        this.bottom = bottom;
    }

    /**
     * Shared all-zero margins; every setter throws UnsupportedOperationException so no caller can
     * change the value others rely on.
     */
    public static final DDMargins EMPTY = new DDMargins(0, 0, 0, 0) {
        @Override
        public void setLeft(float left) {
            notSupported();
        }

        @Override
        public void setTop(float top) {
            notSupported();
        }

        @Override
        public void setRight(float right) {
            notSupported();
        }

        @Override
        public void setBottom(float bottom) {
            notSupported();
        }

        private void notSupported() {
            throw new UnsupportedOperationException();
        }
    };

}
