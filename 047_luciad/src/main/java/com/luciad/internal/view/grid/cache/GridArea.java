/*
 * Collects up to four corner points of one grid cell, identified by the cell centre, and turns
 * them into a centroid or a polygon through the owning GridCache. Corners are filled in one at a
 * time by setCorner, and getCentroid and getPolygon then read whatever has been set so far. Both
 * of those return null while fewer than three corners are known. Equality and hashing depend only
 * on the centre, so a map can find the area for a centre before all its corners exist.
 */
package com.luciad.internal.view.grid.cache;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.aP;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class GridArea {

    /**
     * The centre of the cell. It is the only state that equals, hashCode and toString look at.
     */
    private final double cellX;
    private final double cellY;
    /**
     * Each has-flag tells whether the coordinate pair after it was set. Unset coordinates stay 0.0
     * and are skipped by the flag checks.
     */
    private boolean hasUpperLeft;
    private double upperLeftX;
    private double upperLeftY;
    private boolean hasLowerLeft;
    private double lowerLeftX;
    private double lowerLeftY;
    private boolean hasUpperRight;
    private double upperRightX;
    private double upperRightY;
    private boolean hasLowerRight;
    private double lowerRightX;
    private double lowerRightY;
    /**
     * The owner that builds the result objects. Both getCentroid and getPolygon pass it the aZ
     * argument unchanged.
     */
    final GridCache grid;

    GridArea(GridCache aGrid, double aCentreX, double aCentreY) {
        grid = aGrid;
        hasUpperLeft = false;
        hasLowerLeft = false;
        hasUpperRight = false;
        hasLowerRight = false;

        cellX = aCentreX;
        cellY = aCentreY;
    }

    /**
     * Calling this again for the same corner overwrites the earlier coordinates, so the last call
     * wins.
     */
    public void setCorner(CornerPosition aCornerPosition, double aX, double aY) {
        switch (aCornerPosition) {
            case UPPER_LEFT:
                hasUpperLeft = true;
                upperLeftX = aX;
                upperLeftY = aY;
                break;
            case UPPER_RIGHT:
                hasUpperRight = true;
                upperRightX = aX;
                upperRightY = aY;
                break;
            case LOWER_LEFT:
                hasLowerLeft = true;
                lowerLeftX = aX;
                lowerLeftY = aY;
                break;
            case LOWER_RIGHT:
                hasLowerRight = true;
                lowerRightX = aX;
                lowerRightY = aY;
                break;
            default:
                break;
        }
    }

    /**
     * Takes the midpoint of the upper x range and the lower x range and averages them, then does
     * the same with the left and right y ranges. For example, with only UL(0,10), UR(10,10) and
     * LL(0,0) set, x = (0 + 5) / 2 = 2.5 and y = (5 + 10) / 2 = 7.5.
     */
    public TLcdXYPoint getCentroid(Object aZ) {
        double upperMinX = Double.NaN;
        double upperMaxX = Double.NaN;
        double lowerMinX = Double.NaN;
        double lowerMaxX = Double.NaN;
        double leftMinY = Double.NaN;
        double leftMaxY = Double.NaN;
        double rightMinY = Double.NaN;
        double rightMaxY = Double.NaN;

        // Any three of the four corners cover both rows and both columns. So once count reaches 3,
        // none of the eight range values is still NaN.
        int count = 0;
        if (hasUpperRight) {
            count++;
            upperMinX = Double.isNaN(upperMinX) ? upperRightX : Math.min(upperMinX, upperRightX);
            upperMaxX = Double.isNaN(upperMaxX) ? upperRightX : Math.max(upperMaxX, upperRightX);
            rightMinY = Double.isNaN(rightMinY) ? upperRightY : Math.min(rightMinY, upperRightY);
            rightMaxY = Double.isNaN(rightMaxY) ? upperRightY : Math.max(rightMaxY, upperRightY);
        }
        if (hasUpperLeft) {
            count++;
            upperMinX = Double.isNaN(upperMinX) ? upperLeftX : Math.min(upperMinX, upperLeftX);
            upperMaxX = Double.isNaN(upperMaxX) ? upperLeftX : Math.max(upperMaxX, upperLeftX);
            leftMinY = Double.isNaN(leftMinY) ? upperLeftY : Math.min(leftMinY, upperLeftY);
            leftMaxY = Double.isNaN(leftMaxY) ? upperLeftY : Math.max(leftMaxY, upperLeftY);
        }
        if (hasLowerRight) {
            count++;
            lowerMinX = Double.isNaN(lowerMinX) ? lowerRightX : Math.min(lowerMinX, lowerRightX);
            lowerMaxX = Double.isNaN(lowerMaxX) ? lowerRightX : Math.max(lowerMaxX, lowerRightX);
            rightMinY = Double.isNaN(rightMinY) ? lowerRightY : Math.min(rightMinY, lowerRightY);
            rightMaxY = Double.isNaN(rightMaxY) ? lowerRightY : Math.max(rightMaxY, lowerRightY);
        }
        if (hasLowerLeft) {
            count++;
            lowerMinX = Double.isNaN(lowerMinX) ? lowerLeftX : Math.min(lowerMinX, lowerLeftX);
            lowerMaxX = Double.isNaN(lowerMaxX) ? lowerLeftX : Math.max(lowerMaxX, lowerLeftX);
            leftMinY = Double.isNaN(leftMinY) ? lowerLeftY : Math.min(leftMinY, lowerLeftY);
            leftMaxY = Double.isNaN(leftMaxY) ? lowerLeftY : Math.max(leftMaxY, lowerLeftY);
        }

        // With two corners or fewer, at least one range could still be NaN, so no point is made.
        if (count < 3) {
            return null;
        }

        return grid.createPoint((((lowerMinX + lowerMaxX) * 0.5 + (upperMinX + upperMaxX) * 0.5) * 0.5),
                ((leftMinY + leftMaxY) * 0.5 + (rightMinY + rightMaxY) * 0.5) * 0.5, aZ);
    }

    /**
     * The counting matches the one in getCentroid, so a non-null polygon always comes with a
     * non-null centroid.
     */
    public aP getPolygon(Object aZ) {
        int cornerPointCount = 0;
        if (hasUpperRight) {
            cornerPointCount++;
        }
        if (hasUpperLeft) {
            cornerPointCount++;
        }
        if (hasLowerRight) {
            cornerPointCount++;
        }
        if (hasLowerLeft) {
            cornerPointCount++;
        }
        if (cornerPointCount < 3) {
            return null;
        }

        TLcdXYPoint centroid = getCentroid(aZ);
        // The array is sized to the corners actually present, which is three or four.
        ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[cornerPointCount];
        int idx = 0;
        // Corners go in as lower left, upper left, upper right, lower right, which walks around
        // the cell. A missing corner is simply skipped.
        if (hasLowerLeft) {
            points[idx++] = new TLcdXYPoint(lowerLeftX, lowerLeftY);
        }
        if (hasUpperLeft) {
            points[idx++] = new TLcdXYPoint(upperLeftX, upperLeftY);
        }
        if (hasUpperRight) {
            points[idx++] = new TLcdXYPoint(upperRightX, upperRightY);
        }
        if (hasLowerRight) {
            // This is the last slot, so the index is not advanced.
            points[idx] = new TLcdXYPoint(lowerRightX, lowerRightY);
        }

        return grid.createPolygon(points, centroid, aZ);
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) {
            return true;
        }
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }

        GridArea gridArea = (GridArea) aO;

        if (Double.compare(gridArea.cellX, cellX) != 0) {
            return false;
        }
        if (Double.compare(gridArea.cellY, cellY) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Because -0.0 != +0.0 is false, both zeros hash to 0. Equal objects still share a hash,
        // even though equals tells the two zeros apart.
        long temp = (cellX != +0.0d) ? Double.doubleToLongBits(cellX) : 0L;
        int result = (int) (temp ^ (temp >>> 32));
        temp = (cellY != +0.0d) ? Double.doubleToLongBits(cellY) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "GridArea[" + cellX + ", " + cellY + "]";
    }
}
