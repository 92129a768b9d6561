package selveria.cfmu.map.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZFloatBounds;

import lombok.SneakyThrows;

/**
 * <p/>
 * Title: MapLibrary<br>
 * Description: Class representing an ordered list of objects implementing
 * the ILcdShape interface.<br>
 */
public class ShapeList implements ILcdShapeList {

    /**
     * The shapes array is held by reference, not copied, so later changes to the caller's array
     * show through getShape without refreshing bounds.
     */
    private static final long serialVersionUID = -5353856749947682842L;
    private ILcdShape[] shapes;

    private ILcdBounds bounds;

    private ILcd3DEditablePoint focusPoint;

    /**
     * Starts empty: getShapeCount is 0 and the bounds are an empty XYZ float bounds.
     */
    public ShapeList() {
        this(null);
    }

    public ShapeList(ILcdShape[] aShapes) {
        setShape(aShapes);
    }

    /**
     * Verify that this objects equals another one.
     *
     * @param obj the other object to compare with.
     * @return true if the two objects are equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShapeList)) {
            return false;
        }

        ShapeList shapeList = (ShapeList) obj;

        // Order matters: two lists with the same shapes in a different order are not equal.
        if (shapeList.getShapeCount() != this.getShapeCount()) {
            return false;
        }

        for (int i = 0; i < shapeList.getShapeCount(); i++) {
            if (!shapeList.getShape(i).equals(this.getShape(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Return the hash code for this object.
     *
     * @return the hash code for this object.
     */
    public int hashCode() {
        // Element hashes are combined in index order, matching the order-sensitive equals.
        int result = 17;
        for (int i = 0; i < getShapeCount(); i++) {
            result = result * 17 + getShape(i).hashCode();
        }
        return result;
    }

    /**
     * Returns true only when the recomputed bounds differ from the previous ones; the cached focus
     * point is not reset here.
     */
    public boolean setShape(ILcdShape[] aShapes) {
        shapes = aShapes;
        return calculateBounds();
    }

    /**
     * Throws NullPointerException rather than IndexOutOfBoundsException when the list was built
     * with a null array.
     */
    public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
        return shapes[aIndex];
    }

    public int getShapeCount() {
        return (shapes != null) ? shapes.length : 0;
    }

    /**
     * An empty or null array yields an empty bounds rather than null, so getBounds stays non-null
     * for empty lists.
     */
    private boolean calculateBounds() {
        // calculate the total bounds for union of all the shapes
        final ILcdBounds theNewBounds = (getShapeCount() != 0) ? TBoundsCalculator.calculate3DBounds(shapes) : new TLcdXYZFloatBounds();
        // Bounds are replaced only when they changed; a null result from the calculator keeps the
        // previous bounds.
        if ((theNewBounds != null) &&
                ((bounds == null) || (!bounds.equals(theNewBounds)))) {
            bounds = theNewBounds;
            return true;
        }
        return false;
    }

    /**
     * Worked example: location (0, 0, 0) with size 10 x 4 x 2 gives a focus point of (5, 2, 1).
     */
    private void calculateFocusPoint() {
        ILcdBounds lBounds = getBounds();
        if (lBounds != null) {
            focusPoint = lBounds.getLocation().cloneAs3DEditablePoint();
            // set focus point in the center of the bounds
            focusPoint.translate3D(lBounds.getWidth() / 2.0,
                    lBounds.getHeight() / 2.0,
                    lBounds.getDepth() / 2.0);
        }
    }

    public ILcdBounds getBounds() {
        if (bounds == null) {
            calculateBounds();
        }
        return bounds;
    }

    /**
     * Computed once and then cached; it is not refreshed when setShape changes the bounds.
     */
    public ILcdPoint getFocusPoint() {
        if (focusPoint == null) {
            calculateFocusPoint();
        }
        return focusPoint;
    }

    /////////////////////////////////////////////////////////////////////////
    // ILcdShape interface
    /////////////////////////////////////////////////////////////////////////

    /**
     * Returns <code>true</code> if the given point lies inside any of the
     * children shapes.
     */
    public boolean contains2D(ILcdPoint aPoint) {
        return contains2D(aPoint.getX(), aPoint.getY());
    }

    /**
     * Returns <code>true</code> if any of the children shapes contains the
     * given point.
     */
    public boolean contains2D(double aX, double aY) {
        ILcdBounds lBounds = getBounds();
        // The union bounds are a cheap rejection test before asking every child shape.
        if (lBounds != null && lBounds.contains2D(aX, aY)) {
            for (int i = 0; i < getShapeCount(); i++) {
                if (getShape(i).contains2D(aX, aY)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the given point lies inside any of the
     * children shapes in 3D.
     */
    public boolean contains3D(ILcdPoint aPoint) {
        return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    }

    /**
     * Returns <code>true<code> if any of the children shapes contains
     * the given XYZ space point
     *
     * @param aX - The x coordinate of the point
     * @param aY - The y coordinate of the point
     * @param aZ - The z coordinate of the point
     * @return <code>boolean</code> - The result
     */
    public boolean contains3D(double aX, double aY, double aZ) {
        ILcdBounds lBounds = getBounds();
        if (lBounds != null && lBounds.contains3D(aX, aY, aZ)) {
            for (int i = 0; i < getShapeCount(); i++) {
                if (getShape(i).contains3D(aX, aY, aZ)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Deep copy: each child is cloned, so the new list shares no shapes with this one.
     */
    @SneakyThrows
    public Object clone() {
        // Fails with NullPointerException when the list holds no array.
        ILcdShape[] lClones = new ILcdShape[shapes.length];
        for (int i = 0; i < lClones.length; i++) {
            lClones[i] = (ILcdShape) shapes[i].clone();
        }
        ShapeList lClone = new ShapeList(lClones);
        return lClone;
    }
}
