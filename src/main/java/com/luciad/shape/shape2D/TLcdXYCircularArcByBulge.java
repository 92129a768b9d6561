package com.luciad.shape.shape2D;

import com.luciad.internal.geometry.cartesian.TLinXYCircularArcUtil;
import com.luciad.internal.util.LinNativeCallback;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>An arc represented by a start point, end point and a bulge element.</p>
 */
public class TLcdXYCircularArcByBulge extends ALcd2DEditableShape implements ILcd2DEditableCircularArcByBulge, ILcdCache {

    /** The start of the arc. */
    private TLcdXYPoint startPoint;

    /** The end of the arc. */
    private TLcdXYPoint endPoint;

    /** Reference point from which the center and radius are derived. */
    private transient TLcdXYPoint referencePoint;

    /** Lazy initialized bounds. */
    private transient ILcd2DEditableBounds fBounds;

    /** The center of the circle the arc lies on. */
    private transient TLcdXYPoint center;

    /** The radius of the circle the arc lies on. */
    private transient double radius;

    /**
     * The bulge of this arc.
     */
    private double bulge;

    /**
     * Flag which indicates if the derived members are valid
     */
    private boolean derivedValid;

    /**
     * A cache to store specific information related to this object.
     */
    private transient TLcdCache cache;

    /**
     * Creates a default arc object with 0 for start point, end point and bulge.
     */
    public TLcdXYCircularArcByBulge() {
        // The derived fields stay empty until ensureDerived fills them on first use.
        startPoint = new TLcdXYPoint();
        endPoint = new TLcdXYPoint();
        bulge = 0;
        referencePoint = null;
        fBounds = null;
        center = null;
        radius = 0;
        derivedValid = false;
        cache = null;
    }

    /**
     * Makes a new arc from the given points and bulge.
     * @param aP1S the start point of this arc
     * @param aP2S the end point of this arc
     * @param aS the bulge of this arc.
     */
    @LinNativeCallback( calledBy = "DWG Decoder" )
    public TLcdXYCircularArcByBulge( ILcdPoint aP1S,
                                     ILcdPoint aP2S,
                                     double aS ) {
        // Only the coordinates are copied, so the arc never shares the caller's points.
        this( aP1S.getX(), aP1S.getY(), aP2S.getX(), aP2S.getY(), aS );
    }

    /**
     * Makes a new arc from the given points and bulge.
     * @param aX1S the x-coordinate start point of this arc
     * @param aY1S the y-coordinate start point of this arc
     * @param aX2S the x-coordinate end point of this arc
     * @param aY2S the y-coordinate end point of this arc
     * @param aS the bulge of this arc.
     */
    public TLcdXYCircularArcByBulge( double aX1S,
                                     double aY1S,
                                     double aX2S,
                                     double aY2S,
                                     double aS ) {
        startPoint = new TLcdXYPoint();
        endPoint = new TLcdXYPoint();
        bulge = 0;
        startPoint.move2D( aX1S, aY1S );
        endPoint.move2D( aX2S, aY2S );
        bulge = aS;
        referencePoint = null;
        fBounds = null;
        center = null;
        radius = 0;
        derivedValid = false;
        cache = null;
    }

    /**
     * @return the center of the circle that this arc lies on.
     */
    @Override
    public ILcdPoint getCenter() {
        // The center, radius and reference point are computed lazily from the start point, end
        // point and bulge. Every getter that relies on them calls ensureDerived first.
        ensureDerived();
        return center;
    }

    /**
     * @return the radius of the circle that this arc lies on.
     */
    @Override
    public double getRadius() {
        ensureDerived();
        return radius;
    }

    @Override
    public double getStartAngle() {
        ensureDerived();
        return TLinXYCircularArcUtil.getStartAngle( this );
    }

    @Override
    public double getArcAngle() {
        ensureDerived();
        return TLinXYCircularArcUtil.getArcAngle( this, referencePoint );
    }

    @Override
    public ILcdPoint getFocusPoint() {
        ensureDerived();
        TLcdXYPoint ptSFCT = new TLcdXYPoint();
        TLinXYCircularArcUtil.getFocusPoint(this, ptSFCT);
        return ptSFCT;
    }

