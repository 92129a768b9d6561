package com.luciad.shape.shape2D;

import com.luciad.common.math.AngleUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.curve.EllipseLengthCalculator;
import com.luciad.internal.geometry.shapes.ellipse.EllipseContainment;
import com.luciad.internal.geometry.shapes.ellipse.EllipseOps;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * An ellipse defined by a center, the lengths of its semi-axes, a rotation angle and an ellipsoid.
 */
public class Ellipse2D2 extends AbstractShape2D implements AreaShape, MutableEllipse2D, ILcdCache {

    static final long serialVersionUID = -2015158238119587013L;

    /**
     * Center of the ellipse.
     */
    private ILcd2DEditablePoint center;

    /**
     * Length of the semi-major axis of the ellipse.
     */
    private double semiMajorAxis;

    /**
     * Length of the semi-minor axis of the ellipse.
     */
    private double semiMinorAxis;

    /**
     * Rotation angle of the ellipse.
     */
    private double rotAngle;

    /**
     * Ellipsoid to use for the ellipse calculations
     */
    private Ellipsoid ellipsoid;

    private ILcd2DEditableBounds fBounds;

    /**
     * The ellipse length algorithm
     */
    private EllipseLengthCalculator lengthCalculator;

    /**
     * A cache to store specific information related to this object.
     */
    private transient ReferenceCache cache;

    /**
     * Creates a perfect circle with center at (0,0) and radius, a and b, at 0.
     */
    public Ellipse2D2() {
        // Both semi-axes are 0, so this ellipse is degenerate: it has no area and collapses onto
        // its center point.
        this( 0, 0, 0, 0, 0, TLcdEllipsoid.DEFAULT );
    }

    /**
     * Creates a copy of the input ellipse.
     *
     * @param aEllipse the source ellipse
     */
    public Ellipse2D2( Ellipse2D2 aEllipse ) {
        // Copies the center coordinates into a new point, so later edits to the source center do
        // not move this ellipse.
        this( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aEllipse.getEllipsoid() );
    }

    /**
     * Creates an ellipse with center at center and radius a and b.
     *
     * @param aCenter   The ellipse's center
     * @param aSemiMajorAxis Length of the semi-major axis of the ellipse.
     * @param aSemiMinorAxis Length of the semi-minor axis of the ellipse.
     * @param rotAngle  The rotation angle of the ellipse, in degrees.
     * @param aEllipsoid The ellipsoid to use for the ellipse calculation.
     */
    public Ellipse2D2( ILcdPoint aCenter, double aSemiMajorAxis, double aSemiMinorAxis, double rotAngle, Ellipsoid aEllipsoid ) {
        this( aCenter.getX(), aCenter.getY(), aSemiMajorAxis, aSemiMinorAxis, rotAngle, aEllipsoid );
    }

    /**
     * Creates an ellipse with center at (x,y) and radius a and b.
     *
     * @param x Coordinates of the ellipse's center
     * @param y Coordinates of the ellipse's center
     * @param aSemiMajorAxis Length of the semi-major axis of the ellipse.
     * @param aSemiMinorAxis Length of the semi-minor axis of the ellipse.
     * @param rotAngle  The rotation angle of the ellipse, in degrees.
     * @param aEllipsoid The ellipsoid to use for the ellipse calculation.
     */
    public Ellipse2D2( double x, double y, double aSemiMajorAxis, double aSemiMinorAxis, double rotAngle, Ellipsoid aEllipsoid ) {
        // A new point is created here, so the caller's coordinates are copied and never shared
        // with it.
        center = new GeodesicPoint( x, y );

        // Each semi-axis is validated before it is stored, so a negative length throws and no
        // field is assigned. The major axis is not required to be at least the minor one.
        checkSemiMajorAxis( aSemiMajorAxis );
        semiMajorAxis = aSemiMajorAxis;

        checkSemiMinorAxis( aSemiMinorAxis );
        semiMinorAxis = aSemiMinorAxis;

        // The angle is normalized on the way in, both here and in setRotAngle, so getRotAngle
        // returns the normalized value rather than the given one.
        this.rotAngle = AngleUtil.normalizeAngle( rotAngle );
        ellipsoid = aEllipsoid;
    }

    public Ellipsoid getEllipsoid() {
        return ellipsoid;
    }

    public void setEllipsoid( Ellipsoid aEllipsoid ) {
        // Changing the ellipsoid changes the geodesic geometry, so cached entries, bounds and the
        // length calculator are all dropped.
        ellipsoid = aEllipsoid;
        clearCache();
        invalidateBounds();
    }

    /**
     * @return This ellipse's semi-major axis.
     */
    @Override
    public final double getA() {
        return semiMajorAxis;
    }

