package com.luciad.internal.view.grid.cache;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.h;
import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.aP;
import com.luciad.shape.shape2D.aQ;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.m;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stores horizontal and vertical line segments as intervals per fixed coordinate, and derives
 * lines, points, centroids and polygons from them.
 * This class does not paint itself, it only stores the line segments.
 **/
public abstract class GridCache<S extends aQ, T extends TLcdXYPoint, V extends aP, U> implements h {


    /**
     * Keyed by the exact fixed x or y of each segment, so values that differ only by rounding
     * noise land on separate lines.
     */
    private final Map<Double, TreeSet<Interval>> horizontalLines = new HashMap<Double, TreeSet<Interval>>();
    private final Map<Double, TreeSet<Interval>> verticalLines = new HashMap<Double, TreeSet<Interval>>();
    /**
     * Counts every addSegment call, including merged and zero-length segments, so it can exceed
     * the number of stored intervals.
     */
    private int lineCount = 0;
    private final boolean cacheEnabled;
    /**
     * Filled only once by getAllShapes when caching is on; never cleared, so segments added later
     * are not reflected.
     */
    private final List<S> cachedShapes = new ArrayList<S>();
    /**
     * Keyed by CacheKey; like cachedShapes, entries are never invalidated by addSegment.
     */
    private final Map<Object, Collection<S>> shapeCache = new HashMap<Object, Collection<S>>();
    private m fBounds;

    protected GridCache(boolean aCacheEnabled) {
        cacheEnabled = aCacheEnabled;
    }

    /**
     * Creates a point for the given coordinate.
     */
    protected abstract T createPoint(double aX, double aY, U anItemConstructorParam);

    /**
     * Creates a line with the given fixed coordinate.
     */
    protected abstract S createLine(U aLineConstructorParam, Axis aLineOrientation, double fixedY);

    /**
     * Creates a polygon from the given corner points and centroid.
     */
    protected abstract V createPolygon(ILcd2DEditablePoint[] aPointArray, ILcdPoint aCentroid, U aPolygonConstructorParam);

    /**
     * Checks whether the two zones overlap.
     *
     * @param aBlocZ1 block 1
     * @param aBlocZ2 block 2
     * @param aFixedCoordinate specifies which coordinates in aBlocZ1 and aBlocZ2 are fixed
     * @param aTouchIsOkay true if touching segments returns true
     */
    protected abstract boolean overlaps(U aBlocZ1, U aBlocZ2, Axis aFixedCoordinate, boolean aTouchIsOkay);

    /**
     * Translates the given value on the given axis to block coordinates
     * @param aLatLonCoordinate value on aLatLonAxis
     * @param aLatLonAxis the axis of the value
     * @return the block value which the given value falls into
     */
    protected abstract U toCoordinate(double aLatLonCoordinate, Axis aLatLonAxis);

    /**
     * Is the given point inside the area
     * @param aFixedValue fixed coordinate of the line
     * @param aStart start of the interval on the line
     * @param aFixedCoordinate axis of the fixed coordinate
     * @param aBlocZ the area to check against
     * @return true if the point lies inside aBlocZ
     */
    protected abstract boolean isInside(double aFixedValue, double aStart, Axis aFixedCoordinate, U aBlocZ);

    /**
     * @return the size of a block
     */
    protected abstract double getCellSize(U aZ);

    public int getLineCount() {
        return lineCount;
    }

    /**
     * Rounds to a multiple of 1e-8, e.g. 0.30000000000000004 becomes 0.3 (up to floating error),
     * so nearby centres share a map key.
     */
    public static double snap(double aValue) {
        // snap to a grid to help compare doubles
        double penMag = 1e-8;
        return Math.round((aValue / penMag)) * penMag;
    }

