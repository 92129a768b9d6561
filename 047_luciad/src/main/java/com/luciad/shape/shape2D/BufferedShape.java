package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * <p>Implementation of a two-dimensional geodesic buffer zone of a given width
 * around a base shape (the axis).</p>
 */
public class BufferedShape extends AbstractShape2D implements MutableMultiShape, ILcdCache {

    /**
     * Cap and join style values are plain ints; 1 means round, 2 means butt caps, and no other
     * value is accepted by the setters.
     */
    private static final int NO_STYLE = 0;
    /**
     * One shared stateless filter decides which base shapes are accepted, both in the constructor
     * and in addShape.
     */
    private static final BufferShapeFilter SHAPE_FILTER = new BufferShapeFilter();
    private ILcdShape fBaseShape;
    private ILcd2DEditableBounds fBounds;
    private Ellipsoid ellipsoid;
    // 1: round caps, 2: butt caps
    private int capStyle = 1;
    // 1: round joins
    private int joinStyle = 1;
    private double fWidth;
    /**
     * The cache is transient and created lazily, so it is null after deserialization and after
     * every clearShapes call.
     */
    private transient ReferenceCache cache;

    public BufferedShape() {
        this(new GeodesicPolyline3(), 0.0, TLcdEllipsoid.DEFAULT);
    }

    public BufferedShape(ILcdShape aBaseShape, double aWidth) {
        this(aBaseShape, aWidth, TLcdEllipsoid.DEFAULT);
    }

    public BufferedShape(ILcdShape aBaseShape,
                         double aWidth,
                         Ellipsoid aEllipsoid) {

        // A null base shape is accepted here without a check, but contains2D, getFocusPoint and
        // equals later dereference it.
        if (aBaseShape != null) {
            if (!SHAPE_FILTER.accept(aBaseShape)) {
                throw new IllegalArgumentException("ILcdShape type [" + String.valueOf(aBaseShape.getClass()) + "] not supported.");
            }
        }
        fBaseShape = aBaseShape;
        // The ellipsoid must be set before the width because both setters call clearShapes, which
        // only resets derived state.
        setEllipsoid(aEllipsoid);
        setWidth(aWidth);
    }

    /**
     * Moves the origin of this buffered shape to the given point.
     *
     * @param x The x coordinate of the destination point.
     * @param y The y coordinate of the destination point.
     */
    public void move2D(double x, double y) {
        // A circle shape that is also a Shape2D is moved twice: once as a whole here and once part
        // by part in the block below.
        if (fBaseShape instanceof ILcd2DEditableShape) {
            ((ILcd2DEditableShape) fBaseShape).move2D(x, y);
        }
        if (fBaseShape instanceof ILcdComplexPolygon) {
            ILcdEditableComplexPolygon circle = (ILcdEditableComplexPolygon) fBaseShape;

            // The offset is taken from the current focus point, so every part keeps its position
            // relative to that focus point.
            ILcdPoint focus = circle.getFocusPoint();
            double dx = x - focus.getX();
            double dy = y - focus.getY();

            int shapes = circle.getPolygonCount();
            for (int i = 0; i < shapes; ++i) {
                ((ILcd2DEditableShape) circle.getPolygon(i)).translate2D(dx, dy);
            }
            ((ILcdEditableComplexPolygon) fBaseShape).polygonsChanged();
        }

        // Any change to the axis makes the cached bounds and the cache contents stale, so both are
        // dropped.
        clearShapes();
    }

    /**
     * Translates this <code>EditableShape</code> by the given deltas.
     *
     * @param aDX the delta in the x-direction.
     * @param aDY the delta in the y-direction.
     */
    public void translate2D(double aDX, double aDY) {
        if (fBaseShape instanceof ILcd2DEditableShape) {
            ((ILcd2DEditableShape) fBaseShape).translate2D(aDX, aDY);
        } else if (fBaseShape instanceof ILcdComplexPolygon) {
            ILcdEditableComplexPolygon circle = (ILcdEditableComplexPolygon) fBaseShape;

            int shapes = circle.getPolygonCount();
            for (int i = 0; i < shapes; ++i) {
                ((ILcd2DEditableShape) circle.getPolygon(i)).translate2D(aDX, aDY);
            }

            ((ILcdEditableComplexPolygon) fBaseShape).polygonsChanged();
        }
        clearShapes();
    }

