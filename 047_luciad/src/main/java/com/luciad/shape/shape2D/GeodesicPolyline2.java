package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Buffer3;

/**
 * <p>Implementation of a two-dimensional geodesic polyline.</p>
 *
 */
public class GeodesicPolyline2 extends PointListShape implements AreaShape, MutableOrientedPointSequence2D {

    static final long serialVersionUID = 8303842181458261032L;

    private Ellipsoid ellipsoid;
    /**
     * -1 marks the orientation as not yet computed; every geometry change resets it to -1.
     */
    private int fOrientation = -1;

    public GeodesicPolyline2() {
        ellipsoid = TLcdEllipsoid.DEFAULT;
    }

    public GeodesicPolyline2(MutablePointSequence2D aPointList) {
        super(aPointList);
        ellipsoid = TLcdEllipsoid.DEFAULT;
    }

    public GeodesicPolyline2(MutablePointSequence2D aPointList,
                             Ellipsoid aEllipsoid) {
        super(aPointList);
        this.ellipsoid = aEllipsoid;
    }

    /**
     * A constructor that copies another polyline, optionally cloning its point list.
     */
    public GeodesicPolyline2(final GeodesicPolyline2 aOther,
                             final boolean aDeepCopy) {
        setEllipsoid(aOther.getEllipsoid());
        // Only a Buffer3 point list can be deep-copied here; otherwise, even with aDeepCopy, both
        // polylines share one list.
        if (aDeepCopy && aOther.get2DEditablePointList() instanceof Buffer3) {
            set2DEditablePointList((MutablePointSequence2D) ((Buffer3) aOther.get2DEditablePointList()).clone());
        } else {
            set2DEditablePointList(aOther.get2DEditablePointList());
        }
    }

    /**
     * Returns the ellipsoid that is used for the geodesic computations of this
     * polyline.
     *
     * @return The ellipsoid that is used for the geodesic computations of this
     *         polyline.
     */
    public Ellipsoid getEllipsoid() {
        return ellipsoid;
    }

    /**
     * Sets the ellipsoid that will be used for the geodesic computations of this
     * polyline.
     *
     * @param aEllipsoid an ellipsoid representing the earth.
     */
    public void setEllipsoid(Ellipsoid aEllipsoid) {
        ellipsoid = aEllipsoid;
        geodesicDelegate = null;
        clearCache();
        invalidateBounds();
        invalidateOrientation();
    }

    /**
     * Calculates the orientation of the point sequence.
     * <p/>
     * If the ellipsoid is a sphere, {@link GeodesicPolygonUtil} is used; otherwise
     * {@link GeodesicUtil} computes it with the ellipsoid.
     */
    private void calculateOrientation() {
        // A sphere allows the simpler spherical computation; other ellipsoids need the ellipsoidal
        // one.
        if (ellipsoid.isSphere()) {
            fOrientation = TLcdSphereUtil.orientation2D(this);
        } else {
            fOrientation = TLcdEllipsoidUtil.orientation2D(this, ellipsoid);
        }
    }

    public synchronized int getOrientation() {
        if (fOrientation == -1) {
            calculateOrientation();
        }
        return fOrientation;
    }

    private void invalidateOrientation() {
        fOrientation = -1;
    }

    /**
     * The orientation set here is kept until the next geometry or ellipsoid change, and it is not
     * checked against the points.
     */
    public final void setOrientation(int aOrientation) {
        fOrientation = aOrientation;
    }

    public void set2DEditablePointList(MutablePointSequence2D aPointList) {
        super.set2DEditablePointList(aPointList);
        invalidateOrientation();
    }

    public void move2DPoint(int aIndex, double aX, double aY) {
        super.move2DPoint(aIndex, aX, aY);
        invalidateOrientation();
    }

    public void translate2DPoint(int aIndex, double aDX, double aDY) {
        super.translate2DPoint(aIndex, aDX, aDY);
        invalidateOrientation();
    }

    public void insert2DPoint(int aIndex, double aX, double aY) {
        super.insert2DPoint(aIndex, aX, aY);
        invalidateOrientation();
    }

    public void removePointAt(int aIndex) {
        super.removePointAt(aIndex);
        invalidateOrientation();
    }

    /**
     * Computes the current bounds of this polyline.
     */
    protected void calculateBounds() {
        fBounds = new GeoBox2D();
        ShapeBounds.computeBounds2D(this, ellipsoid, fBounds);
    }

    private InterpolatedPath geodesicDelegate = null;

    private InterpolatedPath getGeodesicDelegate() {
        InterpolatedPath delegate = geodesicDelegate;
        if (delegate == null) {
            // The interpolated path is cached and is not reset by point edits, only by
            // setEllipsoid and clone.
            delegate = InterpolatedPath.createGeodesic(this, getEllipsoid(), true, false);
            geodesicDelegate = delegate;
        }
        return delegate;
    }

    public void computePointSFCT(double aSFCT,
                                 ILcd3DEditablePoint aPoint3D) {
        getGeodesicDelegate().computePointSFCT(aSFCT, aPoint3D);
    }

    public ILcdPoint getEndPoint() {
        return getGeodesicDelegate().getEndPoint();
    }

    public double getEndTangent2D() {
        return getGeodesicDelegate().getEndTangent2D();
    }

    public String getInterpolation() {
        return "geodesic";
    }

    public double getLength2D(double aSFCT1,
                              double aSFCT2) {
        return getGeodesicDelegate().getLength2D(aSFCT1, aSFCT2);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aPoint2D1,
                                               ILcdPoint aPoint2D2) {
        return getGeodesicDelegate().getLineSegmentIntersectionCount(aPoint2D1, aPoint2D2);
    }

    public ILcdPoint getStartPoint() {
        return getGeodesicDelegate().getStartPoint();
    }

    public double getStartTangent2D() {
        return getGeodesicDelegate().getStartTangent2D();
    }

    public double getTangent2D(double aSFCT) {
        return getGeodesicDelegate().getTangent2D(aSFCT);
    }

    /**
     * Indicates whether or not this shape contains the given point.
     *
     * @param aPoint2D the point to be tested.
     * @return true if this shape contains the given point, false otherwise.
     */
    public boolean contains2D(ILcdPoint aPoint2D) {
        return TLcdSphereUtil.polygonContains2D(this, aPoint2D);
    }

    /**
     * Indicates whether or not this shape contains the given point.
     *
     * @param aX the x coordinate for the point to be tested.
     * @param aY the y coordinate for the point to be tested.
     * @return true if this shape contains the given point, false otherwise.
     */
    public boolean contains2D(double aX, double aY) {
        return TLcdSphereUtil.polygonContains2D(this, aX, aY);
    }

    public Object clone() {
        // The copied path still refers to the original polyline, so it is dropped and rebuilt
        // lazily for the clone.
        final Object clone = super.clone();
        ((GeodesicPolyline2) clone).geodesicDelegate = null;
        return clone;
    }
}