    /**
     * Adds the segment to this grid.
     *
     * @param aX1 x start coordinate
     * @param aY1 y start coordinate
     * @param aX2 x end coordinate
     * @param aY2 y end coordinate
     */
    public void addSegment(double aX1, double aY1, double aX2, double aY2) {

        // Counted before the orientation check, so a diagonal segment still increments the count
        // before the exception is thrown.
        lineCount++;

        // The first segment seeds the bounds at its start point; later segments only grow them.
        if (fBounds == null) {
            fBounds = new TLcdXYBounds();
            fBounds.move2D(aX1, aY1);
            fBounds.setToIncludePoint2D(aX2, aY2);
        } else {
            fBounds.setToIncludePoint2D(aX1, aY1);
            fBounds.setToIncludePoint2D(aX2, aY2);
        }

        // Uses exact equality, so a segment is vertical only if both x values are identical
        // doubles.
        if (isSame(aX1, aX2)) {

            TreeSet<Interval> y = verticalLines.get(aX1);
            if (y == null) {
                y = new TreeSet<Interval>();
                verticalLines.put(aX1, y);
            }
            double sy = Math.min(aY1, aY2);
            double ey = Math.max(aY1, aY2);
            Interval interval = new Interval(sy, ey);
            // A zero-length segment is added without merging; TreeSet ignores it if an interval
            // with the same start exists.
            if (isSame(sy, ey)) {
                y.add(interval);
            } else {
                // Also stores the end as a zero-length interval so the end point appears in
                // getPoints and acts as a corner in buildGridAreas. E.g. segment 0..10 stores
                // [0,10] and [10,10].
                Interval pointInterval = new Interval(ey, ey);
                insertMerged(y, interval);
                insertMerged(y, pointInterval);
            }

        } else if (isSame(aY1, aY2)) {

            TreeSet<Interval> x = horizontalLines.get(aY1);
            if (x == null) {
                x = new TreeSet<Interval>();
                horizontalLines.put(aY1, x);
            }
            double sx = Math.min(aX1, aX2);
            double ex = Math.max(aX1, aX2);
            Interval interval = new Interval(sx, ex);
            if (isSame(sx, ex)) {
                x.add(interval);
            } else {
                Interval pointInterval = new Interval(ex, ex);
                insertMerged(x, interval);
                insertMerged(x, pointInterval);
            }

        } else {
            throw new IllegalArgumentException("Line should be horizontal or vertical");
        }
    }

    /**
     * Intervals compare by start only, so ceiling with equal start finds the existing one; its end
     * is widened instead of adding a duplicate that the set would drop.
     */
    private void insertMerged(NavigableSet<Interval> line, Interval newInterval) {
        Interval existingInterval = line.ceiling(newInterval);
        if (existingInterval != null && existingInterval.compareStart(newInterval) == 0) {
            existingInterval.setEnd(Math.max(existingInterval.getEnd(), newInterval.getEnd()));
        } else {
            line.add(newInterval);
        }
    }


    public Collection<S> getAllShapes() {
        // An empty cache is treated as not yet computed, so an empty grid is rescanned on every
        // call.
        if (cacheEnabled && !cachedShapes.isEmpty()) {
            return cachedShapes;
        }
        // With caching on, results are written straight into the cached list and returned by
        // reference.
        List<S> coll = cacheEnabled ? cachedShapes : new ArrayList<S>();
        collectShapes(horizontalLines, Axis.Y, null, true, coll);
        collectShapes(verticalLines, Axis.X, null, true, coll);
        return coll;
    }

    /**
     * Return all shapes (one shape per collection) in grid matching zone
     */
    public Collection<S> getShapes(U aZ, boolean aTouchIsOkay) {
        return getShapesAlongAxis(aZ, aTouchIsOkay, null);
    }


    /**
     * Return all shapes (one shape per collection) in grid matching zone, either horizontal blocs, vertical blocs, or both
     */
    public Collection<S> getShapesAlongAxis(U aZ, boolean aTouchIsOkay, Axis aVerticality) {
        if (cacheEnabled) {
            CacheKey key = new CacheKey(aZ, aTouchIsOkay, aVerticality);
            Collection<S> shapes = shapeCache.get(key);
            if (shapes == null) {
                shapes = computeShapes(aZ, aTouchIsOkay, aVerticality);
                shapeCache.put(key, shapes);
            }
            return shapes;
        } else {
            return computeShapes(aZ, aTouchIsOkay, aVerticality);
        }
    }

    private Collection<S> computeShapes(U aZ, boolean aTouchIsOkay, Axis aVerticality) {
        Collection<S> coll = new ArrayList<>();
        if (aVerticality == null || aVerticality == Axis.Y) {
            collectShapes(horizontalLines, Axis.Y, aZ, aTouchIsOkay, coll);
        }
        if (aVerticality == null || aVerticality == Axis.X) {
            collectShapes(verticalLines, Axis.X, aZ, aTouchIsOkay, coll);
        }
        return coll;
    }

