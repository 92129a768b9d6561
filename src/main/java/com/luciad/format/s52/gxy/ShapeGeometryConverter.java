package com.luciad.format.s52.gxy;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateArrays;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.util.ArrayList;

final class ShapeGeometryConverter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeGeometryConverter.class.getName());

  //class instances, created only once to save computing time
  private PrecisionModel precisionModel = new PrecisionModel(PrecisionModel.FLOATING);
  private GeometryFactory geometryFactory = new GeometryFactory(precisionModel);

  /**
   * These shared lists are cleared at the start of every conversion, so one instance must not be
   * used from several threads. A nested call that reuses the same list would also clear it before
   * the outer caller copies it out.
   */
  private ArrayList interiorRingList = new ArrayList(500);
  /**
   * modules variable to avoid constant reallocation
   */
  private ArrayList complexPolygonList = new ArrayList(500);
  /**
   * module variable to avoid constant reallocation
   */
  private ArrayList polygonList = new ArrayList(500);
  private ArrayList coordinateList = new ArrayList(500);

  /**
   * flag to indicate whether coordinates should be shifted
   */
  private boolean shiftCentralMeridian = false;

  /**
   * Indicates whether the coordinates are geodetic
   */
  private boolean fGeodetic = true;

  /**
   * @param aViewGeometry The Geometry to be transformed to ILcdBounds.
   * @param aBounds       The ILcdBounds whose x, y, width and height need to be updated
   */
  public void envelopeToBounds(Geometry aViewGeometry, ILcd2DEditableBounds aBounds) {
    Geometry envelope = aViewGeometry.getEnvelope();

    // envelope defs:
    //  getCoordinates()[0] -+--------------+
    //                       |              |    BBox spans from getCoordinates()[0]
    //     +-----------------+              |    to 		getCoordinates()[2]
    //     |                                |    Use these coordinates to update the
    //     +------------------------------+ +-- BBox x,y,width,height
    //                                    |
    //  getCoordinates()[2] --------------+
    //
    double min_x = 0, max_x = 0;
    double min_y = 0, max_y = 0;

    // JTS returns an empty coordinate array for an empty geometry's envelope, leaving the bounds
    // at origin (0,0) with zero size. A point envelope has one coordinate and a line-like one two,
    // so the extremes are read from the internal envelope rather than by coordinate index.
    if (envelope.getCoordinates().length > 0) {
      min_x = envelope.getEnvelopeInternal().getMinX();
      min_y = envelope.getEnvelopeInternal().getMinY();
      max_x = envelope.getEnvelopeInternal().getMaxX();
      max_y = envelope.getEnvelopeInternal().getMaxY();
    }

    aBounds.move2D(min_x, min_y);
    aBounds.setWidth(max_x - min_x);
    aBounds.setHeight(max_y - min_y);
  }

  /**
   * Converts a complex polygon (as used in shape collections, see ILcdShapeList) into a JTS polygon
   */
  public Polygon createPolygon(ILcdComplexPolygon aComplexPolygon) {
    // Polygon 0 is always taken as the shell and every later polygon as a hole. A complex polygon
    // with zero polygons makes getPolygon(0) fail.
    Polygon result;
    //copy shell
    LinearRing shell = createLinearRing(aComplexPolygon.getPolygon(0));
    //copy interior rings
    interiorRingList.clear();
    for (int polygonIndex = 1; polygonIndex < aComplexPolygon.getPolygonCount(); polygonIndex++) {
      ILcdPolygon polygon = aComplexPolygon.getPolygon(polygonIndex);
      interiorRingList.add(createLinearRing(polygon));
    }
    // interiorRingList is cleared on each call and copied out here. createLinearRing uses a
    // different list, so building the rings inside the loop does not disturb it.
    LinearRing[] interiorRings = (LinearRing[]) interiorRingList.toArray(new LinearRing[interiorRingList.size()]);
    result = geometryFactory.createPolygon(shell, interiorRings);
    return result;
  }

  /**
   * Recursively flattens a Geometry (e.g. a MultiPolygon or MultiLineString) to create a list of ILcdComplexPolygons.
   *
   * @param aGeometry geometry to flatten into ILcdComplexPolygons
   * @return array of ILcdComplexPolygons contained in the geometry
   */
  public ILcdComplexPolygon[] createLcdComplexPolygonList(Geometry aGeometry) {
    // complexPolygonList is cleared and then filled through recursion. The returned array is a
    // copy, so later calls do not change earlier results.
    complexPolygonList.clear();
    flattenToComplexPolygons(aGeometry, complexPolygonList);
    return (ILcdComplexPolygon[]) complexPolygonList.toArray(new ILcdComplexPolygon[complexPolygonList.size()]);
  }

  private void flattenToComplexPolygons(Geometry aGeometry, ArrayList aComplexPolygonStack) {
    if (aGeometry instanceof Polygon) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("flattenToComplexPolygon: found Polygon.");
      }
      //a polygon contains the exterior ring and its interior rings
      ILcdComplexPolygon complexPolygon = createLcdComplexPolygon((Polygon) aGeometry);
      aComplexPolygonStack.add(complexPolygon);
    } else if (aGeometry instanceof MultiPolygon) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("flattenToComplexPolygon: found MultiPolygon.");
      }
      MultiPolygon multiPolygon = (MultiPolygon) aGeometry;
      for (int polygonIndex = 0; polygonIndex < multiPolygon.getNumGeometries(); polygonIndex++) {
        Polygon polygon = (Polygon) multiPolygon.getGeometryN(polygonIndex);
        //recursive call
        flattenToComplexPolygons(polygon, aComplexPolygonStack);
      }
    } else if (aGeometry instanceof LineString) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("flattenToComplexPolygon: found LineString.");
      }
      LineString lineString = (LineString) aGeometry;
      // An open LineString is turned into a one-ring polygon as is. Its points are not closed or
      // validated here.
      aComplexPolygonStack.add(createComplexPolygonFromLineStrings(new LineString[]{lineString}));

    } else if (aGeometry instanceof MultiLineString) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("flattenToComplexPolygon: found MultiLineString.");
      }
      MultiLineString mlString = (MultiLineString) aGeometry;
      int numGeom = mlString.getNumGeometries();
      LineString[] lineStrings = new LineString[numGeom];
      for (int ndx = 0; ndx < numGeom; ndx++) {
        lineStrings[ndx] = (LineString) mlString.getGeometryN(ndx);
      }
      // All parts of a MultiLineString go into one complex polygon, with the first part as its
      // outer ring.
      aComplexPolygonStack.add(createComplexPolygonFromLineStrings(lineStrings));

    } else if (aGeometry instanceof GeometryCollection) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("flattenToComplexPolygon: found GeometryCollection.");
      }
      GeometryCollection geometryCollection = (GeometryCollection) aGeometry;
      int nmb = geometryCollection.getNumGeometries();
      for (int ndx = 0; ndx < nmb; ndx++) {
        flattenToComplexPolygons(geometryCollection.getGeometryN(ndx), aComplexPolygonStack);
      }
    } else {
      // Point and MultiPoint geometries end up here, because they have no ring representation.
      throw new IllegalArgumentException("Unable to process [" + aGeometry + "]");
    }
  }

  /**
   * Turns a number of LineString objects to a ILcdComplexPolygon.
   *
   * @param aLineStringArray an array with LineString objects
   * @return an ILcdComplexPolygon
   */
  private ILcdComplexPolygon createComplexPolygonFromLineStrings(LineString[] aLineStringArray) {

    ILcdPolygon[] polygonArray = new ILcdPolygon[aLineStringArray.length];
    for (int ndx = 0; ndx < aLineStringArray.length; ndx++) {
      LineString lineString = aLineStringArray[ndx];
      polygonArray[ndx] = createLcdPolygon(lineString);
    }
    return new TLcdComplexPolygon(polygonArray);
  }

  /**
   * Extracts the rings of a JTS polygon and turns them into an ILcdComplexPolygon
   *
   * @param aPolygon the JTS Polygon
   * @return an ILcdComplexPolygon holding one ILcdPolygon per ring
   */
  public ILcdComplexPolygon createLcdComplexPolygon(Polygon aPolygon) {
    // Exterior ring first, then holes in JTS order, matching the shell-first convention of
    // createPolygon(ILcdComplexPolygon).
    polygonList.clear();
    TLcdComplexPolygon result = new TLcdComplexPolygon();
    //add exterior ring
    polygonList.add(createLcdPolygon(aPolygon.getExteriorRing()));
    //add interior rings
    for (int interiorRingIndex = 0; interiorRingIndex < aPolygon.getNumInteriorRing(); interiorRingIndex++) {
      polygonList.add(createLcdPolygon(aPolygon.getInteriorRingN(interiorRingIndex)));
    }
    ILcdPolygon[] polygons = (ILcdPolygon[]) polygonList.toArray(new ILcdPolygon[polygonList.size()]);
    result.setPolygon(polygons);
    return result;
  }

  public ILcdPolygon createLcdPolygon(LineString aLinearRing) {
    //    LineString, start point = end point!
    //    [(-0.06678986371684308,0.49849749172126513) (-0.0669962303587912,0.4981024481402611) (-0.06682978347696868,0.4974853195033297) (-0.06678986371684308,0.49849749172126513)]
    ILcd2DEditablePoint[] pointArray = new ILcd2DEditablePoint[aLinearRing.getNumPoints()];
    for (int index = 0; index < aLinearRing.getNumPoints(); index++) {
      Point p = aLinearRing.getPointN(index);
      if (isGeodetic()) {
        // Coordinates coming back from JTS may be shifted, for example 350 after the meridian
        // shift. They are normalized back to the longitude and latitude ranges, so 350 becomes
        // -10.
        pointArray[index] = new TLcdLonLatPoint(TLcdLonLatCoord.normalizeLon(p.getX()), TLcdLonLatCoord.normalizeLat(p.getY()));
      } else {
        pointArray[index] = new TLcdXYPoint(p.getX(), p.getY());
      }
    }
    // The JTS ring's closing point is kept, so the resulting polygon repeats its first point at
    // the end.
    TLcd2DEditablePointList pointList = new TLcd2DEditablePointList(pointArray, false);
    Object o;
    if (isGeodetic()) {
      o = new TLcdLonLatPolygon(pointList);
    } else {
      o = new TLcdXYPolygon(pointList);
    }
    return (ILcdPolygon) o;
  }

  public MultiPolygon createMultiPolygon(ILcdPolygon[] aPolygonArray) {
    Polygon[] pgArray = new Polygon[aPolygonArray.length];
    for (int ndx = 0; ndx < aPolygonArray.length; ndx++) {
      ILcdPolygon lcdPolygon = aPolygonArray[ndx];
      pgArray[ndx] = createPolygon(lcdPolygon);
    }
    return geometryFactory.createMultiPolygon(pgArray);
  }

  /**
   * Turns an ILcdPolygon into a JTS polygon
   */
  public Polygon createPolygon(ILcdPolygon aLcdPolygon) {
    Polygon result;
    result = geometryFactory.createPolygon(createLinearRing(aLcdPolygon), null);
    return result;
  }

  /**
   * Turns an ILcdPolygon into a JTS LinearRing
   */
  public LinearRing createLinearRing(ILcdPolygon aPolygon) {
    if (aPolygon.getPointCount() > 0) {
      // coordinateList is shared with createLinearRingFromBounds and is cleared here. It is copied
      // into an array before returning, so a caller's ring is not affected by later calls.
      coordinateList.clear();
      for (int index = 0; index < aPolygon.getPointCount(); index++) {
        addCoordinate(aPolygon.getPoint(index), coordinateList);
      }
      //add first point again
      addCoordinate(aPolygon.getPoint(0), coordinateList);
      Coordinate[] coords = (Coordinate[]) coordinateList.toArray(new Coordinate[coordinateList.size()]);
      // Consecutive equal coordinates, including ones created by rounding in makePrecise, are
      // collapsed. For example, a triangle A,B,C becomes A,B,C,A (4 coordinates), which is the JTS
      // minimum for a non-empty ring. Fewer distinct points make createLinearRing throw.
      Coordinate[] valid_coords = CoordinateArrays.removeRepeatedPoints(coords);
      LinearRing result = geometryFactory.createLinearRing(valid_coords);
      return result;
    } else {
      //an empty linear ring
      return geometryFactory.createLinearRing(new Coordinate[0]);
    }
  }

  /**
   * Turns an ILcdBounds into a JTS Polygon
   */
  public Polygon createPolygonFromBounds(ILcdBounds aBounds) {
    Polygon result;
    result = geometryFactory.createPolygon(createLinearRingFromBounds(aBounds), null);
    return result;
  }

  /**
   * Turns an ILcdBounds into a JTS LinearRing
   */
  public LinearRing createLinearRingFromBounds(ILcdBounds aBounds) {
    coordinateList.clear();
    ILcd2DEditablePoint point1, point2, point3, point4;
    //get 4 points from bounds (create new ones because we build a ring ...).
    point1 = aBounds.getLocation().cloneAs2DEditablePoint();
    point2 = aBounds.getLocation().cloneAs2DEditablePoint();
    point2.translate2D(aBounds.getWidth(), 0);
    point3 = aBounds.getLocation().cloneAs2DEditablePoint();
    point3.translate2D(aBounds.getWidth(), aBounds.getHeight());
    point4 = aBounds.getLocation().cloneAs2DEditablePoint();
    point4.translate2D(0, aBounds.getHeight());

    //create ring;
    addCoordinate(point1, coordinateList);
    addCoordinate(point2, coordinateList);
    addCoordinate(point3, coordinateList);
    addCoordinate(point4, coordinateList);
    addCoordinate(point1, coordinateList);

    Coordinate[] coords = (Coordinate[]) coordinateList.toArray(new Coordinate[coordinateList.size()]);
    // Zero-width or zero-height bounds produce repeated corners. Once they are removed, too few
    // remain and createLinearRing throws.
    Coordinate[] valid_coords = CoordinateArrays.removeRepeatedPoints(coords);
    LinearRing result = geometryFactory.createLinearRing(valid_coords);
    return result;
  }


  /**
   * Adds an ILcdPoint to a ArrayList, already as a JTS coordinate.
   * Depending on the geodetic and shift flags, a negative longitude is shifted by 360 degrees.
   *
   * @param aPoint     the ILcdPoint to add.
   * @param aArrayList the ArrayList to fill.
   */
  private void addCoordinate(ILcdPoint aPoint, ArrayList aArrayList) {
    // With both flags set, a longitude of -10 becomes 350, so rings crossing the 180 meridian stay
    // contiguous in JTS space. Points from 0 to 180 are unchanged.
    double x = aPoint.getX();
    //if the longitude is negative, add 360 degrees.
    if (isGeodetic()) {
      if (isShiftCentralMeridian()) {
        if (x < 0) {
          x += 360;
        }
      }
    }
    // The Z value is passed on, but the shown JTS operations here only use X and Y.
    Coordinate coord = new Coordinate(x, aPoint.getY(), aPoint.getZ());
    //Make sure the resulting coordinate is properly rounded.
    precisionModel.makePrecise(coord);
    aArrayList.add(coord);
  }

  /**
   * Translates an ILcdShape into a JTS Geometry instance.
   *
   * @return the JTS Geometry instance.
   * @throws NullPointerException     if aShape is null
   * @throws IllegalArgumentException if aShape is not one of ILcdPolygon, ILcdComplexPolygon, ILcdShapeList,
   *                                  if it is an ILcdPointList without points or an ILcdShapeList without shapes.
   */

  public Geometry shape2Geometry(ILcdShape aShape) throws NullPointerException, IllegalArgumentException {
    return shape2Geometry(aShape, true);
  }

  /**
   * Translates an ILcdShape into a JTS Geometry instance.
   *
   * @return the JTS Geometry instance.
   * @throws NullPointerException     if aShape is null
   * @throws IllegalArgumentException if aShape is not one of ILcdPolygon, ILcdComplexPolygon, ILcdShapeList,
   *                                  if it is an ILcdPointList without points or an ILcdShapeList without shapes.
   */
  public Geometry shape2Geometry(ILcdShape aShape, boolean isCheckGeometryValid) throws NullPointerException, IllegalArgumentException {
    Geometry resultGeometry = null;
    //check for bad things.
    if (aShape == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("shape2Geometry() called with null argument.");
      }
      throw new NullPointerException("An airspace that needs to be transformed to a Geometry is null.");
    }
    // Only an empty point list is rejected here. A list with one or two points goes on and may
    // fail while its ring is built.
    if (aShape instanceof ILcdPointList) {
      if (((ILcdPointList) aShape).getPointCount() == 0) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("shape2Geometry() called with an ILcdPointList argument that contains zero points.");
        }
        throw new IllegalArgumentException("The airspace " + aShape + " that needs to be transformed to a Geometry doesn't contain any points.");
      }
    }
    if (aShape instanceof ILcdPolygon) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("shape2Geometry(): found ILcdPolygon.");
      }
      resultGeometry = createPolygon((ILcdPolygon) aShape);
    } else if (aShape instanceof ILcdComplexPolygon) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("shape2Geometry(): found ILcdComplexPolygon.");
      }
      resultGeometry = createPolygon((ILcdComplexPolygon) aShape);
    } else if (aShape instanceof ILcdShapeList) {
      //construct an airspace from a list of shapes
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("shape2Geometry(): found ILcdShapeList.");
      }
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      int shapeCount = shapeList.getShapeCount();
      if (shapeCount > 0) {
        // Recursive calls always check validity, whatever isCheckGeometryValid says here. The
        // pieces are merged with union, so overlapping shapes dissolve into one geometry, which
        // may be a MultiPolygon.
        resultGeometry = shape2Geometry(shapeList.getShape(0));
        for (int i = 1; i < shapeCount; i++) {
          resultGeometry = resultGeometry.union(shape2Geometry(shapeList.getShape(i)));
        }
      }
      // Only an empty shape list reaches here with a null result. The recursive calls either
      // return a geometry or throw.
      if (resultGeometry == null) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("shape2Geometry() encountered empty shapelist. Returning null.");
        }
        throw new IllegalArgumentException("The association-based airspace " + aShape + " that needs to be transformed to a Geometry doesn't contain any shapes.");
      }
    } else {
      throw new IllegalArgumentException("Could not convert airspace " + aShape + " to a Geometry: unknown shape.");
    }
    // An invalid geometry is only traced. It is still returned unchanged, and nothing is repaired
    // here.
    if (isCheckGeometryValid) {
      if (resultGeometry != null) {
        if (!resultGeometry.isValid()) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("isCheckGeometryValid = " + isCheckGeometryValid);
            sLogger.trace("resultGeometry = " + resultGeometry);
            if (resultGeometry != null) {
              sLogger.trace("resultGeometry.isValid() = " + resultGeometry.isValid());
            }
            sLogger.trace("Initially created JTS Geometry for airspace " + aShape + " is not valid! Trying to tesselate.");
          }
        }
      }
    }
    return resultGeometry;
  }

  public boolean isShiftCentralMeridian() {
    return shiftCentralMeridian;
  }

  public void setShiftCentralMeridian(boolean aShiftCentralMeridian) {
    this.shiftCentralMeridian = aShiftCentralMeridian;
  }

  /**
   * Indicates whether the coordinates are geodetic
   */
  public boolean isGeodetic() {
    return fGeodetic;
  }

  /**
   * Indicates whether the coordinates are geodetic
   */
  public void setGeodetic(boolean aGeodetic) {
    fGeodetic = aGeodetic;
  }

  public GeometryFactory getGeometryFactory() {
    return geometryFactory;
  }

  public void setGeometryFactory(GeometryFactory aGeometryFactory) {
    // Replacing the factory does not change precisionModel, which addCoordinate still uses for
    // rounding.
    this.geometryFactory = aGeometryFactory;
  }

  /**
   * Returns whether this class' log level is set to at least "trace".
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Turns trace logging for this class on or off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // sLogger is static, so this switches tracing for every instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

}
