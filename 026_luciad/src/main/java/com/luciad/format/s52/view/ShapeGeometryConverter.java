package com.luciad.format.s52.view;

import com.luciad.internal.util.logging.LoggerTracing;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.ComplexPolygonShape;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.PolygonShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditableBounds;
import com.luciad.shape.shape2D.EditablePoint;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.shape.shape2D.LonLatPolygon;
import com.luciad.shape.shape2D.XYPoint;
import com.luciad.shape.shape2D.XYPolygon;
import com.luciad.util.LonLatNormalizer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateArrays;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;

/**
 * Converts between {@link Shape}s and JTS {@link Geometry} objects.
 */
final class ShapeGeometryConverter {

    /**
     * Static and shared by all instances. It is not final because setClassTraceOn replaces it.
     */
    private static Logger sLogger = LoggerFactory.getLogger( ShapeGeometryConverter.class.getName() );
    private PrecisionModel precisionModel;
    private GeometryFactory geometryFactory;
    private boolean wrapLongitude;
    private boolean geodetic;
    /**
     * These scratch lists are reused across calls, so an instance must not be used by several
     * threads at once. Each list is copied to an array before its method returns, so results never
     * share them.
     */
    private ArrayList<LinearRing> polygonRings;
    private ArrayList<ComplexPolygon> complexPolygons;
    private ArrayList ringList;
    private ArrayList<Coordinate> coordinateBuffer;

    /**
     * Creates a new converter.
     */
    public ShapeGeometryConverter() {
        // A FLOATING model keeps full double precision, so makePrecise in addCoordinate leaves
        // values as they are.
        precisionModel = new PrecisionModel( PrecisionModel.FLOATING );
        geometryFactory = new GeometryFactory( precisionModel );
        polygonRings = new ArrayList<>( 500 );
        complexPolygons = new ArrayList<>( 500 );
        ringList = new ArrayList<>( 500 );
        coordinateBuffer = new ArrayList<>( 500 );
        // By default toShapePath builds LonLatPolygons and addCoordinate does not shift
        // longitudes.
        wrapLongitude = false;
        geodetic = true;
    }

    /**
     * Computes the smallest rectangle that encloses the given geometry.
     *
     * @param aGeometry  a geometry.
     * @param aBounds an {@link EditableBounds} that is modified to contain the result.
     */
    public void toBounds( Geometry aGeometry, EditableBounds aBounds ) {
        Envelope envelope = aGeometry.getEnvelopeInternal();
        double minX = 0.0d;
        double maxX = 0.0d;
        double minY = 0.0d;
        double maxY = 0.0d;

        // An empty geometry has a null envelope. The bounds then become a zero-size rectangle at
        // 0,0.
        if ( !envelope.isNull() ) {
            minX = envelope.getMinX();
            minY = envelope.getMinY();
            maxX = envelope.getMaxX();
            maxY = envelope.getMaxY();
        }

        aBounds.move2D(minX, minY);
        aBounds.setWidth(maxX - minX);
        aBounds.setHeight(maxY - minY);
    }

    /**
     * Creates a JTS polygon from the {@link PolygonShape}s in a
     * {@link ComplexPolygon} object. The first ring is used as the shell of the new
     * polygon. The other rings are added as holes.
     *
     * @param aPolygon a {@link ComplexPolygon} that serves as the input.
     *
     * @return a JTS {@link Polygon}.
     */
    public Polygon toJtsPolygonWithHoles( ComplexPolygon aPolygon ) {
        // Ring 0 is always the shell, so the complex polygon must hold at least one ring.
        LinearRing shell = this.toLinearRing( aPolygon.getPolygon( 0 ) );
        polygonRings.clear();

        for ( int i = 1; i < aPolygon.getPolygonCount(); i++ ) {
            PolygonShape path = aPolygon.getPolygon( i );
            LinearRing ring = toLinearRing( path );
            polygonRings.add( ring );
        }

        // The holes are copied into a fresh array, so clearing polygonRings on the next call
        // leaves the returned polygon intact.
        LinearRing[] holes = polygonRings.toArray( new LinearRing[polygonRings.size()] );
        return geometryFactory.createPolygon( shell, holes );
    }