    /**
     * Collects all shapes from aLines and adds them to aCollection
     * @param aLines lines to collect the shapes from
     * @param aFixedCoordinate The axis along which the aLines are situated
     * @param aBlocZ for clipping to relevant elements on a certain scale level. If a shape isn't inside this aBlocZ, it will not be added to the list
     * @param aTouchIsOkay True if a line is okay if it touches with another line.
     * @param aCollection the collection in which to store the collected shapes
     */
    private void collectShapes(Map<Double, TreeSet<Interval>> aLines, Axis aFixedCoordinate, U aBlocZ, boolean aTouchIsOkay, Collection<S> aCollection) {
        for (Map.Entry<Double, TreeSet<Interval>> entry : aLines.entrySet()) {
            double fixedValue = entry.getKey();
            U collectionZ = toCoordinate(fixedValue, aFixedCoordinate);
            // aBlocZ is null here when called from getAllShapes; overlaps must accept a null
            // second zone.
            if (overlaps(collectionZ, aBlocZ, aFixedCoordinate, aTouchIsOkay)) {
                S shape = null;
                int shapeSize = 0;
                double lastEnd = 0;
                for (Interval interval : entry.getValue()) {
                    double start = interval.getStart();
                    double end = interval.getEnd();
                    if (shape == null) {
                        // Skips leading zero-length intervals so a line never starts at a lone
                        // point.
                        if (isSame(start, end)) {
                            continue;
                        }
                        shape = createLine(collectionZ, aFixedCoordinate, fixedValue);
                        shapeSize = 0;
                        lastEnd = end;
                        shape.insert2DPoint(shapeSize++, aFixedCoordinate == Axis.Y ? start : fixedValue, aFixedCoordinate == Axis.Y ? fixedValue : start);
                        aCollection.add(shape);
                    } else if (start <= lastEnd) {
                        shape.insert2DPoint(shapeSize++, aFixedCoordinate == Axis.Y ? start : fixedValue, aFixedCoordinate == Axis.Y ? fixedValue : start);
                        lastEnd = Math.max(lastEnd, end);
                    } else {
                        shape = createLine(collectionZ, aFixedCoordinate, fixedValue);
                        shapeSize = 0;
                        lastEnd = end;
                        shape.insert2DPoint(shapeSize++, aFixedCoordinate == Axis.Y ? start : fixedValue, aFixedCoordinate == Axis.Y ? fixedValue : start);
                        aCollection.add(shape);
                    }
                }
            }
        }
    }

    public Collection<T> getPoints(U aBlocZ) {
        // A set, so points created equal by createPoint are reported once.
        Set<T> coll = new HashSet<T>();
        collectPoints(aBlocZ, horizontalLines, Axis.Y, coll);
        collectPoints(aBlocZ, verticalLines, Axis.X, coll);
        return coll;
    }

    /**
     * Collects the interval start points that fall inside aBlocZ and adds a point for each to aPointCollection
     */
    private void collectPoints(U aBlocZ, Map<Double, TreeSet<Interval>> aCoordinateIntervalMap, Axis aFixedCoordinate, Collection<T> aPointCollection) {
        for (Map.Entry<Double, TreeSet<Interval>> entry : aCoordinateIntervalMap.entrySet()) {
            double fixedValue = entry.getKey();
            U z = toCoordinate(fixedValue, aFixedCoordinate);
            // Touching is never allowed here, unlike the caller-controlled flag for shapes.
            if (overlaps(z, aBlocZ, aFixedCoordinate, false)) {
                for (Interval interval : entry.getValue()) {
                    double start = interval.getStart();
                    if (isInside(fixedValue, start, aFixedCoordinate, aBlocZ)) {
                        aPointCollection.add(aFixedCoordinate == Axis.Y ? createPoint(start, fixedValue, aBlocZ) : createPoint(fixedValue, start, aBlocZ));
                    }
                }
            }
        }
    }

    public Collection<T> getCentroids(U aBlocZ) {
        Map<TLcdXYPoint, GridArea> areas = buildGridAreas(aBlocZ);

        List<T> centroids = new ArrayList<T>();
        for (GridArea gridArea : areas.values()) {
            // getCentroid returns the result of createPoint, so the cast to T holds.
            T centroid = (T) gridArea.getCentroid(aBlocZ);
            if (centroid != null) {
                centroids.add(centroid);
            }
        }
        return centroids;
    }

    public Collection<V> getPolygons(U aBlocZ) {
        Map<TLcdXYPoint, GridArea> areas = buildGridAreas(aBlocZ);
        Collection<V> polygons = new ArrayList<V>();
        for (GridArea gridArea : areas.values()) {
            V polygon = (V) gridArea.getPolygon(aBlocZ);
            if (polygon != null) {
                polygons.add(polygon);
            }
        }
        return polygons;
    }

