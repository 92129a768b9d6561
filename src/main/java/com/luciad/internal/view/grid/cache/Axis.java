package com.luciad.internal.view.grid.cache;

/**
 * Fixed coordinate of a line. X == vertical line (fixed x), Y == horizontal line (fixed y)
 */
public enum Axis {
    X,
    Y;

    /**
     * Maps a fixed-x line to fixed-y and back; null throws IllegalArgumentException.
     */
    public static Axis opposite(Axis aLineOrientation) {
        if (aLineOrientation == X) {
            return Y;
        } else if (aLineOrientation == Y) {
            return X;
        } else {
            throw new IllegalArgumentException("Unknown axis: " + aLineOrientation);
        }
    }
}
