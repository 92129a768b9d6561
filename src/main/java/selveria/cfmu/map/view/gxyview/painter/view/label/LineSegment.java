/*
 * Represents an undirected segment between two points so it can serve as a hash key. The
 * constructor unwraps both points with WrapperUtil and stores them in a fixed order: smaller X
 * first, and smaller Y first when X ties. Because of that order, segments built as (A,B) and as
 * (B,A) compare equal and hash alike.
 */
package selveria.cfmu.map.view.gxyview.painter.view.label;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.map.util.WrapperUtil;

class LineSegment {

    private ILcdPoint point1;
    private ILcdPoint point2;

    public LineSegment(ILcdPoint aPoint1, ILcdPoint aPoint2) {
        // Both points are replaced by what getWrappedObject returns before ordering, so equals and
        // hashCode work on those objects.
        aPoint1 = (ILcdPoint) WrapperUtil.getWrappedObject(aPoint1);
        aPoint2 = (ILcdPoint) WrapperUtil.getWrappedObject(aPoint2);
        if (shouldSwap(aPoint1, aPoint2)) {
            point1 = aPoint2;
            point2 = aPoint1;
        } else {
            point1 = aPoint1;
            point2 = aPoint2;
        }

    }

    public boolean equals(Object aObject) {
        if (this == aObject) {
            return true;
        }
        if (aObject == null || getClass() != aObject.getClass()) {
            return false;
        }

        LineSegment segment = (LineSegment) aObject;
        if (!point1.equals(segment.point1)) {
            return false;
        }
        if (!point2.equals(segment.point2)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hash = point1.hashCode();
        // The 29 multiplier makes the hash depend on point order, which is why the constructor
        // fixes the order first.
        hash = 29 * hash + point2.hashCode();
        return hash;
    }

    /**
     * Returns true when aPoint2 should come first. For example, (5,1) and (3,2) swap because 5 >
     * 3. With equal X, (3,4) and (3,2) swap because 4 is not below 2. Equal X and equal Y also
     * return true.
     */
    private static boolean shouldSwap(ILcdPoint aPoint1, ILcdPoint aPoint2) {
        if (aPoint1.getX() < aPoint2.getX()) {
            return false;
        } else if (aPoint1.getX() > aPoint2.getX()) {
            return true;
        } else {
            if (aPoint1.getY() < aPoint2.getY()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