    @SuppressWarnings({"SimplifiableIfStatement"})
    private Map<TLcdXYPoint, GridArea> buildGridAreas(Object aBlocZ) {

        Map<TLcdXYPoint, GridArea> gridAreas = new HashMap<TLcdXYPoint, GridArea>();

        double size = getCellSize((U) aBlocZ);
        // Half a cell; centres are placed half a cell away from a line or corner on each side.
        double append = size / 2;

        // *** Vertical line connections, horizontal grid box ***
        for (Map.Entry<Double, TreeSet<Interval>> lineEntry : verticalLines.entrySet()) {
            double x = lineEntry.getKey();
            if (overlaps(toCoordinate(x, Axis.X), (U) aBlocZ, Axis.X, false)) {
                TreeSet<Interval> y = lineEntry.getValue();
                // endIndex marks the last interval, normally the zero-length end point added by
                // addSegment.
                int endIndex = y.size() - 1;
                int intervalIndex = 0;
                for (Interval interval : y) {
                    double start = interval.getStart();
                    boolean startInside = overlaps(toCoordinate(start, Axis.Y), (U) aBlocZ, Axis.Y, false);
    
                    int i = intervalIndex++;
                    // The first interval starting outside the zone is clamped to the cell boundary
                    // below it; only the two corners above that boundary are recorded. E.g. size
                    // 10, start 23 gives coord 20 and centre y 25.
                    if (i == 0 && !startInside) {
                        // Vertical line extends outside 'aBlocZ' at the start
                        double coord = Math.floor(start / size) * size;
                        putArea(CornerPosition.LOWER_LEFT, x + append, coord + append, x, start, gridAreas);
                        putArea(CornerPosition.LOWER_RIGHT, x - append, coord + append, x, start, gridAreas);
                    } else if (i == endIndex && !startInside) {
                        // Vertical line extends outside 'aBlocZ' at the end
                        double coord = Math.floor(start / size) * size;
                        putArea(CornerPosition.UPPER_LEFT, x + append, coord + append, x, start, gridAreas);
                        putArea(CornerPosition.UPPER_RIGHT, x - append, coord + append, x, start, gridAreas);
                    } else if (startInside) {
                        // Interval start is inside 'aBlocZ'
                        putArea(CornerPosition.LOWER_LEFT, x + append, start + append, x, start, gridAreas);
                        putArea(CornerPosition.LOWER_RIGHT, x - append, start + append, x, start, gridAreas);
                        putArea(CornerPosition.UPPER_LEFT, x + append, start - append, x, start, gridAreas);
                        putArea(CornerPosition.UPPER_RIGHT, x - append, start - append, x, start, gridAreas);
                    }
                }
            }
        }

        // *** Horizontal line connections, vertical grid box ***
        for (Map.Entry<Double, TreeSet<Interval>> lineEntry : horizontalLines.entrySet()) {
            double y = lineEntry.getKey();                        
            if (overlaps(toCoordinate(y, Axis.Y), (U) aBlocZ, Axis.Y, false)) {
                TreeSet<Interval> x = lineEntry.getValue();
                int endIndex = x.size() - 1;
                int intervalIndex = 0;
                for (Interval interval : x) {
                    double start = interval.getStart();
                    boolean startInside = overlaps(toCoordinate(start, Axis.X), (U) aBlocZ, Axis.X, false);
                    int i = intervalIndex++;
                    if (i == 0 && !startInside) {
                        // Horizontal line extends outside 'aBlocZ' at the start
                        double coord = Math.floor(start / size) * size;
                        putArea(CornerPosition.LOWER_LEFT, coord + append, y + append, start, y, gridAreas);
                        putArea(CornerPosition.UPPER_LEFT, coord + append, y - append, start, y, gridAreas);
                    } else if (i == endIndex && !startInside) {
                        // Horizontal line extends outside 'aBlocZ' at the end
                        double coord = Math.floor(start / size) * size;
                        putArea(CornerPosition.LOWER_RIGHT, coord + append, y + append, start, y, gridAreas);
                        putArea(CornerPosition.UPPER_RIGHT, coord + append, y - append, start, y, gridAreas);
                    } else if (startInside) {
                        // Interval start is inside 'aBlocZ'
                        putArea(CornerPosition.LOWER_LEFT, start + append, y + append, start, y, gridAreas);
                        putArea(CornerPosition.LOWER_RIGHT, start - append, y + append, start, y, gridAreas);
                        putArea(CornerPosition.UPPER_LEFT, start + append, y - append, start, y, gridAreas);
                        putArea(CornerPosition.UPPER_RIGHT, start - append, y - append, start, y, gridAreas);
                    }
                }
            }
        }

        return gridAreas;
    }

    private void putArea(CornerPosition aCornerPosition, double aCentreX, double aCentreY, double aCornerX, double aCornerY, Map<TLcdXYPoint, GridArea> aGridMap) {
        // Centres are snapped for the key so that contributions from vertical and horizontal
        // passes meet in the same GridArea despite rounding.
        TLcdXYPoint key = new TLcdXYPoint(snap(aCentreX), snap(aCentreY));
        GridArea gridArea = aGridMap.computeIfAbsent(key, k -> new GridArea(this, aCentreX, aCentreY));
        gridArea.setCorner(aCornerPosition, aCornerX, aCornerY);
    }


    @Override
    public i getBounds() {
        return fBounds;
    }

    /**
     * Strict comparison of 2 values
     */
    private static boolean isSame(double aValue1, double aValue2) {
        // Exact comparison on purpose; snapping is applied only to area keys, not to segments.
        return aValue1 == aValue2;
    }
}
