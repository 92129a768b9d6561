package com.luciad.format.s57;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.shape.shape2D.PointListShape2D;

/**
 * A linearly interpolated polygon over a CompositePointList. Containment uses an even-odd ray cast
 * across all rings, and the bounds are the union of the ring bounds.
 */
class AreaShape extends PointListShape2D {

    AreaShape(EditablePointList2D zPointList) {
        super(zPointList);
    }

    public String getInterpolation() {
        return "linear";
    }

    public boolean contains2D(double px, double py) {
        // Points outside the bounding box are rejected before any edge is tested.
        if (!getBounds().contains2D(px, py)) {
            return false;
        }

        // Check for being inside the shape.

        // Use ray casting to check for point inside polygon.
        int count = 0;
        // Keep track of last point.
        ILcdPoint anchor = getPoint(getPointCount() - 1);
        double ax = anchor.getX();
        double ay = anchor.getY();

        CompositePointList list = (CompositePointList)get2DEditablePointList();
        int ringCount = list.getPartCount();
        for (int ringIndex = 0; ringIndex < ringCount; ringIndex++) {
            Vertex ring = list.getPart(ringIndex);
            ILcdPointList segment = (ILcdPointList)ring.getEditablePointList();
            int pointCount = ring.getPointCount();
            // Rings that are not forward are walked from their last point to their first.
            if (list.isForward(ringIndex)) {
                for (int i = 0; i < pointCount; i++) {
                    double bx = segment.getX(i);
                    double by = segment.getY(i);
                    // Horizontal edges are skipped. They cannot cross a horizontal ray, and they
                    // would make ay - by zero in the crossing test below.
                    if (by == ay) {
                        ax = bx;
                        ay = by;
                        continue;
                    }
                    double minX, minY, maxY, refX, refY;
                    // The ray runs towards +x, so an edge whose larger x is at or left of px is
                    // never crossed.
                    if (bx < ax) {
                        if (px >= ax) {
                            ax = bx;
                            ay = by;
                            continue;
                        } else {
                            minX = bx;
                        }
                    } else {
                        if (px >= bx) {
                            ax = bx;
                            ay = by;
                            continue;
                        } else {
                            minX = ax;
                        }
                    }
                    // The ref point is the lower endpoint of the edge.
                    if (by < ay) {
                        minY = by;
                        maxY = ay;
                        refX = bx;
                        refY = by;
                    } else {
                        minY = ay;
                        maxY = by;
                        refX = ax;
                        refY = ay;
                    }
                    // The y range is half-open, so a vertex shared by two edges is counted once.
                    if (py < minY || py >= maxY) {
                        ax = bx;
                        ay = by;
                        continue;
                    }
                    // When the whole edge lies right of px it is crossed, with no need to compute
                    // the intersection.
                    if (px < minX) {
                        count++;
                    } else {
                        // This compares px with the edge's x at height py. For the edge
                        // (0,0)-(4,4) and py = 2 that x is 2, so px = 1 counts.
                        if ((px - refX) < (py - refY) / (ay - by) * (ax - bx)) {
                            count++;
                        }
                    }
                    ax = bx;
                    ay = by;
                }
            }
            else {
                for (int i = pointCount - 1; i >= 0; i--) {
                    double bx = segment.getX(i);
                    double by = segment.getY(i);
                    if (by == ay) {
                        ax = bx;
                        ay = by;
                        continue;
                    }
                    double minX, minY, maxY, refX, refY;
                    if (bx < ax) {
                        if (px >= ax) {
                            ax = bx;
                            ay = by;
                            continue;
                        } else {
                            minX = bx;
                        }
                    } else {
                        if (px >= bx) {
                            ax = bx;
                            ay = by;
                            continue;
                        } else {
                            minX = ax;
                        }
                    }
                    if (by < ay) {
                        minY = by;
                        maxY = ay;
                        refX = bx;
                        refY = by;
                    } else {
                        minY = ay;
                        maxY = by;
                        refX = ax;
                        refY = ay;
                    }
                    if (py < minY || py >= maxY) {
                        ax = bx;
                        ay = by;
                        continue;
                    }
                    if (px < minX) {
                        count++;
                    } else {
                        if ((px - refX) < (py - refY) / (ay - by) * (ax - bx)) {
                            count++;
                        }
                    }
                    ax = bx;
                    ay = by;
                }
            }
        }
        // An odd number of crossings means the point is inside.
        return (count & 1) != 0;
    }

    @Override
    public void invalidateBounds() {
        super.invalidateBounds();
    }

    /**
     * The first ring's bounds are cloned so that the later unions do not modify that ring's own
     * bounds. With no rings, fBounds is left as it was.
     */
    protected void calculateBounds() {
        CompositePointList list = (CompositePointList)get2DEditablePointList();
        for (int ringIndex = 0; ringIndex < list.getPartCount(); ringIndex++) {
            if (ringIndex == 0) {
                fBounds = list.getPart(ringIndex).getBounds().cloneAs2DEditableBounds();
            }
            else {
                fBounds.setTo2DUnion(list.getPart(ringIndex).getBounds());
            }
        }
    }

}