    /**
     * Creates {@link ComplexPolygon}s from a
     * JTS {@link Geometry} that represents a polygon, a multipolygon, a linestring,
     * a multilinestring or a geometrycollection.
     *
     * @return an array of {@link ComplexPolygon}s.
     */
    public ComplexPolygon[] toComplexPolygons( Geometry aGeometry ) {
        // The list is reused, but the returned array is a separate copy. If flattening throws,
        // entries already added stay until the next call clears them.
        this.complexPolygons.clear();
        flattenInto( aGeometry, this.complexPolygons );
        return this.complexPolygons.toArray( new ComplexPolygon[complexPolygons.size()] );
    }

    /**
     * In JTS, MultiPolygon and MultiLineString extend GeometryCollection, so they must be tested
     * before the last branch. LinearRing extends LineString and takes that branch. A MultiPoint
     * recurses and then fails on its Points, which aborts the whole conversion.
     */
    private void flattenInto( Geometry aGeometry, ArrayList aComplexPolygons ) {
        if ( aGeometry instanceof Polygon ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "flattenToComplexPolygon: found Polygon." );
            }
            Polygon polygon = ( Polygon ) aGeometry;
            aComplexPolygons.add( toComplexPolygon( polygon ) );
        }
        else if ( aGeometry instanceof MultiPolygon ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "flattenToComplexPolygon: found MultiPolygon." );
            }
            MultiPolygon multiPolygon = ( MultiPolygon ) aGeometry;

            for ( int i = 0; i < multiPolygon.getNumGeometries(); i++ ) {
                Polygon polygon = ( Polygon ) multiPolygon.getGeometryN( i );
                flattenInto( polygon, aComplexPolygons );
            }
        }
        else if ( aGeometry instanceof LineString ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "flattenToComplexPolygon: found LineString." );
            }
            LineString lineString = ( LineString ) aGeometry;
            aComplexPolygons.add( toComplexPolygonFromLines( new LineString[]{ lineString } ) );
        }
        else if ( aGeometry instanceof MultiLineString ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "flattenToComplexPolygon: found MultiLineString." );
            }
            MultiLineString multiLineString = ( MultiLineString ) aGeometry;

            int numGeometries = multiLineString.getNumGeometries();
            LineString[] lineStrings = new LineString[numGeometries];

            for ( int i = 0; i < numGeometries; i++ ) {
                LineString lineString = ( LineString ) multiLineString.getGeometryN( i );
                lineStrings[i] = lineString;
            }

            // All lines of one MultiLineString become the rings of a single ComplexPolygon, not
            // one polygon per line.
            aComplexPolygons.add( toComplexPolygonFromLines( lineStrings ) );
        }
        else if ( aGeometry instanceof GeometryCollection ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "flattenToComplexPolygon: found GeometryCollection." );
            }
            GeometryCollection geometryCollection = ( GeometryCollection ) aGeometry;

            int numGeometries = geometryCollection.getNumGeometries();
            for ( int i = 0; i < numGeometries; i++ ) {
                Geometry childGeometry = geometryCollection.getGeometryN( i );
                flattenInto( childGeometry, aComplexPolygons );
            }
        }
        else {
            throw new IllegalArgumentException( "Unable to process [" + aGeometry + "]" );
        }
    }

    /**
     * Each line becomes one ring, in input order, and no closing point is added.
     */
    private ComplexPolygon toComplexPolygonFromLines( LineString[] aLineStrings ) {
        PolygonShape[] ringsArray = new PolygonShape[aLineStrings.length];

        for ( int i = 0; i < aLineStrings.length; i++ ) {
            LineString lineString = aLineStrings[i];
            ringsArray[i] = toShapePath( lineString );
        }

        return new ComplexPolygonShape( ringsArray );
    }

    /**
     * Converts a JTS polygon to a {@link ComplexPolygon}.
     *
     * @param aPolygon a JTS {@link Polygon}.
     *
     * @return a {@link ComplexPolygon}.
     */
    public ComplexPolygon toComplexPolygon( Polygon aPolygon ) {
        this.ringList.clear();
        ComplexPolygonShape complexPolygon = new ComplexPolygonShape();

        // The exterior ring goes first and the holes follow, which matches the shell-first rule of
        // toJtsPolygonWithHoles.
        LineString extRing = aPolygon.getExteriorRing();
        this.ringList.add( toShapePath( extRing ) );

        for ( int i = 0; i < aPolygon.getNumInteriorRing(); i++ ) {
            LineString ring = aPolygon.getInteriorRingN( i );
            this.ringList.add( toShapePath( ring ) );
        }

        // toArray fills the typed array, so this cast on the raw list holds.
        PolygonShape[] ringsArray = ( PolygonShape[] ) this.ringList.toArray( new PolygonShape[this.ringList.size()] );
        complexPolygon.setPolygons( ringsArray );

        return complexPolygon;
    }

    /**
     * Creates a {@link LonLatPolygon} or {@link XYPolygon} from a JTS {@link LineString}
     * that represents a linestring, polygon exterior ring or other ring.
     * <p>
     * If the {@link ShapeGeometryConverter#isGeodetic()} is true this will return a
     * {@link LonLatPolygon}, otherwise an {@link XYPolygon}.
     *
     * @param aLineString a JTS {@link LineString}.
     *
     * @return a {@link PolygonShape}.
     */
    public PolygonShape toShapePath( LineString aLineString ) {
        // A closed JTS ring keeps its repeated end point here, so a closed square gives 5 points.
        EditablePoint[] points = new EditablePoint[aLineString.getNumPoints()];
        for ( int i = 0; i < aLineString.getNumPoints(); i++ ) {
            Point p = aLineString.getPointN( i );
            if ( isGeodetic() ) {
                points[i] = new LonLatPoint( LonLatNormalizer.normalizeLon( p.getX() ), LonLatNormalizer.normalizeLat( p.getY() ) );
            }
            else {
                points[i] = new XYPoint( p.getX(), p.getY() );
            }
        }

        EditablePointList plf = new EditablePointList( points, false );

        PolygonShape path;
        if ( isGeodetic() ) {
            path = new LonLatPolygon( plf );
        }
        else {
            path = new XYPolygon( plf );
        }

        return path;
    }


    /**
     * Converts an array of {@link PolygonShape}s to a JTS {@link MultiPolygon}.
     *
     * @param aShapesArray an array of {@link PolygonShape}.
     *
     * @return a JTS {@link MultiPolygon}.
     */
    public MultiPolygon toMultiPolygon( PolygonShape[] aShapesArray ) {
        Polygon[] polygons = new Polygon[aShapesArray.length];

        for ( int i = 0; i < aShapesArray.length; i++ ) {
            PolygonShape shape = aShapesArray[i];
            polygons[i] = this.toJtsPolygon( shape );
        }

        return geometryFactory.createMultiPolygon( polygons );
    }

    /**
     * Creates a JTS polygon from a {@link PolygonShape}.
     *
     * @param aPolygon a {@link PolygonShape}.
     *
     * @return a JTS {@link Polygon}.
     */
    public Polygon toJtsPolygon( PolygonShape aPolygon ) {
        // Null holes give a polygon without holes.
        LinearRing shell = this.toLinearRing( aPolygon );
        return geometryFactory.createPolygon( shell, null );
    }

    /**
     * Creates a JTS {@link LinearRing} from a {@link PolygonShape}.
     *
     * @param aPolygon a {@link PolygonShape}.
     *
     * @return a JTS {@link LinearRing}.
     */
    public LinearRing toLinearRing( PolygonShape aPolygon ) {
        // An empty shape gives an empty ring. Otherwise JTS needs at least 4 coordinates after
        // closing and removing repeats, or createLinearRing throws. A triangle works, but two
        // distinct points do not.
        if ( aPolygon.getPointCount() > 0 ) {
            this.coordinateBuffer.clear();
            for ( int i = 0; i < aPolygon.getPointCount(); i++ ) {
                this.addCoordinate( aPolygon.getPoint( i ), this.coordinateBuffer );
            }

            // Close the ring
            this.addCoordinate( aPolygon.getPoint( 0 ), this.coordinateBuffer );
            // Only consecutive duplicates are dropped. A 5-point closed input gets 6 coordinates
            // after closing; the last two are equal, so 5 remain.
            Coordinate[] coordinates = CoordinateArrays.removeRepeatedPoints( this.coordinateBuffer.toArray( new Coordinate[coordinateBuffer.size()] ) );
            return geometryFactory.createLinearRing( coordinates );
        }
        else {
            return geometryFactory.createLinearRing( new Coordinate[0] );
        }
    }

    /**
     * Creates a JTS  polygon from a {@link Bounds}.
     *
     * @param aRectangle a {@link Bounds}.
     *
     * @return a JTS {@link Polygon}.
     */
    public Polygon rectangleToPolygon( ILcdBounds aRectangle ) {
        LinearRing shell = this.rectangleToLinearRing( aRectangle );
        return geometryFactory.createPolygon( shell, null );
    }

    /**
     * Creates a JTS  {@link LinearRing} from a {@link Bounds}.
     *
     * @param aRectangle a {@link Bounds}.
     *
     * @return a JTS {@link LinearRing}.
     */
    public LinearRing rectangleToLinearRing( ILcdBounds aRectangle ) {
        // Corners go location, +width, +width+height, +height, and back. With zero width, p1
        // equals p2 and p3 equals p4, so only 3 coordinates remain and createLinearRing throws.
        this.coordinateBuffer.clear();

        // Each corner starts from its own clone because translate2D moves the point it is called
        // on.
        EditablePoint p1 = aRectangle.getLocation().cloneAs2DEditablePoint();
        EditablePoint p2 = aRectangle.getLocation().cloneAs2DEditablePoint();
        p2.translate2D( aRectangle.getWidth(), 0.0d );
        EditablePoint p3 = aRectangle.getLocation().cloneAs2DEditablePoint();
        p3.translate2D( aRectangle.getWidth(), aRectangle.getHeight() );
        EditablePoint p4 = aRectangle.getLocation().cloneAs2DEditablePoint();
        p4.translate2D( 0.0d, aRectangle.getHeight() );

        this.addCoordinate( p1, this.coordinateBuffer );
        this.addCoordinate( p2, this.coordinateBuffer );
        this.addCoordinate( p3, this.coordinateBuffer );
        this.addCoordinate( p4, this.coordinateBuffer );
        this.addCoordinate( p1, this.coordinateBuffer );

        Coordinate[] coordinates = CoordinateArrays.removeRepeatedPoints( this.coordinateBuffer.toArray( new Coordinate[coordinateBuffer.size()] ) );
        return geometryFactory.createLinearRing( coordinates );
    }

    /**
     * Only in geodetic mode with wrapping on do negative longitudes shift by 360: -10 becomes 350,
     * while 0 and positive values stay. Z is kept.
     */
    private void addCoordinate( ILcdPoint aPoint, ArrayList aList ) {
        double x = aPoint.getX();
        if ( this.isGeodetic() && isWrapLongitude() && x < 0.0d ) {
            x = 360.0d + x;
        }
        Coordinate coordinate = new Coordinate( x, aPoint.getY(), aPoint.getZ() );
        // This rounds with the model built in the constructor, even after setGeometryFactory
        // installs a factory with another model.
        this.precisionModel.makePrecise( coordinate );
        aList.add( coordinate );
    }

    /**
     * Returns the result of {@link ShapeGeometryConverter#toGeometryChecked(Shape, boolean)}
     * with the second argument being true.
     *
     * @param aShape The {@link Shape} object that is to be transformed to a Geometry.
     *
     * @return The converted Geometry.
     *
     * @throws java.lang.NullPointerException         if <code>aShape</code> is null.
     * @throws java.lang.IllegalArgumentException     if:
     *                                                <ol>
     *                                                <li><code>aShape</code> cannot be transformed into a Geometry</li>
     *                                                <li><code>aShape</code> is a {@link PointList} that doesn't contain any points</li>
     *                                                </ol>
     */
    public Geometry toGeometry( ILcdShape aShape ) throws NullPointerException, IllegalArgumentException {
        // ShapeList children always go through this method, so they are validity-checked even when
        // the caller of toGeometryChecked passed false.
        return this.toGeometryChecked( aShape, true );
    }

    /**
     * Converts a shape into the corresponding JTS Geometry.
     *
     * @param aShape             The {@link Shape} object that is to be transformed to a Geometry.
     * @param aCheckGeometryValid boolean indicating whether or not to check for geometry validity.
     *
     * @return The converted Geometry.
     *
     * @throws java.lang.NullPointerException         if <code>aShape</code> is null.
     * @throws java.lang.IllegalArgumentException     if:
     *                                                <ol>
     *                                                <li><code>aShape</code> cannot be transformed into a Geometry</li>
     *                                                <li><code>aShape</code> is a {@link PointList} that doesn't contain any points</li>
     *                                                </ol>
     */
    public Geometry toGeometryChecked( ILcdShape aShape, boolean aCheckGeometryValid ) throws NullPointerException, IllegalArgumentException {
        Geometry resultGeometry = null;
        if ( aShape == null ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "shape2Geometry() called with null argument." );
            }
            throw new NullPointerException( "An airspace that needs to be transformed to a Geometry is null." );
        }
        else if ( aShape instanceof ILcdPointList && ( ( ILcdPointList ) aShape ).getPointCount() == 0 ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "shape2Geometry() called with an ILcdPointList argument that contains zero points." );
            }
            throw new IllegalArgumentException( "The airspace " + aShape + " that needs to be transformed to a Geometry doesn't contain any points." );
        }
        else if ( aShape instanceof PolygonShape ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "shape2Geometry(): found ILcdPolygon." );
            }

            PolygonShape shape = ( PolygonShape ) aShape;
            resultGeometry = this.toJtsPolygon( shape );
        }
        else if ( aShape instanceof ComplexPolygon ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "shape2Geometry(): found ILcdComplexPolygon." );
            }

            ComplexPolygon shape = ( ComplexPolygon ) aShape;
            resultGeometry = this.toJtsPolygonWithHoles( shape );
        }
        else if ( aShape instanceof ILcdShapeList ) {
            if ( sLogger.isTraceEnabled() ) {
                sLogger.trace( "shape2Geometry(): found ILcdShapeList." );
            }
            ILcdShapeList shapeList = ( ILcdShapeList ) aShape;

            int shapes = shapeList.getShapeCount();
            if ( shapes > 0 ) {
                // Children are unioned left to right. A child that fails to convert throws and
                // aborts the whole list.
                resultGeometry = toGeometry( shapeList.getShape( 0 ) );
                for ( int i = 1; i < shapes; i++ ) {
                    resultGeometry = resultGeometry.union( toGeometry( shapeList.getShape( i ) ) );
                }
            }

            // The result is null only when the list has no shapes.
            if ( resultGeometry == null ) {
                if ( sLogger.isTraceEnabled() ) {
                    sLogger.trace( "shape2Geometry() encountered empty shapelist. Returning null." );
                }
                throw new IllegalArgumentException( "The association-based airspace " + aShape + " that needs to be transformed to a Geometry doesn't contain any shapes." );
            }
        }
        else {
            throw new IllegalArgumentException( "Could not convert airspace " + aShape + " to a Geometry: unknown shape." ); //NOI18N
        }

        if ( aCheckGeometryValid && resultGeometry != null ) {
            if ( !resultGeometry.isValid() ) {
                if ( sLogger.isTraceEnabled() ) {
                    sLogger.trace( "isCheckGeometryValid = " + aCheckGeometryValid );
                    sLogger.trace( "resultGeometry = " + resultGeometry );
                    if ( resultGeometry != null ) {
                        sLogger.trace( "resultGeometry.isValid() = " + resultGeometry.isValid() );
                    }
                    sLogger.trace( "Initially created JTS Geometry for airspace " + aShape + " is not valid! Trying to tesselate." );
                }
            }
        }
        return resultGeometry;
    }


    public boolean isWrapLongitude() {
        return wrapLongitude;
    }

    /**
     * This only has an effect while geodetic is true.
     */
    public void setWrapLongitude( boolean wrapLongitude ) {
        this.wrapLongitude = wrapLongitude;
    }

    public boolean isGeodetic() {
        return geodetic;
    }

    /**
     * This chooses LonLatPolygon or XYPolygon in toShapePath and decides whether longitude
     * wrapping can apply.
     */
    public void setGeodetic( boolean geodetic ) {
        this.geodetic = geodetic;
    }

    public GeometryFactory getGeometryFactory() {
        return geometryFactory;
    }

    public void setGeometryFactory( GeometryFactory geometryFactory ) {
        this.geometryFactory = geometryFactory;
    }

    public static boolean isClassTraceOn() {
        return sLogger.isTraceEnabled();
    }

    /**
     * This replaces the static logger, so the change applies to every instance.
     */
    public static void setClassTraceOn( boolean aIsTraceOn ) {
        sLogger = LoggerTracing.withTraceOn( sLogger, aIsTraceOn );
    }
}
