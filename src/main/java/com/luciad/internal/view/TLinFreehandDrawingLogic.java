package com.luciad.internal.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;

/**
 * Class containing the logic that decides when freehand drawing needs a new point.
 *
 */
public class TLinFreehandDrawingLogic implements ILcdCloneable {

    /**
     * Thresholds are kept squared so they can be compared with squared distances without a square
     * root.
     */
    private static final double equalPointThresholdSquared;
    private static final double startNewPointThresholdSquared;
    private static final double maxTangent;

    static {

        // Moves shorter than 15 coordinate units are ignored. Moves longer than 60 always start a
        // new point.
        double equalPointThreshold = 15.0;
        equalPointThresholdSquared = equalPointThreshold * equalPointThreshold;

        double startNewPointThreshold = 60.0;
        startNewPointThresholdSquared = startNewPointThreshold * startNewPointThreshold;

        double maxAngle = Math.toRadians(7.5); // 7.5 = minimum number of points for a circle is 48
        // tan(7.5°) is about 0.132.
        maxTangent = Math.tan(maxAngle);
    }

    private ILcdPoint lastPoint = null;
    private double lastDeltaX = 0;
    private double lastDeltaY = 0;

    /**
     * Stores the signed step from the previously inserted point as the direction of the last
     * edge. On the first call that step is zero.
     */
    public void newPointInserted(double aX, double aY) {
        lastDeltaX = (lastPoint == null) ? 0 : aX - lastPoint.getX();
        lastDeltaY = (lastPoint == null) ? 0 : aY - lastPoint.getY();

        lastPoint = new TLcdXYZPoint(aX, aY, 0);
    }

    public boolean newPointNeeded(double aX, double aY) {

        // Until a point has been inserted, both deltas are 0, so the method always returns false.
        double deltaX = (lastPoint == null) ? 0 : aX - lastPoint.getX();
        double deltaY = (lastPoint == null) ? 0 : aY - lastPoint.getY();

        double squaredDistance = deltaX * deltaX + deltaY * deltaY;

        if (squaredDistance < equalPointThresholdSquared) {
            // there is a minimum distance we need to have, if the new point is too close to the old one it is dropped
            lastDeltaX = deltaX;
            lastDeltaY = deltaY;

            return false;
        }

        // determine if a new point must be added
        // the angle between the previous edge and the line to the current point must be small, else a new point is inserted
        // two vectors (deltaX, deltaY) and (lastDeltaX, lastDeltaY) need to have a maximum angle
        double cross = deltaX * lastDeltaY - lastDeltaX * deltaY;
        double dot = (deltaX * lastDeltaX + deltaY * lastDeltaY);
        double tangent;
        // This also catches a zero last edge, for example right after the first insert. Any move
        // of at least 15 then asks for a new point.
        if (dot < 1e-7) {
            // when the vectors are perpendicular, the result could be very small in case of rounding errors
            tangent = Double.POSITIVE_INFINITY;
        } else {
            tangent = Math.abs(cross / dot);
        }

        // Example: last edge (20,0) and move (30,3) give cross -60 and dot 600, so the tangent is
        // 0.1 < 0.132. The squared distance is 909 < 3600, so no point is needed.
        if (tangent > maxTangent || squaredDistance > startNewPointThresholdSquared) {
            // either the angle was too large, or the distance between the two points is greater
            // than we would want -> add a new point.
            return true;
        }

        return false;
    }

    @Override
    public Object clone() {
        try {
            TLinFreehandDrawingLogic clone = (TLinFreehandDrawingLogic) super.clone();
            // The point is copied so that a clone and its original never share lastPoint. The
            // deltas are primitives and are copied by super.clone().
            clone.lastPoint = lastPoint == null ? null : (ILcdPoint) lastPoint.clone();
            return clone;
        } catch (CloneNotSupportedException aException) {
            throw new RuntimeException(aException);
        }
    }
}