    @Override
    public boolean contains2D( double x, double y ) {
        ensureDerived();
        return TLinXYCircularArcUtil.contains2D(this, x, y);
    }

    @Override
    public synchronized ILcdBounds getBounds() {
        // The derived values are ensured before the bounds are computed, because the bounds depend
        // on the center and radius.
        ensureDerived();
        if ( fBounds == null ) {
            fBounds = new TLcdXYBounds();
            TLinXYCircularArcUtil.getBounds( this, fBounds );
        }
        return fBounds;
    }

    @Override
    public void translate2D( double dx, double dy ) {
        ensureDerived();
        // After the translation, every derived value is stale, so it is invalidated and recomputed
        // on next use.
        TLinXYCircularArcUtil.translate2D( this, dx, dy );
        invalidateDerived();
    }

    @Override
    public double getBulge() {
        return bulge;
    }

    @Override
    public void setBulge( double aBulge ) {
        this.bulge = aBulge;
        invalidateDerived();
    }

    @Override
    public void moveStartPoint2D( double x, double y ) {
        startPoint.move2D( x, y );
        invalidateDerived();
    }

    @Override
    public void moveEndPoint2D( double x, double y ) {
        endPoint.move2D( x, y );
        invalidateDerived();
    }

    @Override
    public void translateStartPoint2D( double dx, double dy ) {
        moveStartPoint2D( startPoint.getX() + dx, startPoint.getY() + dy );
    }

    @Override
    public void translateEndPoint2D( double dx, double dy ) {
        moveEndPoint2D( endPoint.getX() + dx, endPoint.getY() + dy );
    }

    @Override
    public ILcdPoint getStartPoint() {
        // The mutable start point is returned directly. Moving it bypasses invalidateDerived.
        return startPoint;
    }

    @Override
    public ILcdPoint getEndPoint() {
        return endPoint;
    }

    @Override
    public double getStartTangent2D() {
        ensureDerived();
        return TLinXYCircularArcUtil.getStartTangent2D(this);
    }

    @Override
    public double getEndTangent2D() {
        ensureDerived();
        return TLinXYCircularArcUtil.getEndTangent2D(this);
    }

    @Override
    public double getTangent2D( double aTValue ) {
        ensureDerived();
        return TLinXYCircularArcUtil.getTangent2D( this, aTValue );
    }

    @Override
    public double getLength2D( double aStartTValue, double aEndTValue ) {
        ensureDerived();
        return TLinXYCircularArcUtil.getLength2D( this, aStartTValue, aEndTValue );
    }

    @Override
    public String getInterpolation() {
        return "circularArc2PointWithBulge";
    }

    @Override
    public void computePointSFCT( double aTValue, com.luciad.shape.shape3D.ILcd3DEditablePoint aPtSFCT ) {
        ensureDerived();
        // Check if this arc is actually a line.
        if ( Math.abs( getBulge() ) > 1e-10 ) {
            TLinXYCircularArcUtil.computePointSFCT( this, aTValue, aPtSFCT );
        } else {
            // Parametric line between start and end point.
            interpolateLinear( getStartPoint(), getEndPoint(), aTValue, aPtSFCT );
        }
    }

    /**
     * The z values are interpolated too. For example, t 0.5 between (0,0) and (2,4) gives (1,2).
     */
    private void interpolateLinear( ILcdPoint beforePointSWCS, ILcdPoint afterPointSWCS, double interpolation, com.luciad.shape.shape3D.ILcd3DEditablePoint  result ) {
        double dx = afterPointSWCS.getX() - beforePointSWCS.getX();
        double dy = afterPointSWCS.getY() - beforePointSWCS.getY();
        double dz = afterPointSWCS.getZ() - beforePointSWCS.getZ();
        result.move3D( beforePointSWCS.getX() + dx * interpolation, beforePointSWCS.getY() + dy * interpolation, beforePointSWCS.getZ() + dz * interpolation );
    }

    /**
     * Adds an object to the cache indicated by the given key.
     *
     * @param key    key of the cache data object.
     * @param object new cached data object.
     */
    @Override
    public void insertIntoCache( Object key, Object object ) {
        if ( cache == null ) {
            cache = new TLcdCache();
        }
        cache.insertIntoCache( key, object );
    }