    /**
     * Get the width of this buffered shape.
     *
     * @return the width of this buffered shape.
     */
    public final double getWidth() {
        return fWidth;
    }

    /**
     * Sets the width of this buffered shape.
     *
     * @param aWidth the new width of this buffered shape.
     * @throws IllegalArgumentException when <code>aWidth</code> is negative.
     */
    public void setWidth(double aWidth) {
        // A width of zero is allowed and gives a buffer that only covers the axis itself; NaN
        // passes this check.
        if (aWidth < 0) {
            throw new IllegalArgumentException("Width must not be negative");
        }
        fWidth = aWidth;
        clearShapes();
    }

    /**
     * Returns the shape on which this flat buffered shape is based. Since the
     * returned value is not a copy, changing it will change this flat buffered
     * shape.
     *
     * @return The shape on which this flat buffered shape is based.
     */
    public ILcdShape getBaseShape() {
        return fBaseShape;
    }

    /**
     * Sets the shape on which this buffered shape is based.
     *
     * @param aShape the new base shape.
     * @throws IllegalArgumentException when the type of <code>aShape</code> is not supported.
     */
    public void addShape(ILcdShape aShape) {
        if (aShape != null) {
            if (!SHAPE_FILTER.accept(aShape)) {
                throw new IllegalArgumentException("ILcdShape type [" + String.valueOf(aShape.getClass()) + "] not supported.");
            }
        }

        fBaseShape = aShape;
        clearShapes();
    }

    /**
     * Invalidates the bounds and clears the cache of this shape.
     */
    public synchronized void clearShapes() {
        fBounds = null;
        clearCache();
    }

    /**
     * Returns the ellipsoid that is used for the geodesic computations of this
     * shape.
     *
     * @return The ellipsoid that is used for the geodesic computations of this
     *         shape.
     */
    public Ellipsoid getEllipsoid() {
        return ellipsoid;
    }

    /**
     * Sets the ellipsoid that will be used for the geodesic computations of this
     * shape.
     *
     * @param aEllipsoid An ellipsoid representing the earth.
     */
    public void setEllipsoid(Ellipsoid aEllipsoid) {
        ellipsoid = aEllipsoid;
        clearShapes();
    }

    /**
     * Returns the end cap style. The value can be one of:
     * <ul>
     * <li>ILcdGeoBuffer.CAP_BUTT</li>
     * <li>ILcdGeoBuffer.CAP_ROUND</li>
     * </ul>
     *
     * @return One of the predefined cap style constants.
     */
    public int getCapStyle() {
        return capStyle;
    }


    /**
     * Sets the end cap style. The value can be one of:
     * <ul>
     * <li>ILcdGeoBuffer.CAP_BUTT</li>
     * <li>ILcdGeoBuffer.CAP_ROUND</li>
     * </ul>
     *
     * @param aCapStyle One of the predefined cap style constants.
     */
    public void removeShapeAt(int aCapStyle) {
        // Only 1 (round) and 2 (butt) are valid; this method sets the cap style despite its name.
        if (aCapStyle != 2 && aCapStyle != 1) {
            throw new IllegalArgumentException("End cap style must be ILcdGeoBuffer.CAP_BUTT or ILcdGeoBuffer.CAP_ROUND.");
        }
        capStyle = aCapStyle;
        clearShapes();
    }

    /**
     * Returns the join style. The value can be one of:
     * <ul>
     * <li>ILcdGeoBuffer.JOIN_ROUND</li>
     * </ul>
     *
     * @return One of the predefined join style constants.
     */
    public int getJoinStyle() {
        return joinStyle;
    }

