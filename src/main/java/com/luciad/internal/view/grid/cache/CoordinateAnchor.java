/*
 * Turns a symbolic anchor into a pixel position inside an area of a given width and height, with y
 * measured downward from the top.
 */
package com.luciad.internal.view.grid.cache;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * For anchoring coordinate labels, or determining some arbitrary anchor position on the screen
 */
public enum CoordinateAnchor {
    COORDINATE_AT_CENTER,
    COORDINATE_AT_NORTH,
    COORDINATE_AT_NORTH_WEST,
    COORDINATE_AT_WEST,
    COORDINATE_AT_SOUTH_WEST,
    COORDINATE_AT_SOUTH,
    COORDINATE_AT_SOUTH_EAST,
    COORDINATE_AT_EAST,
    COORDINATE_AT_NORTH_EAST,
    COORDINATE_AT_MOUSE_CURSOR,
    COMMON_VIEW_COORDINATE;

    /**
     * x is 0 for the west anchors and the width for the east ones; y is 0 for the north anchors
     * and the height for the south ones. Any other case falls back to the middle, so with width
     * 201 and height 100, CENTER, COORDINATE_AT_MOUSE_CURSOR and COMMON_VIEW_COORDINATE all give
     * (100.5, 50.0).
     */
    public ILcdPoint getAnchorPoint(int aWidth, int aHeight) {
        double x;
        double y;
        switch (this) {
            case COORDINATE_AT_NORTH_WEST:
            case COORDINATE_AT_WEST:
            case COORDINATE_AT_SOUTH_WEST:
                x = 0;
                break;
            case COORDINATE_AT_NORTH_EAST:
            case COORDINATE_AT_EAST:
            case COORDINATE_AT_SOUTH_EAST:
                x = aWidth;
                break;
            default:
                // Dividing by 2.0 instead of 2 keeps the half pixel of odd widths.
                x = aWidth / 2.0;
                break;
        }
        switch (this) {
            case COORDINATE_AT_NORTH:
            case COORDINATE_AT_NORTH_WEST:
            case COORDINATE_AT_NORTH_EAST:
                y = 0;
                break;
            case COORDINATE_AT_SOUTH:
            case COORDINATE_AT_SOUTH_WEST:
            case COORDINATE_AT_SOUTH_EAST:
                y = aHeight;
                break;
            default:
                y = aHeight / 2.0;
                break;
        }
        return new TLcdXYPoint(x, y);
    }
}