    /**
     * Sets the length of the semi-major axis of the ellipse to the given value.
     *
     * @param aSemiMajorAxis the semi-major axis of the ellipse. Cannot be negative.
     *
     * @throws IllegalArgumentException if the given length of the semi-major axis is negative.
     */
    @Override
    public void setA( double aSemiMajorAxis ) {
        // The value is checked before it is assigned, so a rejected value leaves the old axis and
        // every cache untouched.
        checkSemiMajorAxis( aSemiMajorAxis );
        semiMajorAxis = aSemiMajorAxis;
        // Every geometry setter clears the cache and calls invalidateBounds in this same order. A
        // new setter must do both, or stale bounds and lengths will survive the change.
        clearCache();
        invalidateBounds();
    }

    private void checkSemiMajorAxis( double aSemiMajorAxis ) {
        if ( aSemiMajorAxis < 0 ) {
            throw new IllegalArgumentException( "Invalid length of the semi-major axis," + aSemiMajorAxis + ": an ellipse cannot have a negative length of a semi-major axis." );
        }
    }

    private void checkSemiMinorAxis( double aSemiMinorAxis ) {
        if ( aSemiMinorAxis < 0 ) {
            throw new IllegalArgumentException( "Invalid length of the semi-minor axis," + aSemiMinorAxis + ": an ellipse cannot have a negative length of a semi-minor axis." );
        }
    }

    /**
     * @return This ellipse's semi-minor axis.
     */
    @Override
    public final double getB() {
        return semiMinorAxis;
    }

    /**
     * Sets the length of the semi-minor axis of the ellipse to the given value.
     *
     * @param aSemiMinorAxis the semi-minor axis of the ellipse. Cannot be negative.
     *
     * @throws IllegalArgumentException if the given length of the semi-minor axis is negative.
     */
    @Override
    public void setB( double aSemiMinorAxis ) {
        checkSemiMinorAxis( aSemiMinorAxis );
        semiMinorAxis = aSemiMinorAxis;
        clearCache();
        invalidateBounds();
    }

    /**
     * @return This ellipse's rotation angle, in degrees.
     */
    @Override
    public final double getRotAngle() {
        return rotAngle;
    }

    /**
     * Sets the rotation angle of the ellipse.
     *
     * @param rotAngle the rotation angle, in degrees.
     */
    @Override
    public void setRotAngle( double rotAngle ) {
        this.rotAngle = AngleUtil.normalizeAngle( rotAngle );
        clearCache();
        invalidateBounds();
    }

    /**
     * This ellipse's center.
     *
     * @return This ellipse's center.
     */
    @Override
    public final ILcdPoint getCenter() {
        // The mutable center object itself is returned, not a copy. Moving it directly skips
        // clearCache and invalidateBounds and leaves stale bounds behind.
        return center;
    }

    @Override
    public ILcdPoint getFocusPoint() {
        return center;
    }

    @Override
    public void corner2DEditablePointSFCT( int corner, ILcd2DEditablePoint aPointToSet ) {
        // The rotation angle is passed twice, once as the start angle and once as the rotation,
        // with a 360 degree sweep, so the full ellipse is treated as an arc that starts at its own
        // rotation.
        EllipseOps.cornerPoint( corner, aPointToSet, center, ellipsoid, semiMajorAxis, semiMinorAxis, rotAngle, rotAngle, 360 );
    }

    @Override
    public void updateForCornerPoint2D( int corner, ILcdPoint aPoint ) {
        // The setters are passed as callbacks, so a corner edit runs through validation and
        // invalidation just as a direct setter call would.
        EllipseOps.updateCorner( corner, aPoint, ellipsoid, getCenter(), getRotAngle(), 360, this::setA, this::setB, this::setRotAngle, null, null );
    }

    /**
     * Invalidate the current bounds, forcing it's recalculation when the bounds are requested.
     */
    protected synchronized void invalidateBounds() {
        // The length calculator depends on the same geometry as the bounds, so both are dropped
        // together and rebuilt lazily.
        fBounds = null;
        lengthCalculator = null;
    }

    /**
     * Force the calculation of the bounds
     */
    private void calculateBounds() {
        fBounds = EllipseOps.computeBounds( this, ellipsoid );
    }

    /**
     * @return the bounds of this ellipse.
     */
    @Override
    public synchronized ILcdBounds getBounds() {
        if ( fBounds == null ) {
            // The bounds are computed lazily under the object lock. invalidateBounds holds the
            // same lock, so a reset cannot interleave with a recalculation.
            calculateBounds();
        }
        return fBounds;
    }

    @Override
    public boolean contains2D( double x, double y ) {
        // The coordinates are wrapped in a geodesic point, so containment is always evaluated on
        // the ellipsoid.
        return contains2D( new GeodesicPoint( x, y ) );
    }

    @Override
    public boolean contains2D( ILcdPoint point2D ) {
        return EllipseContainment.containsPoint(point2D, getCenter(), getA(), getB(), getRotAngle(), getEllipsoid());
    }

    @Override
    public void translate2D( double dx, double dy ) {
        // The center is moved in place, so the caches must be cleared afterwards.
        center.translate2D( dx, dy );
        clearCache();
        invalidateBounds();
    }

