package selveria.cfmu.map.model.airspace.polymerge.jts;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between Lucy shapes and JTS geometries in both directions. Subclasses choose the
 * concrete Lucy shape classes.
 */
public abstract class AbstractGeometryFactory {

    /** The JTS geometry factory to use. */
    private final GeometryFactory geometryFactory = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING_SINGLE),
                                                                        0);

    /**
     * Kept visible in the package so that callers build JTS geometries with the same
     * single-precision model and SRID 0.
     */
    GeometryFactory getGeometryFactory() {
        return geometryFactory;
    }

    protected abstract ILcdPoint createPoint(double aX, double aY);

    protected abstract ILcdPolyline createPolyline(ILcd2DEditablePointList aPointList);

    protected abstract ILcdPolygon createPolygon(ILcd2DEditablePointList aPointList);

    protected abstract ILcdComplexPolygon createComplexPolygon(ILcdPolygon[] aPolygons);

    /** Creates a Lucy shape based on the given JTS geometry. */
    public ILcdShape createShape(Geometry aGeometry) {
        if (aGeometry instanceof Point) {
            return createPoint((Point) aGeometry);
        } else if (aGeometry instanceof LinearRing) {
            return createPolygon((LinearRing) aGeometry);
        } else if (aGeometry instanceof LineString) {
            return createPolyline((LineString) aGeometry);
        } else if (aGeometry instanceof Polygon) {
            return createComplexPolygon((Polygon) aGeometry);
        } else {
            // Other geometries, such as multi-geometries and collections, are not converted here.
            return null;
        }
    }

    /** Creates a point based on the given JTS geometry. */
    private ILcdPoint createPoint(Point aPoint) {
        return createPoint(aPoint.getX(), aPoint.getY());
    }

    /** Creates a polygon based on the given JTS geometry. */
    private ILcdPolygon createPolygon(LineString aLineString) {
        return createPolygon(createPointList(aLineString));
    }

    /** Creates a polyline based on the given JTS geometry. */
    private ILcdPolyline createPolyline(LineString aLineString) {
        return createPolyline(createPointList(aLineString));
    }

    /** Creates a multi polygon based on the given JTS geometry. */
    private ILcdComplexPolygon createComplexPolygon(Polygon aPolygon) {
        int numGeom = aPolygon.getNumInteriorRing();
        List<ILcdPolygon> polygons = new ArrayList<ILcdPolygon>();
        // The exterior ring must be added first; createPolygon(ILcdComplexPolygon) reads polygon 0
        // as the shell.
        polygons.add(createPolygon(aPolygon.getExteriorRing()));
        for (int i = 0; i < numGeom; i++) {
            LineString hole = aPolygon.getInteriorRingN(i);
            if (!skipHole(hole)) {
                polygons.add(createPolygon(hole));
            }
        }
        return createComplexPolygon(polygons.toArray(new ILcdPolygon[polygons.size()]));
    }

    /**
     * Whether or not holes analysing is to be skipped
     *
     * @param aHole the hole
     * @return whether or not the hole at hand has to be skipped when creating the harmonized geometry
     */
    private boolean skipHole(LineString aHole) {

        // A hole that is not a LinearRing is always skipped.
        if (aHole instanceof LinearRing) {
            Polygon holeArea = geometryFactory.createPolygon((LinearRing) aHole, null);
            // Holes whose area is below 0.00001 square coordinate units are left out of the
            // result.
            return holeArea.getArea() < 0.00001;
        } else {
            return true;
        }
    }

    /**
     * Returns a point list for the given line string. For a linear ring, the closing point
     * (a duplicate of the first one) is left out.
     */
    private static ILcd2DEditablePointList createPointList(LineString aLineString) {
        int numPoints = aLineString.getNumPoints();
        if (aLineString instanceof LinearRing) {
            // A Lucy polygon is implicitly closed, so the repeated end point is dropped. For
            // example, a 5-coordinate square ring gives 4 points.
            numPoints--;
        }
        ILcd2DEditablePoint[] pointArray = new ILcd2DEditablePoint[numPoints];
        for (int i = 0; i < numPoints; i++) {
            Point point = aLineString.getPointN(i);
            // The Z value is discarded, and points are stored as float lon/lat.
            pointArray[i] = new TLcdLonLatFloatPoint(point.getX(), point.getY());
        }
        return new TLcd2DEditablePointList(pointArray, false);
    }

    /** Creates a JTS shape based on the given Lucy geometry. */
    public Geometry createGeometry(ILcdShape aShape) {
        if (aShape instanceof ILcdPoint) {
            return createPoint((ILcdPoint) aShape);
        } else if (aShape instanceof ILcdPolygon) {
            return createLinearRing((ILcdPolygon) aShape);
        } else if (aShape instanceof ILcdPolyline) {
            return createLineString((ILcdPolyline) aShape);
        } else if (aShape instanceof ILcdComplexPolygon) {
            return createPolygon((ILcdComplexPolygon) aShape);
        } else {
            // Unsupported shapes yield null. Callers that cast the result rely on the shape type
            // they pass in.
            return null;
        }
    }

    /** Creates a JTS shape based on the given Lucy geometry. */
    private Point createPoint(ILcdPoint aPoint) {
        return geometryFactory.createPoint(createCoordinate(aPoint));
    }

    /** Creates a JTS shape based on the given Lucy geometry. */
    private LinearRing createLinearRing(ILcdPolygon aPolygon) {
        // The ring is closed by repeating the first point at the end.
        Coordinate[] coordinates = new Coordinate[aPolygon.getPointCount() + 1];
        for (int i = 0; i < aPolygon.getPointCount(); i++) {
            ILcdPoint point = aPolygon.getPoint(i);
            coordinates[i] = createCoordinate(point);
        }
        // Point 0 is repeated to close the ring, so a 4-point polygon gives 5 coordinates. JTS
        // rejects rings of 1 to 3 coordinates, so polygons with fewer than 3 points make
        // createLinearRing throw.
        ILcdPoint point = aPolygon.getPoint(0);
        coordinates[aPolygon.getPointCount()] = createCoordinate(point);
        return geometryFactory.createLinearRing(coordinates);
    }

    /** Creates a JTS shape based on the given Lucy geometry. */
    private LineString createLineString(ILcdPolyline aPolyline) {
        Coordinate[] coordinates = new Coordinate[aPolyline.getPointCount()];
        for (int i = 0; i < aPolyline.getPointCount(); i++) {
            ILcdPoint point = aPolyline.getPoint(i);
            coordinates[i] = createCoordinate(point);
        }
        return geometryFactory.createLineString(coordinates);
    }

    /** Creates a JTS shape based on the given Lucy geometry. */
    private Polygon createPolygon(ILcdComplexPolygon aComplexPolygon) {
        // An empty complex polygon yields null.
        if (aComplexPolygon.getPolygonCount() > 0) {
            LinearRing shell = createLinearRing(aComplexPolygon.getPolygon(0));
            // Polygon 0 is the shell and the rest are holes. For example, 3 polygons give a shell
            // with 2 holes.
            LinearRing[] holes = new LinearRing[aComplexPolygon.getPolygonCount() - 1];
            for (int i = 1; i < aComplexPolygon.getPolygonCount(); i++) {
                holes[i - 1] = createLinearRing(aComplexPolygon.getPolygon(i));
            }
            return geometryFactory.createPolygon(shell, holes);
        } else {
            return null;
        }
    }

    /** Translates a Lucy point to a JTS {@link Coordinate}. */
    private static Coordinate createCoordinate(ILcdPoint aPoint) {
        // Z is carried into the JTS coordinate even though the reverse conversion drops it.
        return new Coordinate(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    }
}
