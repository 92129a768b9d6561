/*
 * Models a two-point line segment measured along the geodesic of an ellipsoid, which is
 * TLcdEllipsoid.DEFAULT when the two-argument constructor is used. Bounds are computed by
 * ShapeBounds with that ellipsoid, and point containment by TLcdEllipsoidUtil. Every curve query,
 * such as points, tangents, length and intersections, is forwarded to one lazily built
 * InterpolatedPath. setEllipsoid drops that path and invalidates the bounds, and clone drops the
 * path, so the next query rebuilds them against the current ellipsoid.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;

/**
 * <p>Implementation of a two-dimensional geodesic line segment.</p>
 */
public class GeodesicSegment extends TwoPointShape implements ILcdCurve, MutablePolygon2D, ILcdCache {

    static final long serialVersionUID = 7574150947706153158L;
    private Ellipsoid ellipsoid;

    public GeodesicSegment(ILcd2DEditablePoint aPoint1, ILcd2DEditablePoint aPoint2) {
        super(aPoint1, aPoint2);
        this.ellipsoid = TLcdEllipsoid.DEFAULT;
    }

    public GeodesicSegment(ILcd2DEditablePoint aPoint1, ILcd2DEditablePoint aPoint2, Ellipsoid aEllipsoid) {
        super(aPoint1, aPoint2);
        this.ellipsoid = aEllipsoid;
    }

    public Ellipsoid getEllipsoid() {
        return ellipsoid;
    }

    /**
     * Clearing the delegate and the bounds makes later length, tangent and bounds queries use the
     * new ellipsoid; without it they would keep answers computed for the old one.
     */
    public void setEllipsoid(Ellipsoid aEllipsoid) {
        this.ellipsoid = aEllipsoid;
        geodesicDelegate = null;
        invalidateBounds();
    }

    /**
     * Computes the current bounds of this segment.
     */
    protected void calculateBounds() {
        // The box is filled completely before it is assigned, so fBounds never points at a
        // half-computed box.
        GeoBox2D lBounds = new GeoBox2D();
        ShapeBounds.computeBounds2D(this, getEllipsoid(), lBounds);
        fBounds = lBounds;
    }


    /**
     * The endpoints are passed in order 0 then 1, together with this segment's own ellipsoid, so
     * two segments with equal endpoints but different ellipsoids can answer differently.
     */
    public boolean contains2D(ILcdPoint aP) {
        return TLcdEllipsoidUtil.contains2D(ellipsoid, getPoint(0), getPoint(1), aP);
    }

    public boolean contains2D(double aX, double aY) {
        return contains2D(new GeodesicPoint(aX, aY));
    }

    public Object clone() {
        try {
            GeodesicSegment segment = (GeodesicSegment) super.clone();
            // The endpoints are cloned so that moving a point of the copy leaves the original
            // untouched; a null endpoint stays null.
            if (segment.fPoint1 != null) {
                segment.fPoint1 = (ILcd2DEditablePoint) fPoint1.clone();
            }
            if (segment.fPoint2 != null) {
                segment.fPoint2 = (ILcd2DEditablePoint) fPoint2.clone();
            }
            // The copied delegate was built against the original's endpoint objects, so it is
            // cleared and rebuilt on first use from the cloned points.
            segment.geodesicDelegate = null;
            return segment;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public boolean equals(Object aObject) {
        if (this == aObject) {
            return true;
        }

        if (super.equals(aObject) == false) {
            return false;
        }

        GeodesicSegment other = (GeodesicSegment) aObject;

        // Beyond what super.equals compares, two segments also differ when their ellipsoids
        // differ; hashCode mixes in the ellipsoid hash to stay consistent with this.
        if (!getEllipsoid().equals(other.getEllipsoid())) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return super.hashCode() ^
                getEllipsoid().hashCode();
    }

    private InterpolatedPath geodesicDelegate = null;

    /**
     * The path is built lazily and read through a local variable, so concurrent callers at worst
     * build it twice. Ellipsoid changes reset it; endpoint changes do not.
     */
    private InterpolatedPath getGeodesicDelegate() {
        InterpolatedPath delegate = geodesicDelegate;
        if (delegate == null) {
            delegate = InterpolatedPath.createGeodesic(this, getEllipsoid(), false, false);
            geodesicDelegate = delegate;
        }
        return delegate;
    }

    /**
     * aSFCT is handed unchanged to the interpolated path, which writes the computed position into
     * aPoint3D.
     */
    public void computePointSFCT(double aSFCT, ILcd3DEditablePoint aPoint3D) {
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

    public double getLength2D(double aSFCT1, double aSFCT2) {
        return getGeodesicDelegate().getLength2D(aSFCT1, aSFCT2);
    }

    public int getLineSegmentIntersectionCount(ILcdPoint aPoint2D1, ILcdPoint aPoint2D2) {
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
}
