package com.luciad.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.TLinFlattenComplexPolygonUtil;
import com.luciad.internal.model.ILinInteractable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;

/**
 * Encoder for encoding shapes that are contained in domain objects (i.e. features) into GeoJSON
 * text. Please remember that GeoJSON does not support all
 * the shape types that are available in the library. See the documentation for {@link #canEncode(ILcdShape)} for more information.
 */
final class GeoJsonEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GeoJsonEncoder.class.getName());

  private GeoJsonEncoder() {
  }

  /**
   * A position is [x, y], or [x, y, z] when the options ask for 3D. Without 3D, the z value is
   * dropped.
   */
  private static void writePointCoordinates(ILcdPoint aPoint, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginArray().value(aPoint.getX()).value(aPoint.getY());
    if (aOptions.is3D()) {
      aJsonWriter.value(aPoint.getZ());
    }
    aJsonWriter.endArray();
  }

  /**
   * Writes the points as one JSON array of positions. When close is set and there are at least 3
   * points, the first written position is repeated at the end so the ring is closed. With points
   * A, B, C, the output is A, B, C, A. Flipped, the output is C, B, A, C. Lists with fewer than 3
   * points are never closed.
   */
  private static void writePointList(ILcdPointList aPointList, Boolean close, Boolean flipOrientation, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginArray();
    int count = aPointList.getPointCount();
    if (flipOrientation) {
      for (int i = count - 1; i >= 0; i--) {
        writePointCoordinates(aPointList.getPoint(i), aOptions, aJsonWriter);
      }
      // Reversed output starts at the last point, so closing repeats that point rather than point
      // 0.
      if (close && count >= 3) {
        writePointCoordinates(aPointList.getPoint(count - 1), aOptions, aJsonWriter);
      }
    } else {
      for (int i = 0; i < count; i++) {
        writePointCoordinates(aPointList.getPoint(i), aOptions, aJsonWriter);
      }
      if (close && count >= 3) {
        writePointCoordinates(aPointList.getPoint(0), aOptions, aJsonWriter);
      }
    }
    aJsonWriter.endArray();
  }

  /**
   * Leaves the "coordinates" member name open. The caller must write its coordinate array next,
   * before closing the object.
   */
  private static void writeType(String aType, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.name(GeoJsonConstants.TYPE).value(aType).name(GeoJsonConstants.COORDINATES);
  }

  private static void writePointGeometry(ILcdPoint aPoint, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.POINT, aJsonWriter);
    writePointCoordinates(aPoint, aOptions, aJsonWriter);
    aJsonWriter.endObject();
  }

  private static void writePolylineGeometry(ILcdPolyline aPolyline, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.LINE_STRING, aJsonWriter);
    writePointList(aPolyline, false, false, aOptions, aJsonWriter);
    aJsonWriter.endObject();
  }

  private static void writePolypointGeometry(ILcdPolypoint aPolypoint, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.MULTI_POINT, aJsonWriter);
    writePointList(aPolypoint, false, false, aOptions, aJsonWriter);
    aJsonWriter.endObject();
  }

  /**
   * Every shape in the list is cast to a point, so callers must pass a list that contains only
   * points.
   */
  private static void writeMultiPointGeometry(ILcdShapeList aShapeList, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.MULTI_POINT, aJsonWriter);
    aJsonWriter.beginArray();
    int count = aShapeList.getShapeCount();
    for (int i = 0; i < count; i++) {
      ILcdPoint point = (ILcdPoint) aShapeList.getShape(i);
      writePointCoordinates(point, aOptions, aJsonWriter);
    }
    aJsonWriter.endArray();
    aJsonWriter.endObject();
  }

  /**
   * Every shape in the list is cast to a polyline, so callers must pass a list that contains only
   * polylines.
   */
  private static void writeMultiLineStringGeometry(ILcdShapeList aShapeList, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.MULTI_LINE_STRING, aJsonWriter);
    aJsonWriter.beginArray();
    int count = aShapeList.getShapeCount();
    for (int i = 0; i < count; i++) {
      ILcdPolyline polyline = (ILcdPolyline) aShapeList.getShape(i);
      writePointList(polyline, false, false, aOptions, aJsonWriter);
    }
    aJsonWriter.endArray();
    aJsonWriter.endObject();
  }

  /**
   * Writes the ring arrays of one MultiPolygon member. A polygon gives one closed ring, and a
   * complex polygon gives one closed ring per contained polygon, with no orientation change. Any
   * other shape throws.
   */
  private static void writePolygonOrComplexPolygon(ILcdShape aShape, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    if (aShape instanceof ILcdPolygon) {
      aJsonWriter.beginArray();
      writePointList((ILcdPolygon) aShape, true, false, aOptions, aJsonWriter);
      aJsonWriter.endArray();

    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      aJsonWriter.beginArray();
      int count = complexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ILcdPolygon poly = complexPolygon.getPolygon(i);
        writePointList(poly, true, false, aOptions, aJsonWriter);
      }
      aJsonWriter.endArray();
    } else {
      throw new IllegalArgumentException();
    }
  }

  private static void writeMultiPolygonGeometry(ILcdShapeList aShapeList, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.MULTI_POLYGON, aJsonWriter);
    aJsonWriter.beginArray();
    int count = aShapeList.getShapeCount();
    for (int i = 0; i < count; i++) {
      writePolygonOrComplexPolygon(aShapeList.getShape(i), aOptions, aJsonWriter);
    }
    aJsonWriter.endArray();
    aJsonWriter.endObject();
  }

  private static void writePolygonGeometry(ILcdPolygon aPolygon, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.POLYGON, aJsonWriter);
    aJsonWriter.beginArray();
    writePointList(aPolygon, true, false, aOptions, aJsonWriter);
    aJsonWriter.endArray();
    aJsonWriter.endObject();
  }

  private static void writeComplexPolygonGeometry(ILcdComplexPolygon aComplexPolygon, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    // Non-strict and strict modes both emit a single GeoJSON Polygon here: the first polygon of
    // the complex polygon becomes the outer ring and every later one becomes a hole ring.
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.POLYGON, aJsonWriter);
    aJsonWriter.beginArray();

    // In strict mode every ring after the first must run opposite to the first one. A later ring
    // with the same orientation as the first is written reversed; one that already differs is
    // written as is.
    if (aOptions.isStrict()) {
      // This starting value is overwritten at index 0, so later comparisons always use the real
      // orientation of the first polygon.
      int orientationOfFirst = -1;
      int count = aComplexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ILcdPolygon poly = aComplexPolygon.getPolygon(i);
        int orientation = poly.getOrientation();

        if (i == 0) {
          orientationOfFirst = orientation;
          writePointList(poly, true, false, aOptions, aJsonWriter);
        } else if (i > 0) {
          if (orientation == orientationOfFirst) {
            writePointList(poly, true, true, aOptions, aJsonWriter);
          } else {
            writePointList(poly, true, false, aOptions, aJsonWriter);
          }
        }
      }
    } else {
      int count = aComplexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ILcdPolygon poly = aComplexPolygon.getPolygon(i);
        writePointList(poly, true, false, aOptions, aJsonWriter);
      }
    }
    aJsonWriter.endArray();

    aJsonWriter.endObject();
  }

  /**
   * Writes a complex polygon after flattening it into polygons with outlines and holes.
   */
  private static void writeFlattenedComplexPolygon(ILcdComplexPolygon aComplexPolygon, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {

    ILcdShape flatPolygons = TLinFlattenComplexPolygonUtil.convertComplexPolygon(aComplexPolygon);
    if (flatPolygons instanceof ILcdPolygon) {
      writePolygonGeometry((ILcdPolygon) flatPolygons, aOptions, aJsonWriter);
    } else {
      ILcdShapeList asList = (ILcdShapeList) flatPolygons;
      int polyCount = asList.getShapeCount();
      if (polyCount == 1) {
        writeAsPolygonOrComplex(asList.getShape(0), aOptions, aJsonWriter);
      } else if (polyCount >= 1) {
        writeMultiPolygonGeometry(asList, aOptions, aJsonWriter);
      }
    }
  }

  /**
   * Writes a polygon or complex polygon as a GeoJSON Polygon; other shapes are ignored.
   *
   * @param aPolygonOrComplexPolygon polygon or complex
   */
  private static void writeAsPolygonOrComplex(ILcdShape aPolygonOrComplexPolygon, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    if (aPolygonOrComplexPolygon instanceof ILcdPolygon) {
      writePolygonGeometry((ILcdPolygon) aPolygonOrComplexPolygon, aOptions, aJsonWriter);
    } else if (aPolygonOrComplexPolygon instanceof ILcdComplexPolygon) {
      writeComplexPolygonGeometry((ILcdComplexPolygon) aPolygonOrComplexPolygon, aOptions, aJsonWriter);
    }
  }

  /**
   * Writes a polygon, or a complex polygon after flattening it.
   *
   * @param aPolygonOrComplexPolygon polygon or complex
   * @throws IllegalArgumentException if the shape is neither a polygon nor a complex polygon
   */
  private static void writeStrictPolygonOrComplex(ILcdShape aPolygonOrComplexPolygon, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    if (aPolygonOrComplexPolygon instanceof ILcdPolygon) {
      writePolygonGeometry((ILcdPolygon) aPolygonOrComplexPolygon, aOptions, aJsonWriter);
    } else if (aPolygonOrComplexPolygon instanceof ILcdComplexPolygon) {
      writeFlattenedComplexPolygon((ILcdComplexPolygon) aPolygonOrComplexPolygon, aOptions, aJsonWriter);
    } else {
      throw new IllegalArgumentException();
    }
  }

  private static void writeGeometryCollection(ILcdShapeList aShapeList, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {

    aJsonWriter.beginObject().name(GeoJsonConstants.TYPE).value(GeoJsonConstants.GEOMETRY_COLLECTION).
            name(GeoJsonConstants.GEOMETRIES).
            beginArray();
    int shapeCount = aShapeList.getShapeCount();
    for (int i = 0; i < shapeCount; i++) {
      ILcdShape shp = aShapeList.getShape(i);
      writeShape(shp, aOptions, aJsonWriter);
    }
    aJsonWriter.endArray().endObject();

  }

  /**
   * An empty list counts as encodable. The check stops at the first shape that cannot be encoded.
   */
  private static boolean canEncodeAllShapes(ILcdShapeList aShapeList) {
    boolean canEncode = true;
    int count = aShapeList.getShapeCount();
    for (int i = 0; i < count; i++) {
      canEncode = canEncode(aShapeList.getShape(i));
      if (!canEncode) {
        return false;
      }
    }

    return true;
  }

  /**
   * Picks the tightest GeoJSON type for a list. Only points gives MultiPoint, only polylines gives
   * MultiLineString. Any other shape, or a mix of points and polylines, gives GeometryCollection.
   */
  private static String determineCollectionType(ILcdShapeList aShapeList) {
    boolean multipointPotential = true;
    boolean multilinestringPotential = true;

    int count = aShapeList.getShapeCount();

    for (int i = 0; i < count; i++) {
      ILcdShape aShape = aShapeList.getShape(i);
      if (aShape instanceof ILcdPoint) {
        multilinestringPotential = false;
      } else if (aShape instanceof ILcdPolyline) {
        multipointPotential = false;
      } else {
        multipointPotential = false;
        multilinestringPotential = false;
        // Forcing the index to count ends the loop early, because one unsupported shape already
        // decides the result.
        i = count;
      }
    }

    String retType;
    if (multipointPotential) {
      retType = GeoJsonConstants.MULTI_POINT;
    } else if (multilinestringPotential) {
      retType = GeoJsonConstants.MULTI_LINE_STRING;
    } else {
      retType = GeoJsonConstants.GEOMETRY_COLLECTION;
    }

    return retType;
  }

  /**
   * A list with exactly one shape is written as that shape alone, with no wrapper. An empty list
   * becomes an empty GeometryCollection; it never reaches determineCollectionType, which would
   * otherwise report MultiPoint for zero shapes.
   */
  private static void writeShapeList(ILcdShapeList aShapeList, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {

    int shpCount = aShapeList.getShapeCount();
    if (shpCount == 1) {
      writeShape(aShapeList.getShape(0), aOptions, aJsonWriter);
    } else if (aShapeList.getShapeCount() > 1) {
      String colType = determineCollectionType(aShapeList);
      if (colType.equals(GeoJsonConstants.MULTI_POINT)) {

        writeMultiPointGeometry(aShapeList, aOptions, aJsonWriter);
      } else if (colType.equals(GeoJsonConstants.MULTI_LINE_STRING)) {
        writeMultiLineStringGeometry(aShapeList, aOptions, aJsonWriter);
      } else {
        writeGeometryCollection(aShapeList, aOptions, aJsonWriter);
      }
    } else {
      writeGeometryCollection(aShapeList, aOptions, aJsonWriter);
    }
  }

  /**
   * A ring becomes a closed single-ring Polygon, and any other curve becomes a LineString. The
   * curve must also be a point list, otherwise the cast fails and writeShape turns that into an
   * IllegalArgumentException.
   */
  private static void writeCurve(ILcdCurve curve, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IllegalArgumentException, IOException {
    ILcdPointList pointList = (ILcdPointList) curve;
    aJsonWriter.beginObject();
    if (curve instanceof ILcdRing) {
      writeType(GeoJsonConstants.POLYGON, aJsonWriter);
      aJsonWriter.beginArray();
      writePointList(pointList, true, false, aOptions, aJsonWriter);
      aJsonWriter.endArray();
    } else {
      writeType(GeoJsonConstants.LINE_STRING, aJsonWriter);
      writePointList(pointList, false, false, aOptions, aJsonWriter);
    }
    aJsonWriter.endObject();
  }

  private static void writeSurface(ILcdSurface surf, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IllegalArgumentException, IOException {
    aJsonWriter.beginObject();
    writeType(GeoJsonConstants.POLYGON, aJsonWriter);
    aJsonWriter.beginArray();

    if (aOptions.isStrict()) {
      writeStrictSurfaceRings(surf, aOptions, aJsonWriter);
    } else {
      writeSurfaceRings(surf, aOptions, aJsonWriter);
    }

    aJsonWriter.endArray();
    aJsonWriter.endObject();
  }

  /**
   * The rules match strict complex polygons. Any interior ring whose 2D orientation equals that of
   * the exterior ring is written reversed, so holes run opposite to the outline. Rings that are
   * not point lists cause an IllegalArgumentException.
   */
  private static void writeStrictSurfaceRings(ILcdSurface surf, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IllegalArgumentException, IOException {
    ILcdRing ring = surf.getExteriorRing();
    if (ring instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) ring;
      int firstOrientation = TLcdCartesian.orientation2D(pointList);
      writePointList(pointList, true, false, aOptions, aJsonWriter);
      List<ILcdRing> lrings = surf.getInteriorRings();
      for (ILcdRing iring : lrings) {
        if (iring instanceof ILcdPointList) {
          int orientation = TLcdCartesian.orientation2D((ILcdPointList) iring);
          boolean flip = orientation == firstOrientation;
          writePointList((ILcdPointList) iring, true, flip, aOptions, aJsonWriter);
        } else {
          throw new IllegalArgumentException("Interior ring of surface must be list of points");
        }
      }
    } else {
      throw new IllegalArgumentException("Exterior ring of surface must be list of points");
    }
  }

  private static void writeSurfaceRings(ILcdSurface surf, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IllegalArgumentException, IOException {
    ILcdRing ring = surf.getExteriorRing();
    if (ring instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) ring;
      writePointList(pointList, true, false, aOptions, aJsonWriter);
      List<ILcdRing> lrings = surf.getInteriorRings();
      for (ILcdRing iring : lrings) {
        if (iring instanceof ILcdPointList) {
          writePointList((ILcdPointList) iring, true, false, aOptions, aJsonWriter);
        } else {
          throw new IllegalArgumentException("Interior ring of surface must be list of points");
        }
      }
    } else {
      throw new IllegalArgumentException("Exterior ring of surface must be list of points");
    }
  }

  /**
   * The order of the type checks matters when a shape implements several interfaces. Points,
   * polylines and polygons are matched before surfaces, shape lists and curves. Every failure,
   * including an IOException from the writer or a failed cast, is rethrown as an
   * IllegalArgumentException.
   */
  private static void writeShape(ILcdShape aShape, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IllegalArgumentException {
    try {

      if (aShape instanceof ILcdPoint) {
        writePointGeometry((ILcdPoint) aShape, aOptions, aJsonWriter);
      } else if (aShape instanceof ILcdPolyline) {
        writePolylineGeometry((ILcdPolyline) aShape, aOptions, aJsonWriter);
      } else if (aShape instanceof ILcdPolygon || aShape instanceof ILcdComplexPolygon) {
        if (aOptions.isStrict()) {
          writeStrictPolygonOrComplex(aShape, aOptions, aJsonWriter);
        } else {
          writeAsPolygonOrComplex(aShape, aOptions, aJsonWriter);
        }
      } else if (aShape instanceof ILcdPolypoint) {
        writePolypointGeometry((ILcdPolypoint) aShape, aOptions, aJsonWriter);
      } else if (aShape instanceof ILcdExtrudedShape) {
        // Only the base shape is written, so the extrusion is not encoded.
        writeShape(((ILcdExtrudedShape) aShape).getBaseShape(), aOptions, aJsonWriter);
      } else if (aShape instanceof ILcdSurface) {
        writeSurface((ILcdSurface) aShape, aOptions, aJsonWriter);
      } else if (aShape instanceof ILcdShapeList) {
        writeShapeList((ILcdShapeList) aShape, aOptions, aJsonWriter);
      } else if (aShape instanceof ILcdCurve) {
        writeCurve((ILcdCurve) aShape, aOptions, aJsonWriter);
      } else {
        throw new IllegalArgumentException("Shape type not supported");
      }
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * The charset name comes from the options, and an unknown name fails here with an IOException.
   * Output is buffered, so text only reaches the stream once the writer is closed.
   */
  private static GeoJsonWriter createJsonWriter(OutputStream aOutputStream, GeoJsonEncodingOptions aOptions) throws IOException {
    String charset = aOptions.getEncoding();
    OutputStreamWriter out = new OutputStreamWriter(new BufferedOutputStream(aOutputStream), charset);
    PrintWriter pw = new PrintWriter(out);
    return new GeoJsonWriter(pw, aOptions.isWriteNulls());
  }

  /**
   * A crs member is written only when a reference is given and the formatter returns a non-null
   * name. It takes the form {"type": "name", "properties": {"name": ...}}.
   */
  private static void writeCrs(ILcdModelReference aModelReference, GeoJsonWriter aJsonWriter, GeoJsonEncodingOptions aOptions) throws IOException {
    if (aModelReference != null) {
      ILcdModelReferenceFormatter formatter = aOptions.getReferenceFormatter();
      String name = formatter.formatModelReference(aModelReference);

      if (name != null) {
        aJsonWriter.name(GeoJsonConstants.CRS);
        aJsonWriter.beginObject();
        aJsonWriter.name(GeoJsonConstants.TYPE);
        aJsonWriter.value(GeoJsonConstants.NAME);
        aJsonWriter.name(GeoJsonConstants.PROPERTIES);
        aJsonWriter.beginObject();
        aJsonWriter.name(GeoJsonConstants.NAME);
        aJsonWriter.value(name);
        aJsonWriter.endObject();

        aJsonWriter.endObject();
      }
    }
  }

  /**
   * Writes one Feature object with type, an optional id, the geometry and the properties, in that
   * order.
   */
  private static void writeFeature(Object anObject, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {

    if (!isEncodable(anObject)) {
      String message = "Cannot encode object to Feature. Must at least implement one of the supported shape interfaces: " +
                       "ILcdPoint, IlcdPolypoint, ILcdPolyline, ILcdPolygon, ILcdComplexPolygon( or ILcdShapeList (containing any of the the supported types), " +
                       "or ILcdExtrudedShape (with a base shape of one of the supported types)), or ILcdSurface, ILcdRing or ILcdCurve (providing they are also ILcdPointLists). " +
                       "This is an instance of class " + anObject.getClass().toString();
      // In logging mode an object that cannot be encoded is skipped entirely, so nothing at all is
      // written for it. Otherwise the object is rejected with an IllegalArgumentException.
      if (aOptions.isPreserveOrder()) {
        ILcdLogger logger = TLcdLoggerFactory.getLogger(GeoJsonDecoder.class.getName());
        logger.warn(message);
        return;
      } else {
        throw new IllegalArgumentException(message);
      }
    }

    aJsonWriter.beginObject().name(GeoJsonConstants.TYPE).value(GeoJsonConstants.FEATURE);

    TLcdFeatureMetaDataProvider metaDataProvider = aOptions.getFeatureMetaDataProvider();
    String idPropertyName = metaDataProvider.getIdPropertyName(anObject);
    // The id member is only written when the metadata provider names an id property for this
    // object.
    if (idPropertyName != null) {
      aJsonWriter.name(GeoJsonConstants.ID);
      aJsonWriter.value(metaDataProvider.getPropertyValue(anObject, idPropertyName));
    }

    aJsonWriter.name(GeoJsonConstants.GEOMETRY);
    // A shape that fails to encode yields a null geometry value instead of aborting the whole
    // output.
    try {
      writeShape((ILcdShape) anObject, aOptions, aJsonWriter);
    } catch (IllegalArgumentException e) {
      aJsonWriter.value(null);
    }
    aJsonWriter.name(GeoJsonConstants.PROPERTIES);
    // Objects without a data model still get an empty properties object, so the member is always
    // present.
    if (anObject instanceof ILcdDataObject) {
      GeoJsonProperties.writeProperties((ILcdDataObject) anObject, aJsonWriter, aOptions.getFeatureMetaDataProvider());
    } else {
      aJsonWriter.beginObject().endObject();
    }
    aJsonWriter.endObject();
  }

  /**
   * Writes the GeoJSON representation of an {@link ILcdShape shape} to an output stream.
   *
   * @param aShape           The shape to encode to GeoJSON
   * @param aOptions         The options to use to encode the shape
   * @param aOutputStream    The output stream to write the shape to.
   *
   * @throws RuntimeException if the shape cannot be converted to valid GeoJSON.
   */
  public static void encodeShape(ILcdShape aShape, GeoJsonEncodingOptions aOptions, OutputStream aOutputStream) throws IOException {
    // Writes a bare geometry, not a Feature. Closing the writer at the end also closes the given
    // output stream.
    GeoJsonWriter jsonWriter = createJsonWriter(aOutputStream, aOptions);

    writeShape(aShape, aOptions, jsonWriter);

    jsonWriter.close();
  }

  /**
   * Writes an collection of objects from a given enumeration to an output stream.
   *
   * @param aCollectionOfDomainObjects     A collection of objects
   * @param aOptions                       The options to use to encode the array of objects
   * @param aOutputStream                  The output stream to write to.
   *
   * @throws IOException if there is an input/output problem when writing.
   */
  public static void encodeObjects(Enumeration<Object> aCollectionOfDomainObjects, GeoJsonEncodingOptions aOptions, OutputStream aOutputStream) throws IOException {
    encodeObjectsWithCrs(aCollectionOfDomainObjects, null, aOptions, aOutputStream);
  }

  /**
   * Writes an collection of objects from a given enumeration to an output stream.
   *
   * @param aCollectionOfDomainObjects     A collection of objects
   * @param aModelReference                A model reference for the collection (optional)
   * @param aOptions                       The options to use to encode the array of objects
   * @param aOutputStream                  The output stream to write to.
   *
   * @throws IOException if there is an input/output problem when writing.
   */
  public static void encodeObjectsWithCrs(Enumeration aCollectionOfDomainObjects, ILcdModelReference aModelReference, GeoJsonEncodingOptions aOptions, OutputStream aOutputStream) throws IOException {
    GeoJsonWriter jsonWriter = createJsonWriter(aOutputStream, aOptions);

    writeFeatureCollection(aCollectionOfDomainObjects, aOptions, jsonWriter, aModelReference);
    jsonWriter.close();
  }

  /**
   * Writes the objects as a plain JSON array of Features, with no surrounding FeatureCollection.
   */
  protected static void writeObjects(Enumeration aObjectEnumeration, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) throws IOException {
    Object o;

    aJsonWriter.beginArray();
    while (aObjectEnumeration.hasMoreElements()) {
      o = aObjectEnumeration.nextElement();
      writeFeature(o, aOptions, aJsonWriter);
    }
    aJsonWriter.endArray();
  }

  private static void writeFeatureCollection(Enumeration aObjectEnumeration, GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter, ILcdModelReference aModelReference) throws IOException {
    aJsonWriter.beginObject().name(GeoJsonConstants.TYPE).value(GeoJsonConstants.FEATURE_COLLECTION);
    writeCrs(aModelReference, aJsonWriter, aOptions);

    aJsonWriter.name(GeoJsonConstants.FEATURES);
    writeObjects(aObjectEnumeration, aOptions, aJsonWriter);
    aJsonWriter.endObject();
  }

  /**
   * Writes a collection of objects from a model to an output stream.
   *
   * @param aModel        A collection of objects
   * @param aOptions      The options to use to encode the array of objects
   * @param aOutputStream The output stream to write to.
   *
   * @throws IOException if there is an input/output problem when writing.
   */
  public static void encodeModel(ILcdModel aModel, GeoJsonEncodingOptions aOptions, OutputStream aOutputStream) throws IOException {

    // Like encodeObjectsWithCrs, this method writes the model reference as a crs member before the
    // features.
    GeoJsonWriter jsonWriter = createJsonWriter(aOutputStream, aOptions);

    jsonWriter.beginObject().name(GeoJsonConstants.TYPE).value(GeoJsonConstants.FEATURE_COLLECTION);
    writeCrs(aModel.getModelReference(), jsonWriter, aOptions);

    jsonWriter.name(GeoJsonConstants.FEATURES);
    // Interactable models are walked through a callback that writes one feature per element. Other
    // models are walked through their element enumeration.
    if (aModel instanceof ILinInteractable) {
      jsonWriter.beginArray();
      EncodingFunction encodingFunction = new EncodingFunction(aOptions, jsonWriter);
      ((ILinInteractable) aModel).applyOnElements(encodingFunction);
      jsonWriter.endArray();
    } else {
      writeObjects(aModel.elements(), aOptions, jsonWriter);
    }

    jsonWriter.endObject();

    jsonWriter.close();
  }

  private static class EncodingFunction implements ILcdFunction {

    public EncodingFunction(GeoJsonEncodingOptions aOptions, GeoJsonWriter aJsonWriter) {
      options = aOptions;
      jsonWriter = aJsonWriter;
    }

    private GeoJsonEncodingOptions options;
    private GeoJsonWriter jsonWriter;

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      try {
        writeFeature(aObject, options, jsonWriter);
      } catch (IOException e) {
        sLogger.error("IOException while exporting object " + aObject + " to GeoJSON", e);
        return false;
      }
      return true;
    }
  }

  /**
   * Writes a singular object to the output stream
   *
   * @param aDomainObject A domain object implementing one of the shape interfaces listed in {@link #canEncode(ILcdShape)}
   * @param aOptions      The options to use to encode the array of objects
   * @param aOutputStream The outputstream to write to.
   *
   * @throws IOException if there is an input/output problem when writing.
   */
  public static void encodeObject(Object aDomainObject, GeoJsonEncodingOptions aOptions, OutputStream aOutputStream) throws IOException {
    GeoJsonWriter jsonWriter = createJsonWriter(aOutputStream, aOptions);

    writeFeature(aDomainObject, aOptions, jsonWriter);

    jsonWriter.close();
  }

  /**
   * Returns whether or not the given domain object will be successfully encoded. Fully implements {@link #canEncode(ILcdShape)}
   *
   * @param aDomainObject The object to inspect.
   *
   * @return if the object can be encoded.
   */
  public static boolean isEncodable(Object aDomainObject) {
    // A null object or an object that is not a shape returns false.
    return aDomainObject instanceof ILcdShape && canEncode((ILcdShape) aDomainObject);
  }

  /**
   * Returns whether or not a shape can be encoded into GeoJSON. Not all shapes
   * can be encoded, due to the limited geometry types supported by GeoJSON. This method returns true if the shape belongs
   * to one of the following types:
   * <ul>
   * <li>{@link ILcdPoint}</li>
   * <li>{@link ILcdPolyline}</li>
   * <li>{@link ILcdPolygon}</li>
   * <li>{@link ILcdComplexPolygon}</li>
   * <li>{@link ILcdPolypoint}</li>
   * <li>{@link ILcdExtrudedShape} (depending on the type of the base shape. 3 dimensionality is ignored).</li>
   * <li>{@link ILcdSurface} (depending on the type of the borders)</li>
   * <li>{@link ILcdCurve} (depending on the type of the curve - e.g. ILcdPointLists can be encoded)</li>
   * <li>{@link ILcdShapeList} (depending on whether or not all sub-shapes can be encoded)</li>
   * </ul>
   * <p/>
   * <p>
   * Equivalent GeoJSON geometries are:
   * </p>
   * <ul>
   * <li>{@link ILcdPoint} -> Point</li>
   * <li>{@link ILcdPolyline} -> LineString</li>
   * <li>{@link ILcdPolygon} -> Polygon</li>
   * <li>{@link ILcdComplexPolygon} -> Polygon (or MultiPolygon in strict mode)</li>
   * <li>{@link ILcdPolypoint} -> MultiPoint</li>
   * <li>{@link ILcdExtrudedShape} -> (base shape conversion to GeoJSON, 3 dimensionality ignored)</li>
   * <li>{@link ILcdSurface} -> Polygon</li>
   * <li>{@link ILcdCurve} -> Polygon or LineString (depending on whether it's an ILcdRing or not)</li>
   * <li>{@link ILcdShapeList} -> any geojson geometry or GeometryCollection (depending on whether sub-shapes are all of the same type)</li>
   * </ul>
   *
   * @param aShape the shape to check
   *
   * @return true if the shape can be encoded into GeoJSON, false otherwise (a {@code null} shape {@code aShape} returns false)
   */
  public static boolean canEncode(ILcdShape aShape) {

    // The instanceof tests make a null shape return false. Extruded shapes and shape lists recurse
    // into their contents.
    return
        aShape instanceof ILcdPoint ||
        aShape instanceof ILcdPolyline ||
        aShape instanceof ILcdComplexPolygon ||
        aShape instanceof ILcdPolygon ||
        aShape instanceof ILcdPolypoint ||
        ((aShape instanceof ILcdExtrudedShape) && canEncode(((ILcdExtrudedShape) aShape).getBaseShape())) ||
        (aShape instanceof ILcdSurface && isSurfaceEncodable((ILcdSurface) aShape)) ||
        (aShape instanceof ILcdCurve && isCurveEncodable((ILcdCurve) aShape)) ||
        (aShape instanceof ILcdShapeList && canEncodeAllShapes((ILcdShapeList) aShape));
  }

  /**
   * Writes an enumeration of domain objects to a GeoJSON stream. Domain objects are interpreted and encoded using
   * {@link #encodeObject(Object, GeoJsonEncodingOptions, OutputStream)}
   *
   * @param aObjectEnumeration the enumeration to write to the stream
   * @param aGeoJsonEncodingOptions geojson encoding options
   * @param aOutputStream the output stream to write to
   *
   * @throws IOException if there is an input/output problem when writing.
   */
  public static void encodeEnumeration(Enumeration aObjectEnumeration, GeoJsonEncodingOptions aGeoJsonEncodingOptions, OutputStream aOutputStream) throws IOException {
    // The output is a bare array of Features, not a FeatureCollection object.
    GeoJsonWriter jsonWriter = createJsonWriter(aOutputStream, aGeoJsonEncodingOptions);

    writeObjects(aObjectEnumeration, aGeoJsonEncodingOptions, jsonWriter);

    jsonWriter.close();
  }

  /**
   * Indicates whether the surface can be encoded into GeoJSON
   *
   * @param surf the surface to check
   * @return whether all rings of the surface can be encoded in GeoJSON
   */
  public static boolean isSurfaceEncodable(ILcdSurface surf) {

    // Each ring must be a point list, because the ring writers read its positions directly.
    ILcdRing ring = surf.getExteriorRing();
    if (!isCurveEncodable(ring)) {
      return false;
    }
    List<ILcdRing> interiors = surf.getInteriorRings();
    for (ILcdCurve i : interiors) {
      if (!isCurveEncodable(i)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Indicates whether curve can be encoded into GeoJSON
   *
   * @param aCurve the curve to check
   * @return whether curve can encoded in GeoJSON
   */
  public static boolean isCurveEncodable(ILcdCurve aCurve) {
    // Only curves that expose their points can be written as coordinates.
    return aCurve instanceof ILcdPointList;
  }

}
