package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.internal.shape.shape2D.PointEquality;
import com.luciad.internal.shape.shape2D.ShapeOps2D;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.Point3D;

/**
 * A 2D point that stores its coordinates as single-precision floats.
 */
public class Point2D2 extends AbstractPoint2D implements com.luciad.shape.shape2D.ILcd2DEditablePoint {

    static final long serialVersionUID = -2244832672386781560L;

    /** x coordinate. */
    private float x = 0;

    /** y coordinate. */
    private float y = 0;

    public Point2D2() {
    }

    /**
     * Point with specified coordinates.
     *
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public Point2D2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Point with specified coordinates. Note that these coordinates will be converted to floats before use.
     *
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public Point2D2(double x, double y) {
        // Precision is lost in the cast to float. Unlike move2D, the constructors do not normalize
        // the coordinates.
        this((float) x, (float) y);
    }

    /**
     * Creates a mutable clone of the provided point.
     *
     * @param aPoint The point to clone
     */
    public Point2D2(ILcdPoint aPoint) {
        this((float) aPoint.getX(), (float) aPoint.getY());
    }

    /**
     * @return the x coordinate of this point.
     */
    @Override
    public final double getX() {
        return x;
    }

    /**
     * @return the y coordinate of this point.
     */
    @Override
    public final double getY() {
        return y;
    }

    @Override
    public final double getZ() {
        return 0.0;
    }

    @Override
    public final double getCosX() {
        // Coordinates are treated as degrees and converted to radians by multiplying by pi/180.
        return Math.cos(x * 0.017453292519943295);
    }

    @Override
    public final double getCosY() {
        return Math.cos(y * 0.017453292519943295);
    }

    @Override
    public final double getSinX() {
        return Math.sin(x * 0.017453292519943295);
    }

    @Override
    public final double getSinY() {
        return Math.sin(y * 0.017453292519943295);
    }

    @Override
    public final double getTanX() {
        return Math.tan(x * 0.017453292519943295);
    }

    @Override
    public final double getTanY() {
        return Math.tan(y * 0.017453292519943295);
    }

    // --------------------
    // Point API
    // --------------------


    @Override
    public final ILcd2DEditablePoint cloneAs2DEditablePoint() {
        return (ILcd2DEditablePoint) clone();
    }

    @Override
    public final ILcd3DEditablePoint cloneAs3DEditablePoint() {
        return new Point3D(getX(), getY(), getZ());
    }

    @Override
    public final void move2D(double x, double y) {
        // Longitude and latitude are normalized, then stored as floats.
        this.x = (float) com.luciad.util.CoordinateUtil.normalizeLon(x);
        this.y = (float) com.luciad.util.CoordinateUtil.normalizeLat(y);
    }

    @Override
    public boolean contains2D(double aX, double aY) {
        return contains2D(aX, aY, 0, 0);
    }

    @Override
    public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
        // The point is tested as a zero-size box at its own coordinates.
        return ShapeOps2D.interactsPoint((float) x, (float) y, 0, 0, aX, aY, aWidth, aHeight);
    }

    @Override
    public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
        // Only the point itself can be "contained" within this point...
        return PointEquality.equalCoordinatesFloat((float) x, (float) y, (float) 0, (float) aX, (float) aY, (float) 0) &&
               ((float) aWidth == 0) &&
               ((float) aHeight == 0);
    }

    // --------------------
    // Bounds API
    // --------------------

    /**
     * @return a rectangular <code>Bounds</code> object with width and height 0 and and upper-left corner at (x, y) in this point.
     */
    @Override
    public final ILcd2DEditableBounds cloneAs2DEditableBounds() {
        // The resulting rectangle has zero size at this point, and its defined flag is copied from
        // the point.
        return new com.luciad.shape.shape2D.Rectangle2D2((ILcdBounds) this);
    }

    @Override
    public final ILcd3DEditableBounds cloneAs3DEditableBounds() {
        return new TLcdLonLatHeightBounds((ILcdBounds) this);
    }

    // --------------------
    // Object API
    // --------------------

    /**
     * Returns the string representation of this point
     *
     * @return string representation of this point.
     */
    @Override
    public String toString() {
        return com.luciad.util.CoordinateUtil.formatLon(x) + com.luciad.util.CoordinateUtil.formatLat(y);
    }

    /**
     * Returns a clone of this point.
     *
     * @return a clone of this point.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

}
