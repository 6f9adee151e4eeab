package com.selririo.photocrop.cropoverlay.edge;

/**
 * The four edges of the crop window, in pixels of the overlay's space (which is also the picture
 * view's). CropOverlayView sets them; the picture screen reads them.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float mCoordinate;

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public float getCoordinate() {
        return mCoordinate;
    }

    public static float getWidth() {
        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {
        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }
}