    /**
     * Sets the join style. The value can be one of:
     * <ul>
     * <li>ILcdGeoBuffer.JOIN_ROUND</li>
     * </ul>
     *
     * @param aJoinStyle One of the predefined join style constants.
     */
    public void insertShapeAt(int aJoinStyle) {
        // Only round joins (1) are supported; this method sets the join style despite its name.
        if (aJoinStyle != 1) {
            throw new IllegalArgumentException("Join style must be ILcdGeoBuffer.JOIN_ROUND.");
        }
        joinStyle = aJoinStyle;
        clearShapes();
    }

    /**
     * Indicates whether or not this shape contains (or encloses) the given
     * point.
     *
     * @param aP the point to be tested.
     * @return true if this shape interacts (i.e. contains or encloses) shape.
     */
    public boolean contains2D(ILcdPoint aP) {
        // Checking the bounds first is cheap and rejects most far-away points before any geodesic
        // work is done.
        if (!getBounds().contains2D(aP)) {
            return false;
        }

        if (fBaseShape.contains2D(aP)) {
            return true;
        }

        // A point axis, or one with a single vertex, buffers into a disc: the point is inside when
        // its geodesic distance is within the width.
        if (fBaseShape instanceof ILcdPoint || getPointCount() == 1) {
            return ellipsoid.geodesicDistance(getPoint(0), aP) <= getWidth();
        }

        if (fBaseShape instanceof ILcdPolygon) {
            return containsInPolyline((ILcdPolygon) fBaseShape, aP);
        }

        if (fBaseShape instanceof ILcdComplexPolygon) {
            ILcdComplexPolygon circle = (ILcdComplexPolygon) fBaseShape;

            int shapes = circle.getPolygonCount();
            for (int i = 0; i < shapes; ++i) {
                if (containsInPolyline(circle.getPolygon(i), aP)) {
                    return true;
                }
            }
            return false;
        }

        // From here on the axis is treated as an open polyline whose two end segments need cap
        // handling.
        int lPointCount = getPointCount();
        int i;

        // lEpsilon is the convergence tolerance passed to distanceToSegment; lPointDistance is how
        // close the nearest point must be to an endpoint to count as "at the end".
        double lEpsilon = 1e-12;
        double lPointDistance = 1E-2;
        GeodesicPoint lNearestPoint = new GeodesicPoint();

        if (lPointCount == 0) {
            return false;
        } else if (lPointCount == 1) {
            return getPoint(0).contains2D(aP);
        } else if (lPointCount == 2) {
            if (GeodesicUtil.distanceToSegment(getPoint(0),
                                                           getPoint(1),
                                                           aP,
                                                           ellipsoid,
                                                           lEpsilon,
                                                           lPointDistance,
                                                           lNearestPoint) <= getWidth()) {
                // round caps include everything near the segment ends
                if (getCapStyle() == 1) {
                    return true;
                }

                // With butt caps, a nearest point at the start vertex means the query point may
                // lie beyond the cap. The angle between the segment direction and the direction to
                // the point decides this; 57.2957... converts radians to degrees.
                if (ellipsoid.geodesicDistance(getPoint(0), lNearestPoint) <= lPointDistance) {
                    double lAngle = ellipsoid.forwardAzimuth(getPoint(0), getPoint(1)) * 57.29577951308232 - ellipsoid.forwardAzimuth(lNearestPoint, aP) * 57.29577951308232;

                    // This folds the difference into [0, 360). For example, 30 - 200 = -170 gives
                    // 190, which falls in (90, 270), so the point lies behind the cap.
                    if (lAngle < 0) {
                        lAngle += 360;
                    }

                    if (lAngle > 90 && lAngle < 270) {
                        return false;
                    }
                }

                if (ellipsoid.geodesicDistance(getPoint(1), lNearestPoint) <= lPointDistance) {
                    double lAngle = ellipsoid.forwardAzimuth(getPoint(1), getPoint(0)) * 57.29577951308232 - ellipsoid.forwardAzimuth(lNearestPoint, aP) * 57.29577951308232;
                    if (lAngle < 0) {
                        lAngle += 360;
                    }

                    if (lAngle > 90 && lAngle < 270) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        } else if (lPointCount > 2) {
            // The loop covers only the inner segments, from 1 to count-3; the first and last
            // segments are tested below with their cap rules.
            for (i = 1; i < lPointCount - 2; i++) {
                if (GeodesicUtil.distanceToSegment(getPoint(i),
                                                               getPoint(i + 1),
                                                               aP,
                                                               ellipsoid,
                                                               lEpsilon,
                                                               lPointDistance,
                                                               lNearestPoint) <= getWidth()) {
                    return true;
                }
            }
        }

        // First segment: with round caps, anything within the width counts. With butt caps, a
        // point behind the start vertex is rejected.
        if (GeodesicUtil.distanceToSegment(getPoint(0),
                                                       getPoint(1),
                                                       aP,
                                                       ellipsoid,
                                                       lEpsilon,
                                                       lPointDistance,
                                                       lNearestPoint) <= getWidth()) {
            if (getCapStyle() == 1) {
                return true;
            }

            if (ellipsoid.geodesicDistance(getPoint(0), lNearestPoint) <= lPointDistance) {
                double lAngle = ellipsoid.forwardAzimuth(getPoint(0), getPoint(1)) * 57.29577951308232 - ellipsoid.forwardAzimuth(lNearestPoint, aP) * 57.29577951308232;

                if (lAngle < 0) {
                    lAngle += 360;
                }

                if (lAngle > 90 && lAngle < 270) {
                    return false;
                }
            }

            return true;
        } else if (GeodesicUtil.distanceToSegment(getPoint(lPointCount - 2),
                                                       getPoint(lPointCount - 1),
                                                       aP,
                                                       ellipsoid,
                                                       lEpsilon,
                                                       lPointDistance,
                                                       lNearestPoint) <= getWidth()) {
            if (getCapStyle() == 1) {
                return true;
            }

            if (ellipsoid.geodesicDistance(getPoint(lPointCount - 1), lNearestPoint) <= lPointDistance) {
                double lAngle = ellipsoid.forwardAzimuth(getPoint(lPointCount - 1), getPoint(lPointCount - 2)) * 57.29577951308232 - ellipsoid.forwardAzimuth(lNearestPoint, aP) * 57.29577951308232;

                if (lAngle < 0) {
                    lAngle += 360;
                }

                if (lAngle > 90 && lAngle < 270) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public boolean contains2D(double x, double y) {
        return contains2D(new GeodesicPoint(x, y));
    }

    public ILcdPoint getFocusPoint() {
        return fBaseShape.getFocusPoint();
    }

    public synchronized ILcdBounds getBounds() {
        if (fBounds == null) {
            calculateBounds();
        }

        return fBounds;
    }

    /**
     * Returns the number of points of the base shape, or 1 if the base shape
     * has no point list.
     *
     * @return the number of points of the base shape.
     */
    private int getPointCount() {
        // Only EllipseShape bases expose a point list here; every other base counts as a single
        // point.
        if (fBaseShape instanceof ILcdPointList) {
            return ((ILcdPointList) fBaseShape).getPointCount();
        }
        return 1;
    }

    /**
     * Returns the point with the given index of the base shape, or the base
     * shape itself if it has no point list.
     *
     * @param aIndex the index of the point in the base shape.
     * @return the point with the given index of the base shape.
     */
    private ILcdPoint getPoint(int aIndex) {
        if (fBaseShape instanceof ILcdPointList) {
            return ((ILcdPointList) fBaseShape).getPoint(aIndex);
        }
        // This cast only holds when a non-ellipse base shape is a Point2; any other type throws
        // ClassCastException.
        return (ILcdPoint) fBaseShape;
    }

    /**
     * Recalculates the bounds of this shape.
     */
    private void calculateBounds() {
        // The bounds come from the full buffer contour, so they include the width, and they are
        // copied into an editable 2D box.
        fBounds = GeodesicUtil.bufferContour(this, ellipsoid).getBounds().cloneAs2DEditableBounds();
    }


    /**
     * The arc is treated as closed: after the open segments, the last point is joined back to the
     * first when there are more than two points.
     */
    private boolean containsInPolyline(ILcdPolygon aArc, ILcdPoint aP) {
        int lPointCount = aArc.getPointCount();
        if (lPointCount == 0) {
            return false;
        }

        if (lPointCount == 1) {
            return ellipsoid.geodesicDistance(aArc.getPoint(0), aP) <= getWidth();
        }

        double lEpsilon = 1e-12;
        double lPointDistance = 1E-2;
        GeodesicPoint lNearestPoint = new GeodesicPoint();

        // There is no cap handling here, so any point within the width of any segment is inside.
        for (int k = 0; k < lPointCount - 1; k++) {
            if (GeodesicUtil.distanceToSegment(aArc.getPoint(k),
                                                           aArc.getPoint(k + 1),
                                                           aP,
                                                           ellipsoid,
                                                           lEpsilon,
                                                           lPointDistance,
                                                           lNearestPoint) <= getWidth()) {
                return true;
            }
        }

        // With exactly two points the closing segment would repeat the first one, so it is only
        // checked for three or more points.
        if (lPointCount > 2) {
            if (GeodesicUtil.distanceToSegment(aArc.getPoint(lPointCount - 1),
                                                           aArc.getPoint(0),
                                                           aP,
                                                           ellipsoid,
                                                           lEpsilon,
                                                           lPointDistance,
                                                           lNearestPoint) <= getWidth()) {
                return true;
            }
        }

        return false;
    }

    public void insertIntoCache(Object aKey, Object aValue) {
        if (cache == null) {
            cache = new ReferenceCache();
        }
        cache.insertIntoCache(aKey, aValue);
    }

    public Object getCachedObject(Object aKey) {
        return cache == null ? null : cache.getCachedObject(aKey);
    }

    public Object removeCachedObject(Object aKey) {
        Object result = null;
        if (cache != null) {
            result = cache.removeCachedObject(aKey);
            // The cache is released once it becomes empty, so getCachedObject can again answer
            // null without a lookup.
            if (cache.size() == 0) {
                cache = null;
            }
        }
        return result;
    }

    public void clearCache() {
        cache = null;
        // Cached data of the base shape can depend on its geometry, so it is cleared together with
        // this shape's cache.
        if (fBaseShape instanceof ILcdCache) {
            ((ILcdCache) fBaseShape).clearCache();
        }
    }

    public Object clone() {
        try {
            BufferedShape cloned = (BufferedShape) super.clone();
            if (fBaseShape != null) {
                // The clone gets its own copy of the axis, so moving the clone leaves the original
                // unchanged; fBounds is still shared until it is next cleared.
                cloned.fBaseShape = (ILcdShape) fBaseShape.clone();
            }
            // The clone must not share the cache with the original, since later changes to either
            // would corrupt the other's entries.
            cloned.cache = null; // make sure the clone builds its own cache

            return cloned;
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

        // This cast relies on super.equals having already checked that the classes match.
        BufferedShape other = (BufferedShape) aObject;

        if (!fBaseShape.equals(other.fBaseShape)) {
            return false;
        }

        // Cap and join styles are not compared, so buffers that differ only in style are equal.
        if (getWidth() != other.getWidth()) {
            return false;
        }

        if (!getEllipsoid().equals(other.getEllipsoid())) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // The width's long bits are truncated to int, so only the low 32 bits of the double go
        // into the hash.
        return super.hashCode() ^
                (int) Double.doubleToLongBits(getWidth()) ^
                getEllipsoid().hashCode();
    }

    public String toString() {
        return getClass().getName() + "(axis = " + fBaseShape + ", width = " + getWidth() + ")";
    }
}