    @Override
    public void move2D( double x, double y ) {
        center.move2D( x, y );
        clearCache();
        invalidateBounds();
    }

    @Override
    public void insertIntoCache( Object key, Object value ) {
        // The cache is created only on the first insert. An empty cache is set back to null in
        // removeCachedObject, so an unused ellipse carries no cache object.
        if ( cache == null ) {
            cache = new ReferenceCache();
        }
        cache.insertIntoCache( key, value );
    }

    @Override
    public Object getCachedObject( Object key ) {
        return cache == null ? null : cache.getCachedObject( key );
    }

    @Override
    public Object removeCachedObject( Object key ) {
        Object result = null;
        if ( cache != null ) {
            result = cache.removeCachedObject( key );
            if ( cache.size() == 0 ) {
                cache = null;
            }
        }
        return result;
    }

    @Override
    public void clearCache() {
        cache = null;
    }

    /**
     * @return a copy of this ellipse
     */
    @Override
    public Object clone() {
        Ellipse2D2 clone = (Ellipse2D2) super.clone();
        // The center is cloned so the copy does not share a mutable point with this ellipse. The
        // derived fields are reset and rebuilt on demand.
        clone.center = (com.luciad.shape.shape2D.ILcd2DEditablePoint) center.clone();
        clone.fBounds = null;
        clone.cache = null;
        clone.lengthCalculator = null;
        return clone;
    }

    /**
     * Returns true if this Ellipse2D2 is equal to the given object.
     * Two Ellipse2D2 instances are equal if they have the same center, a, b, rotAngle
     * and ellipsoid.
     *
     * @param o some object
     *
     */
    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( !( super.equals( o ) ) ) {
            return false;
        }
        Ellipse2D2 ellipse = (Ellipse2D2) o;
        // Axes and angle are compared with ==, so values that differ only by rounding are unequal.
        // A NaN angle would make an ellipse unequal to a copy of itself.
        return getCenter().equals( ellipse.getCenter() ) &&
               getA() == ellipse.getA() &&
               getB() == ellipse.getB() &&
               getRotAngle() == ellipse.getRotAngle() &&
               getEllipsoid().equals( ellipse.getEllipsoid() );
    }

    /**
     * @return the hash code for this ellipse.
     */
    @Override
    public int hashCode() {
        // Multiplying by 3, 5 and 7 keeps equal a, b and angle values from cancelling each other
        // in the XOR. For example, a = b = 1 would otherwise give 0.
        long result = Double.doubleToLongBits( 3 * getA() ) ^ Double.doubleToLongBits( 5 * getB() ) ^ Double.doubleToLongBits( 7 * getRotAngle() );
        return super.hashCode() ^ getCenter().hashCode() ^ ( (int) ( result ^ ( result >>> 32 ) ) ) ^ getEllipsoid().hashCode();
    }

    /**
     * Returns a string representation of this ellipse.
     */
    @Override
    public String toString() {
        return getClass().getName() + "(center = " + getCenter() +
               ", a = " + getA() +
               ", b = " + getB() +
               ", rotAngle = " + getRotAngle() +
               ")";
    }

    @Override
    public ILcdPoint getStartPoint() {
        Point3D result = new Point3D();
        // Parameter 0 marks the start and 1 the end. For a full 360 degree sweep, both land on the
        // same point.
        computePointSFCT( 0, result );
        return result;
    }

    @Override
    public ILcdPoint getEndPoint() {
        Point3D result = new Point3D();
        computePointSFCT( 1, result );
        return result;
    }

    @Override
    public double getStartTangent2D() {
        return getTangent2D( 0 );
    }

    @Override
    public double getEndTangent2D() {
        return getTangent2D( 1 );
    }

    @Override
    public double getTangent2D( double aValue ) {
        return EllipseOps.tangent( aValue, center, semiMajorAxis, semiMinorAxis, rotAngle, 360, ellipsoid, this );
    }

    @Override
    public double getLength2D( double aStartTValue, double aEndTValue ) {
        return getLengthCalculator().length( aStartTValue, aEndTValue );
    }

    @Override
    public void computePointSFCT( double aTValue, ILcd3DEditablePoint aPointToSet ) {
        EllipseOps.pointAt( aTValue, aPointToSet, semiMajorAxis, semiMinorAxis, center, rotAngle, rotAngle, 360, ellipsoid );
    }

    @Override
    public String getInterpolation() {
        return "elliptical";
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2 ) {
        return EllipseOps.intersectionCount(aP1, aP2, ellipsoid, this);
    }

    /**
     * Helper method that returns the length calculation handler for this ellipse.
     */
    private synchronized EllipseLengthCalculator getLengthCalculator() {
        if ( lengthCalculator == null ) {
            // The calculator captures the current axes and angle. It is discarded by
            // invalidateBounds whenever one of them changes.
            lengthCalculator = new EllipseLengthCalculator( getCenter(), getA(), getB(), getRotAngle(), getRotAngle(), 360, ellipsoid );
        }
        return lengthCalculator;
    }
}
