/*
 * A two-point float line whose coordinates are taken from two ILcdPoint objects. The constructor
 * stores the point objects, and getPoint returns those stored objects.
 */
package selveria.cfmu.map.model;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYFloatLine;

public class LonLatLine extends TLcdXYFloatLine {

    private static final long serialVersionUID = 1L;
    private ILcdPoint point1, point2;

    public LonLatLine(ILcdPoint aPoint1, ILcdPoint aPoint2) {
        super(aPoint1.getX(), aPoint1.getY(), aPoint2.getX(), aPoint2.getY());
        this.point1 = aPoint1;
        this.point2 = aPoint2;
    }

    public ILcdPoint getPoint(int aIndex) {
        switch(aIndex) {
            case 0 : return point1;
            case 1 : return point2;
            default : throw new IndexOutOfBoundsException("Invalid index["+aIndex+"]");
        }
    }

    /**
     * Replaces only the stored point reference. The superclass coordinates set in the constructor
     * are not changed by this method.
     */
    public void setPoint(int aIndex, ILcdPoint aPoint) {
        switch(aIndex) {
            case 0 : point1 = aPoint; break;
            case 1 : point2 = aPoint; break;
            default : throw new IndexOutOfBoundsException("Invalid index["+aIndex+"]");
        }        
    }

}