    /**
     * Gets the cache associated to the given key.
     *
     * @param key key of the cached data object.
     */
    @Override
    public Object getCachedObject( Object key ) {
        return cache == null ? null : cache.getCachedObject( key );
    }

    /**
     * Removes the cache associated to the given key.
     *
     * @param key key of the cached data object.
     */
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

    /**
     * Clears the cache of this object.
     */
    @Override
    public void clearCache() {
        cache = null;
    }

    /**
     * <p>Returns a clone of this arc.</p>
     *
     * @return a clone of this arc.
     */
    @Override
    public Object clone() {
        TLcdXYCircularArcByBulge dupl = (TLcdXYCircularArcByBulge) super.clone();
        // The endpoints are copied so the clone moves independently of this arc. The derived
        // fields are reset and rebuilt lazily.
        dupl.startPoint = new TLcdXYPoint( startPoint );
        dupl.endPoint = new TLcdXYPoint( endPoint );
        dupl.referencePoint = null;
        dupl.center = null;
        dupl.radius = 0;
        dupl.fBounds = null;
        dupl.derivedValid = false;
        dupl.cache = null;
        return dupl;
    }

    /**
     * <p>Compares this TLcdXYCircularArcByBulge to another object.</p>
     *
     * @param o Object to compare to.
     * @return true
     * <ul>
     * <li>if the specified object is this TLcdXYCircularArcByBulge,</li>
     * <li>or if the specified object is an instance of TLcdXYCircularArcByBulge
     * and if this TLcdXYCircularArcByBulge and the provided TLcdXYCircularArcByBulge have identical</li>
     * <ul>
     * <li>start point</li>
     * <li>end point</li>
     * <li>bulge </li>
     * </ul>
     * </ul>
     */
    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }
        if ( ! super.equals( o ) ) {
            return false;
        }
        TLcdXYCircularArcByBulge arc = (TLcdXYCircularArcByBulge) o;
        // The bulge is compared with ==, so 0.0 and -0.0 count as equal. hashCode maps both to 0
        // to stay consistent with that.
        if ( bulge != arc.bulge ) {
            return false;
        }
        if ( !startPoint.equals( arc.startPoint ) ) {
            return false;
        }
        if ( ! endPoint.equals( arc.endPoint ) ) {
            return false;
        }
        return true;
    }

    /**
     * This override must be conform with the equals override.
     */
    @Override
    public int hashCode() {
        ensureDerived();
        int result = super.hashCode();
        // Both 0.0 and -0.0 are hashed as 0, because their bit patterns differ even though ==
        // treats them as equal.
        long bitBulge = bulge == 0.0 ? 0 : Double.doubleToLongBits( bulge );
        result = 31 * result + (int) ( bitBulge ^ ( bitBulge >>> 32 ) );
        result = 31 * result + startPoint.hashCode();
        result = 31 * result + endPoint.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(start = " + getStartPoint() +
               ", end = " + getEndPoint() +
               ", bulge = " + getBulge() +
               ")";
    }

    /**
     * Invalidate the derived members of this arc.
     */
    private synchronized void invalidateDerived() {
        // Only a flag is cleared here. The center and reference point objects are reused and
        // overwritten by ensureDerived.
        derivedValid = false;
        fBounds = null;
        clearCache();
    }

    /**
     * Calculate the derived members of this arc, if required
     */
    private synchronized void ensureDerived() {
        if ( ! derivedValid ) {
            if ( center == null ) {
                center = new TLcdXYPoint();
            }
            if ( referencePoint == null ) {
                referencePoint = new TLcdXYPoint();
            }
            // The reference point must be computed first, because computeRadius derives both the
            // radius and the center from it.
            TLinXYCircularArcUtil.getMidPoint( this, referencePoint );
            radius = TLinXYCircularArcUtil.getCenterAndRadius( this, referencePoint, center );
            // The flag is set last, inside the lock, so no other caller sees it as true before the
            // values are filled in.
            derivedValid = true;
        }
    }

    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2 ) {
        return TLinXYCircularArcUtil.getLineSegmentIntersectionCount(this, aP1, aP2);
    }
}
