/*
 * Turns shapes and domain objects into GeoJSON text written through a JsonStreamWriter, as a bare
 * geometry, one Feature, a plain array of features or a FeatureCollection. Each public encode
 * method builds a writer with createWriter, writes, then closes it. Features go through
 * writeFeatureWithShape, which checks that the object can be encoded, writes type, id, geometry,
 * foreign members and properties, and hands the shape to writeGeometry. writeGeometry is the
 * single dispatcher: it tries the options' custom encoder first, then picks a writer by shape
 * type, recursing for wrapped shapes, collections and single-curve composites. The canEncode
 * methods mirror that dispatch so callers can test a shape before writing it.
 */
package com.luciad.internal.format.geojson;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.geojson.GeoJsonDataObjectAdapter;
import com.luciad.format.geojson.GeoJsonGeometryEncoder;
import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.shape.shape2D.PolygonSplitter;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.ShapeWrapper;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.SelectionItem;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serializes objects in this model to a GeoJSON stream.
 * <p/>
 * The serialization process has to encode geometries and payload info for domain objects.
 * <p/>
 * Shapes of interface type {@link Point2} can be encoded to a GeoJSON geometry object of type Point.
 * Shapes of implementation type {@link Ellipse2D2} can be encoded to a GeoJSON geometry object of type LineString.
 * Shapes of implementation type {@link Polygon2} can be encoded to a GeoJSON geometry object of type MultiPoint.
 * Shapes of type {@link CircleShape} or {@link ArcShape} can be encoded to a GeoJSON geometry
 * object of type Polygon or MultiPolygon.
 * Geometry collections of type {@link MultiShape} containing only points or only polylines
 * are encoded to a GeoJSON geometry object of respectively MultiPoint or MultiLineString.
 * Other geometry collections are encoded to type GeometryCollection.
 * Shapes of type {@link ShapeWrapper} are encoded if the wrapped shape is encodeable.
 * <p/>
 * The serialization process may use feature payload info provided through domain objects implementing the
 * {@link ILcdDataObject} interface.
 */
public final class GeoJsonEncoder2 {

  /**
   * Shared logger for the warnings raised when a feature is skipped in verbose mode or when its
   * geometry fails to encode.
   */
  static Logger sLogger = LoggerFactory.getLogger(GeoJsonEncoder2.class.getName());

  // Suppress default constructor for noninstantiability
  private GeoJsonEncoder2() {
  }

  /**
   * Writes one GeoJSON position as [x, y], or as [x, y, z] when the options ask for 3D; e.g. a
   * point (4, 51, 10) becomes [4,51] in 2D and [4,51,10] in 3D.
   */
  private static void writePosition(ILcdPoint pointList, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startArray()
            .writeValue(pointList.getX())
            .writeValue(pointList.getY());
    if (aOptions.is3D()) {
      aWriter.writeValue(pointList.getZ());
    }
    aWriter.endArray();
  }

  /**
   * Writes the points as an array of positions, in stored order or back to front. When close is
   * set and there are at least three points, the first position written is repeated at the end to
   * close the ring: A,B,C gives [A,B,C,A], and reversed gives [C,B,A,C]; with two points nothing
   * is appended. The flags are boxed Booleans, so a null flag fails on unboxing.
   */
  private static void writePointList(final ILcdPointList aEllipseShape, Boolean close, Boolean reversed, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startArray();
    int pointCount = aEllipseShape.getPointCount();
    if (reversed) {
      for (int i = pointCount - 1; i >= 0; i--) {
        writePosition(aEllipseShape.getPoint(i), aOptions, aWriter);
      }
      if (close && pointCount >= 3) {
        writePosition(aEllipseShape.getPoint(pointCount - 1), aOptions, aWriter);
      }
    } else {
      for (int i = 0; i < pointCount; i++) {
        writePosition(aEllipseShape.getPoint(i), aOptions, aWriter);
      }
      if (close && pointCount >= 3) {
        writePosition(aEllipseShape.getPoint(0), aOptions, aWriter);
      }
    }
    aWriter.endArray();
  }

  /**
   * Writes the "type" member and the "coordinates" field name, leaving the writer ready for the
   * caller to write the coordinate value; callers open the enclosing object before this call and
   * close it afterwards.
   */
  private static void writeGeometryTypeStart(String aGeoId, JsonStreamWriter aWriter) throws IOException {
    aWriter.
            writeFieldName(GeoJsonConstants.keyType).
            writeValue(aGeoId).
            writeFieldName(GeoJsonConstants.keyCoordinates)
    ;
  }

  private static void writePointGeometry(ILcdPoint aAPoint, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typePoint, aWriter);
    writePosition(aAPoint, aOptions, aWriter);
    aWriter.endObject();
  }

  /**
   * Writes an Ellipse2D2 as a LineString over its points, left open.
   */
  private static void writeLineString(Ellipse2D2 aAPolyLine, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typeLineString, aWriter);
    writePointList(aAPolyLine, false, false, aOptions, aWriter);
    aWriter.endObject();
  }

  /**
   * Writes a Polygon2 as a MultiPoint whose coordinates are its points in stored order, without a
   * closing point.
   */
  private static void writeMultiPointShape(final Polygon2 aAMultiPoint, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typeMultiPoint, aWriter);
    writePointList(aAMultiPoint, false, false, aOptions, aWriter);
    aWriter.endObject();
  }

  /**
   * Writes a shape list as one MultiPoint. Each member is cast to ILcdPoint, so this is called
   * only after resolveCollectionType has found that every member is a point.
   */
  private static void writeMultiPoint(final ILcdShapeList aAMultiPoint, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typeMultiPoint, aWriter);
    aWriter.startArray();

    for (int i = 0, count = aAMultiPoint.getShapeCount(); i < count; i++) {
      ILcdPoint p = ((ILcdPoint) aAMultiPoint.getShape(i));
      writePosition(p, aOptions, aWriter);
    }

    aWriter.endArray()
            .endObject();
  }


  /**
   * Writes a shape list as one MultiLineString, with each member cast to Ellipse2D2 and written as
   * an open line; resolveCollectionType guarantees that cast before this is called.
   */
  private static void writeMultiLineString(ILcdShapeList aAMultiPolyLine, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typeMultiLineString, aWriter);
    aWriter.startArray();

    for (int i = 0, count = aAMultiPolyLine.getShapeCount(); i < count; i++) {
      Ellipse2D2 p = ((Ellipse2D2) aAMultiPolyLine.getShape(i));
      writePointList(p, false, false, aOptions, aWriter);
    }

    aWriter.endArray()
            .endObject();
  }

  /**
   * Writes the coordinates of a ring or circle shape as a list of closed rings.
   */
  private static void writeCurveCoordinates(ILcdShape aCircleshape, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    // An ILcdPolygon yields polygon coordinates with one closed ring, [[...]]. A complex polygon
    // yields one closed ring per member polygon, in its order, inside the same outer array.
    if (aCircleshape instanceof ILcdPolygon) {
      aWriter.startArray();
      writePointList((ILcdPolygon) aCircleshape, true, false, aOptions, aWriter);
      aWriter.endArray();
    } else if (aCircleshape instanceof ILcdComplexPolygon) {
      aWriter.startArray();
      ILcdComplexPolygon cs = (ILcdComplexPolygon) aCircleshape;
      for (int i = 0, count = cs.getPolygonCount(); i < count; i++) {
        ILcdPolygon arcshape = cs.getPolygon(i);
        writePointList(arcshape, true, false, aOptions, aWriter);
      }
      aWriter.endArray();
    } else {
      //composites & sequences are not supported
      throw new IllegalArgumentException();
    }
  }

  /**
   * Writes a MultiPolygon with one polygon-coordinates entry per piece, each produced by
   * writeCurveCoordinates; e.g. two pieces of one ring each give [[[ring1]],[[ring2]]].
   */
  private static void writeMultiPolygon(List<ILcdComplexPolygon> aCircles, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typeMultiPolygon, aWriter);
    aWriter.startArray();

    for (ILcdComplexPolygon aList : aCircles) {
      writeCurveCoordinates(aList, aOptions, aWriter);
    }

    aWriter.endArray()
            .endObject();
  }

  /**
   * Writes a single ILcdPolygon as a Polygon with one closed ring, i.e. coordinates
   * [[p0,...,pn,p0]].
   */
  private static void writePolygon(ILcdPolygon aArcShape, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typePolygon, aWriter);
    aWriter.startArray();

    writePointList(aArcShape, true, false, aOptions, aWriter);

    aWriter.endArray().endObject();
  }

  /**
   * Writes every ring of a complex polygon into one Polygon, each ring closed. Outside strict mode
   * the rings keep their stored order and winding, with the first ring read as the exterior.
   */
  private static void writePolygonRings(final ILcdComplexPolygon aCircle, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typePolygon, aWriter);
    aWriter.startArray();

    if (aOptions.isStrict()) {
      int refOrientation = -1;
      for (int i = 0, count = aCircle.getPolygonCount(); i < count; i++) {
        ILcdPolygon aArcShape = aCircle.getPolygon(i);
        int orientation = aArcShape.getOrientation();
        if (i == 0) {
          refOrientation = orientation;
          writePointList(aArcShape, true, false, aOptions, aWriter);
        } else if (i > 0) {
          if (orientation == refOrientation) {
            writePointList(aArcShape, true, true, aOptions, aWriter);
          } else {
            writePointList(aArcShape, true, false, aOptions, aWriter);
          }
        }
      }
    } else {
      for (int i = 0, count = aCircle.getPolygonCount(); i < count; i++) {
        writePointList(aCircle.getPolygon(i), true, false, aOptions, aWriter);
      }
    }

    aWriter.endArray().endObject();
  }

  /**
   * A circle shape is written as a Polygon when it splits into a single ring, otherwise as a MultiPolygon.
   */
  private static void writePolygonOrMultiPolygon(ILcdComplexPolygon aCircleShape, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    // The split result decides the output type. One piece holding exactly one ring becomes a
    // Polygon from that ring. Anything else, such as one piece with two rings or two separate
    // pieces, becomes a MultiPolygon listing every piece.
    List<ILcdComplexPolygon> circles = PolygonSplitter.split(aCircleShape);
    if (circles.size() == 1 && circles.get(0).getPolygonCount() == 1) {
      writePolygon(circles.get(0).getPolygon(0), aOptions, aWriter);
    } else {
      writeMultiPolygon(circles, aOptions, aWriter);
    }
  }

  /**
   * A ring or circle shape is written as a single Polygon holding all its rings.
   */
  private static void writeRingOrPolygon(ILcdShape aCircleShape, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    // Only ILcdPolygon and ILcdComplexPolygon are handled here; writeGeometry reaches this method
    // only with one of those two.
    if (aCircleShape instanceof ILcdPolygon) {
      writePolygon((ILcdPolygon) aCircleShape, aOptions, aWriter);
    } else if (aCircleShape instanceof ILcdComplexPolygon) {
      writePolygonRings((ILcdComplexPolygon) aCircleShape, aOptions, aWriter);
    }
  }

  /**
   * Strict-mode polygon writer. A simple polygon becomes a Polygon, while a complex polygon is
   * split and may become a MultiPolygon; any other shape is rejected with
   * IllegalArgumentException.
   */
  private static void writeLinearShape(ILcdShape aLinearShape, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    // LINEAR SHAPE
    if (aLinearShape instanceof ILcdPolygon) {
      writePolygon((ILcdPolygon) aLinearShape, aOptions, aWriter);
    } else if (aLinearShape instanceof ILcdComplexPolygon) {
      //could be MultiPolygon or Polygon
      writePolygonOrMultiPolygon((ILcdComplexPolygon) aLinearShape, aOptions, aWriter);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Writes a GeometryCollection whose geometries array holds each member encoded by writeGeometry,
   * so members may be of any supported type, including nested collections.
   */
  private static void writeGeometryCollection(final ILcdShapeList aMultiShape, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startObject()
            .writeFieldName(GeoJsonConstants.keyType).writeValue(GeoJsonConstants.typeGeometryCollection)
            .writeFieldName(GeoJsonConstants.keyGeometries)
            .startArray();

    for (int i = 0, count = aMultiShape.getShapeCount(); i < count; i++) {
      ILcdShape s = aMultiShape.getShape(i);
      writeGeometry(s, aOptions, aWriter);
    }

    aWriter.endArray()
            .endObject();
  }

  /**
   * True when every member passes canEncodeShape; the scan stops at the first failure, and an
   * empty list yields true.
   */
  private static boolean canEncodeAll(ILcdShapeList aMultiShape, GeoJsonOptions aOptions) {
    boolean canEncodeAll = true;
    for (int i = 0, count = aMultiShape.getShapeCount(); i < count; i++) {
      ILcdShape s = aMultiShape.getShape(i);
      if (!canEncodeShape(s, aOptions)) {
        canEncodeAll = false;
        break;
      }
    }
    return canEncodeAll;
  }

  /**
   * Chooses the collection type by scanning the members. All points give MultiPoint, all
   * Ellipse2D2 give MultiLineString, and any other member or a mix of the two kinds gives
   * GeometryCollection. Each flag is cleared when a member of the other kind appears, so [point,
   * Ellipse2D2] clears both. Points are tested before Ellipse2D2.
   */
  private static String resolveCollectionType(final ILcdShapeList aMultiShape) {
    boolean multipoint = true;
    boolean multilinestring = true;

    String type;
    for (int i = 0, count = aMultiShape.getShapeCount(); i < count; i++) {
      ILcdShape s = aMultiShape.getShape(i);
      if (s instanceof ILcdPoint) {
        multilinestring = false;
        continue;
      }
      if (s instanceof Ellipse2D2) {
        multipoint = false;
        continue;
      }
      multipoint = false;
      multilinestring = false;
      // Once a member of another type is seen, the result is GeometryCollection whatever follows,
      // so the scan stops.
      break;
    }
    if (multipoint) {
      type = GeoJsonConstants.typeMultiPoint;
    } else if (multilinestring) {
      type = GeoJsonConstants.typeMultiLineString;
    } else {
      type = GeoJsonConstants.typeGeometryCollection;
    }
    return type;
  }

  private static void writeMultiShape(
          final ILcdShapeList aMultiShape,
          GeoJsonOptions aOptions,
          JsonStreamWriter aWriter) throws IOException {
    // The member count decides the form. One member is written alone, without a collection
    // wrapper; two or more go through resolveCollectionType; an empty list writes a JSON null
    // geometry.
    if (aMultiShape.getShapeCount() == 1) {
      //just write this shape (thus unwrapping the multishape)
      writeGeometry(aMultiShape.getShape(0), aOptions, aWriter);
    } else if (aMultiShape.getShapeCount() > 1) {
      final String type = resolveCollectionType(aMultiShape);

      if (type.equals(GeoJsonConstants.typeMultiPoint)) {
        writeMultiPoint(aMultiShape, aOptions, aWriter);
      } else if (type.equals(GeoJsonConstants.typeMultiLineString)) {
        writeMultiLineString(aMultiShape, aOptions, aWriter);
      } else  {
        writeGeometryCollection(aMultiShape, aOptions, aWriter);
      }
    } else {
      aWriter.writeValue(null);
    }
  }

  /**
   * Only composites made of exactly one curve are written, as that curve. Zero curves or several
   * throw IllegalArgumentException, matching canEncodeCompositeCurve.
   */
  private static void writeCompositeCurve(final ILcdCompositeCurve aCompositeShape, GeoJsonOptions aOptions, JsonStreamWriter aWriter)
          throws IllegalArgumentException, IOException {
    if (aCompositeShape.getCurves().size() != 1) {
      throw new IllegalArgumentException("Composite curves with more than one curve are not supported");
    }
    writeGeometry((ILcdShape) aCompositeShape.getCurves().get(0), aOptions, aWriter);
  }

  /**
   * The curve must also be an ILcdPointList, as writeGeometry and canEncodeCurve require. An
   * AreaShape becomes a Polygon with its points as one closed ring; any other curve becomes an
   * open LineString.
   */
  private static void writeCurveShape(final ILcdCurve aSegmentedShape, GeoJsonOptions aOptions, JsonStreamWriter aWriter)
          throws IllegalArgumentException, IOException {
    ILcdPointList shape = (ILcdPointList) aSegmentedShape;
    aWriter.startObject();

    if (aSegmentedShape instanceof AreaShape) {
      writeGeometryTypeStart(GeoJsonConstants.typePolygon, aWriter);
      aWriter.startArray();
      writePointList(shape, true, false, aOptions, aWriter);
      aWriter.endArray();
    } else {
      writeGeometryTypeStart(GeoJsonConstants.typeLineString, aWriter);
      writePointList(shape, false, false, aOptions, aWriter);
    }

    aWriter.endObject();
  }

  /**
   * Writes a LineGroupShape as one Polygon, with the primary part as the first ring followed by
   * each entry of getParts. Strict mode picks the writer that aligns the winding of the later
   * rings.
   */
  private static void writeSurface(LineGroupShape aSurface, GeoJsonOptions aOptions, JsonStreamWriter aWriter)
          throws IllegalArgumentException, IOException {
    aWriter.startObject();
    writeGeometryTypeStart(GeoJsonConstants.typePolygon, aWriter);
    aWriter.startArray();

    if (aOptions.isStrict()) {
      writeStrictSurfaceRings(aSurface, aOptions, aWriter);
    } else {
      writeSurfaceRings(aSurface, aOptions, aWriter);
    }

    aWriter.endArray();
    aWriter.endObject();
  }

  /**
   * The orientation AngleUtil reports for the exterior ring is the reference. An interior ring
   * with that same orientation is written reversed; otherwise it is written as stored. E.g. if the
   * exterior and a hole report the same orientation, the hole's points go out back to front and
   * close on its last point.
   */
  private static void writeStrictSurfaceRings(LineGroupShape surface, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IllegalArgumentException, IOException {
    //interior rings are written with the opposite orientation of the exterior ring
    if (surface.getPrimaryPart() instanceof ILcdPointList) {
      ILcdPointList exteriorRing = (ILcdPointList) surface.getPrimaryPart();
      int refOrientation = AngleUtil.getOrientation(exteriorRing);
      writePointList(exteriorRing, true, false, aOptions, aWriter);

      for (AreaShape areaShape : surface.getParts()) {
        if (areaShape instanceof ILcdPointList) {
          final ILcdPointList interiorRing = (ILcdPointList) areaShape;
          boolean reverse = AngleUtil.getOrientation(interiorRing) == refOrientation;
          writePointList(interiorRing, true, reverse, aOptions, aWriter);
        } else {
          throw new IllegalArgumentException("Interior ring of surface must be list of points");
        }
      }
    } else {
      throw new IllegalArgumentException("Exterior ring of surface must be list of points");
    }
  }

  /**
   * Non-strict variant with the same ring order and closing but no orientation check, so winding
   * stays exactly as stored. A part that is not an ILcdPointList throws, possibly after earlier
   * rings have been written.
   */
  private static void writeSurfaceRings(LineGroupShape aSurface, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IllegalArgumentException, IOException {
    if (aSurface.getPrimaryPart() instanceof ILcdPointList) {
      final ILcdPointList exteriorRing = (ILcdPointList) aSurface.getPrimaryPart();
      writePointList(exteriorRing, true, false, aOptions, aWriter);

      for (AreaShape areaShape : aSurface.getParts()) {
        if (areaShape instanceof ILcdPointList) {
          final ILcdPointList interiorRing = (ILcdPointList) areaShape;
          writePointList(interiorRing, true, false, aOptions, aWriter);
        } else {
          throw new IllegalArgumentException("Interior ring of surface must be list of points");
        }
      }
    } else {
      throw new IllegalArgumentException("Exterior ring of surface must be list of points");
    }
  }

  /**
   * Dispatches on shape type, and the first matching branch wins. A custom encoder from the
   * options that accepts the shape takes precedence over every built-in case and is asked even
   * before the null check; its result must pass isJsonValue and is written as a plain value.
   * RuntimeExceptions pass through unchanged, while checked exceptions such as IOException from
   * the writer are wrapped in IllegalArgumentException.
   */
  static void writeGeometry(
          ILcdShape aShape,
          GeoJsonOptions aOptions,
          JsonStreamWriter aWriter) throws IllegalArgumentException {
    try {
      GeoJsonGeometryEncoder customEncoder = aOptions.getGeoJsonHandler();
      if (customEncoder != null && customEncoder.canEncode(aShape)) {
        Object encodedShape = customEncoder.encode(aShape);
        if (!isJsonValue(encodedShape)) {
          throw new RuntimeException(String.format("The custom shape encoder encoded shape %s to and invalid object: %s." +
              " Acceptable return types are null, primitives, List<T> or Map<String, T>, with T being acceptable types as well.", aShape, encodedShape));
        }
        aWriter.writeValue(encodedShape);
      } else if (aShape == null) {
        aWriter.writeValue(null);
      } else if (aShape instanceof ILcdPoint) {
        writePointGeometry((ILcdPoint) aShape, aOptions, aWriter);
      } else if (aShape instanceof Ellipse2D2) {
        writeLineString((Ellipse2D2) aShape, aOptions, aWriter);
      } else if (aShape instanceof ILcdPolygon || aShape instanceof ILcdComplexPolygon) {
        if (aOptions.isStrict()) {
          writeLinearShape(aShape, aOptions, aWriter);
        } else {
          writeRingOrPolygon(aShape, aOptions, aWriter);
        }
      } else if (aShape instanceof Polygon2) {
        writeMultiPointShape((Polygon2) aShape, aOptions, aWriter);
      } else if (aShape instanceof ShapeWrapper) {
        writeGeometry(((ShapeWrapper) aShape).getBaseShape(), aOptions, aWriter);
      } else if (aShape instanceof LineGroupShape) {
        // SURFACE
        writeSurface((LineGroupShape) aShape, aOptions, aWriter);
      } else if (aShape instanceof ILcdShapeList) {
        // MULTISHAPE
        writeMultiShape((ILcdShapeList) aShape, aOptions, aWriter);
      } else if (aShape instanceof ILcdCompositeCurve) {
        // COMPOSITECURVE
        writeCompositeCurve((ILcdCompositeCurve) aShape, aOptions, aWriter);
      } else if (aShape instanceof ILcdCurve && aShape instanceof ILcdPointList) {
        // SEGMENTED SHAPE
        writeCurveShape((ILcdCurve) aShape, aOptions, aWriter);
      } else {
        throw new IllegalArgumentException("Shape type not supported");
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Accepts null, strings, booleans and the listed boxed integer and floating types, plus Lists
   * and Maps built recursively from them with String keys only. E.g. List.of(1, "a", Map.of("k",
   * 2.0)) passes, while a Map with an Integer key, a Character or a BigDecimal fails; an empty
   * List or Map passes.
   */
  private static boolean isJsonValue(Object object) {
    if (object == null ||
            object instanceof String ||
            object instanceof Boolean ||
            object instanceof Long ||
            object instanceof Integer ||
            object instanceof Short ||
            object instanceof Byte ||
            object instanceof Double ||
            object instanceof Float
    ) {
      return true;
    } else if (object instanceof List) {
      return ((List<?>) object).stream().allMatch(GeoJsonEncoder2::isJsonValue);
    } else if (object instanceof Map) {
      return ((Map<?, ?>) object).entrySet().stream()
              .allMatch(next -> next.getKey() instanceof String && isJsonValue(next.getValue()));
    } else {
      return false;
    }
  }

  private static boolean isGeodesic(ILcdComplexPolygon aCircleShape) {
    ILcdPolygon arcShape = aCircleShape.getPolygon(0);
    if (arcShape instanceof ILcdCurve) {
      return ((ILcdCurve) arcShape).getInterpolation().equals("geodesic");
    }
    return false;
  }

  /**
   * Stacks a BufferedOutputStream, an OutputStreamWriter in the options' encoding and a
   * PrintWriter over the stream. An encoding name the platform does not support makes the
   * OutputStreamWriter constructor throw UnsupportedEncodingException. Each public method ends by
   * calling close on the returned writer.
   */
  private static JsonStreamWriter createWriter(OutputStream aOutputStream, GeoJsonOptions aOptions) throws IOException {
    String enc = aOptions.getEncoding();
    OutputStreamWriter osw = new OutputStreamWriter(
            new BufferedOutputStream(aOutputStream),
            enc
    );
    PrintWriter aPrintWriter = new PrintWriter(osw);
    return new JsonStreamWriter(aPrintWriter, aOptions.isChecked());
  }

  /**
   * Adds a named CRS member, "crs": {"type": "name", "properties": {"name": crsName}}. Nothing is
   * written when the reference is null or when the options' reference mapping gives no name for
   * it.
   */
  private static void writeCrs(ILcdModelReference modelReference, JsonStreamWriter aWriter, GeoJsonOptions aOptions) throws IOException {
    if (modelReference != null) {
      String crsName = aOptions.getReference().getCrsName(modelReference);
      if (crsName != null) {
        aWriter.writeFieldName(GeoJsonConstants.keyCrs);
        aWriter.startObject();
        aWriter.writeFieldName(GeoJsonConstants.keyType);
        aWriter.writeValue(GeoJsonConstants.keyName);
        aWriter.writeFieldName(GeoJsonConstants.keyProperties);
        aWriter.startObject();
        aWriter.writeFieldName(GeoJsonConstants.keyName);
        aWriter.writeValue(crsName);
        aWriter.endObject();
        aWriter.endObject();
      }
    }
  }

  /**
   * Adds "bbox" as all minimum coordinates followed by all maximum coordinates, each maximum being
   * the location plus width, height or depth. E.g. location (2, 3) with width 4 and height 5 gives
   * [2,3,6,8]; in 3D, z 1 and depth 10 add 1 and 11, giving [2,3,1,6,8,11]. Null or undefined
   * bounds write nothing.
   */
  private static void writeBbox(ILcdBounds aBounds, JsonStreamWriter aWriter, GeoJsonOptions aOptions) throws IOException {
    if (aBounds != null && aBounds.isDefined()) {
      aWriter.writeFieldName(GeoJsonConstants.keyBbox);
      aWriter.startArray();

      ILcdPoint location = aBounds.getLocation();

      aWriter.writeValue(location.getX());
      aWriter.writeValue(location.getY());
      if (aOptions.is3D()) {
        aWriter.writeValue(location.getZ());
      }

      aWriter.writeValue(location.getX() + aBounds.getWidth());
      aWriter.writeValue(location.getY() + aBounds.getHeight());
      if (aOptions.is3D()) {
        aWriter.writeValue(location.getZ() + aBounds.getDepth());
      }

      aWriter.endArray();
    }
  }

  /**
   * Derives the shape from the domain object through AbstractShape.fromDomainObject, then writes
   * the feature with that shape.
   */
  private static void writeFeature(Object domainObject,
                                   GeoJsonOptions aOptions,
                                   JsonStreamWriter aWriter) throws IOException {
    ILcdShape shape = AbstractShape.fromDomainObject(domainObject);
    writeFeatureWithShape(domainObject, shape, aOptions, aWriter);
  }

  /**
   * Writes one Feature object with its members in this order: type, id when the adapter gives one,
   * geometry, the adapter's foreign members, then properties.
   */
  private static void writeFeatureWithShape(Object domainObject, ILcdShape shape, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    // An object that cannot be encoded is skipped with a warning in verbose mode, leaving no entry
    // in the output. Otherwise the IllegalArgumentException stops the whole encoding.
    if (!isEncodableWithShape(domainObject, shape, aOptions)) {
      String msg = "Cannot encode object to Feature. Either the object is/contains an unsupported shape, or it is/contains no shape at all and is not an ILcdDataObject either. Got domain object: " + domainObject + ", with shape: " + shape
              + ". See the TLcdGeoJsonModelEncoder class Javadoc for more info on which objects are supported.";
      if (aOptions.isVerbose()) {
        sLogger.warn(msg);
        return;
      } else {
        throw new IllegalArgumentException(msg);
      }
    }

    aWriter.startObject();

    aWriter.writeFieldName(GeoJsonConstants.keyType).writeValue(GeoJsonConstants.typeFeature);

    GeoJsonDataObjectAdapter adapter = aOptions.getGeoJsonFactory();

    Object id = adapter.getId(domainObject);
    if (id != null) {
      aWriter.writeFieldName(GeoJsonConstants.keyId);
      aWriter.writeValue(id);
    }

    aWriter.writeFieldName(GeoJsonConstants.keyGeometry);

    // A geometry that fails after the check above is replaced by a JSON null, so the feature is
    // still written; the warning carries the cause.
    try {
      writeGeometry(shape, aOptions, aWriter);
    } catch (IllegalArgumentException e) {
      sLogger.warn("Failed to encode geometry: " + shape, e);
      aWriter.writeValue(null);
    }

    // Foreign members become extra top-level members of the feature, with key and value written as
    // given; a null map means there are none.
    Map<String, Object> foreignMembers = adapter.getForeignMembers(domainObject);
    if (foreignMembers != null) {
      for (Map.Entry<String, Object> entry : foreignMembers.entrySet()) {
        aWriter.writeFieldName(entry.getKey());
        aWriter.writeValue(entry.getValue());
      }
    }

    aWriter.writeFieldName(GeoJsonConstants.keyProperties);
    // Data objects have their properties written by GeoJsonEncoder.writeObject; any other object
    // gets an empty properties object, so every Feature written here carries a properties member.
    if (domainObject instanceof ILcdDataObject) {
      GeoJsonEncoder.writeObject((ILcdDataObject) domainObject, aWriter, aOptions);
    } else {
      aWriter.startObject().endObject();
    }

    aWriter.endObject();
  }

  /**
   * Encode the given shape to GeoJSON geometry.
   *
   * @param aShape   The shape to encode.
   * @param aOptions Encoding options.
   * @param aStream  The stream to write to.
   */
  public static void encodeGeometry(ILcdShape aShape, GeoJsonOptions aOptions, OutputStream aStream) throws IOException {
    // Writes a bare geometry object, not wrapped in a Feature; an IllegalArgumentException from
    // writeGeometry reaches the caller.
    JsonStreamWriter writer = createWriter(aStream, aOptions);
    writeGeometry(aShape, aOptions, writer);
    writer.close();
  }

  /**
   * Encode all elements in the enumeration to GeoJSON Feature Collection.
   *
   * @param aElements Elements to encode.
   * @param aOptions  Encoding options.
   * @param aStream   The stream to write to.
   */
  public static void encodeFeatures(Enumeration<Object> aElements,
                                    GeoJsonOptions aOptions,
                                    OutputStream aStream) throws IOException {
    // Same as encodeFeatureCollection with no model reference, so no crs member is written.
    encodeFeatureCollection(aElements, null, aOptions, aStream);
  }

  /**
   * Encode all elements in the enumeration to GeoJSON Feature Collection.
   *
   * @param aElements       Elements to encode.
   * @param aModelReference Reference of context.
   * @param aOptions        Encoding options.
   * @param aStream         The stream to write to.
   */
  public static void encodeFeatureCollection(Enumeration aElements,
                                             ILcdModelReference aModelReference,
                                             GeoJsonOptions aOptions,
                                             OutputStream aStream) throws IOException {
    JsonStreamWriter writer = createWriter(aStream, aOptions);
    // This single call writes the whole collection (type, optional crs and features) before the
    // writer is closed.
    writeFeatureCollectionHeader(aElements, aOptions, writer, aModelReference);
    writer.close();
  }

  /**
   * Writes each remaining element of the enumeration as a Feature inside one JSON array, consuming
   * the enumeration; an empty enumeration gives [].
   */
  protected static void writeFeatures(Enumeration aElements, GeoJsonOptions aOptions, JsonStreamWriter aWriter) throws IOException {
    aWriter.startArray();
    while (aElements.hasMoreElements()) {
      writeFeature(aElements.nextElement(), aOptions, aWriter);
    }
    aWriter.endArray();
  }

  /**
   * Despite its name, writes the entire FeatureCollection object: type, crs when available, then
   * the features array.
   */
  private static void writeFeatureCollectionHeader(final Enumeration aElements,
                                                   GeoJsonOptions aOptions,
                                                   JsonStreamWriter aWriter,
                                                   ILcdModelReference aModelReference) throws IOException {
    aWriter.startObject()
            .writeFieldName(GeoJsonConstants.keyType).writeValue(GeoJsonConstants.typeFeatureCollection);
    writeCrs(aModelReference, aWriter, aOptions);

    aWriter.writeFieldName(GeoJsonConstants.keyFeatures);
    writeFeatures(aElements, aOptions, aWriter);

    aWriter.endObject();
  }

  /**
   * Encode a model to GeoJSON Feature Collection.
   *
   * @param aModel      Model to encode.
   * @param aOptions    Encoding options.
   * @param aStream     The stream to write to.
   */
  public static void encodeModel(ILcdModel aModel,
                                 GeoJsonOptions aOptions,
                                 OutputStream aStream) throws IOException {
    // Unlike encodeFeatureCollection, this also adds a bbox when the model is ILcdBounded.
    JsonStreamWriter writer = createWriter(aStream, aOptions);
    writer.startObject().writeFieldName(GeoJsonConstants.keyType).writeValue(GeoJsonConstants.typeFeatureCollection);
    writeCrs(aModel.getModelReference(), writer, aOptions);

    // The bounds and elements are read while the Releasable from ResourceTracker.acquire is held.
    // Try-with-resources releases it after the features array is written, and also when writing
    // fails.
    try (final Releasable resource = ResourceTracker.acquire(aModel)) {
      if (aModel instanceof ILcdBounded) {
        writeBbox(((ILcdBounded) aModel).getBounds(), writer, aOptions);
      }
      writer.writeFieldName(GeoJsonConstants.keyFeatures);
      writeFeatures(aModel.elements(), aOptions, writer);
    }
    writer.endObject();
    writer.close();
  }

  /**
   * Encode an iterator of domain objects to GeoJSON Feature Collection.
   *
   * @param aItems          The iterator with the domain objects.
   * @param aModelReference The reference of the model, needed to create
   *                        the correct CRS object.
   * @param aOptions        Encoding options.
   * @param aStream         The stream to write to.
   */
  public static void encodeDomainObjects(Iterator<SelectionItem> aItems,
                                         ILcdModelReference aModelReference,
                                         GeoJsonOptions aOptions,
                                         OutputStream aStream) throws IOException {
    // Builds each feature's shape from its selection item through the options' shape factory,
    // rather than deriving it from the domain object as writeFeature does.
    JsonStreamWriter writer = createWriter(aStream, aOptions);
    writer.startObject().writeFieldName(GeoJsonConstants.keyType).writeValue(GeoJsonConstants.typeFeatureCollection);
    writeCrs(aModelReference, writer, aOptions);

    ModelShapeFactory shapeFactory = aOptions.getShapeFactory();
    if (shapeFactory == null) {
      throw new IllegalArgumentException("Missing mandatory ShapeProvider.");
    }

    writer.writeFieldName(GeoJsonConstants.keyFeatures);
    writer.startArray();
    while (aItems.hasNext()) {
      SelectionItem selectionItem = aItems.next();

      // The shape comes from the selection item and the given reference, while id and properties
      // come from the item's domain object. A null shape is accepted only when that domain object
      // is an ILcdDataObject.
      ILcdShape shape = shapeFactory.createShape(selectionItem, aModelReference);
      Object domainObject = selectionItem.getDomainObject();

      writeFeatureWithShape(domainObject, shape, aOptions, writer);
    }
    writer.endArray();
    writer.endObject();
    writer.close();
  }

  /**
   * Encode object to GeoJSON Feature.
   *
   * @param aObject  Object to encode.
   * @param aOptions Encoding options.
   * @param aStream  The stream to write to.
   */
  public static void encodeObject(Object aObject,
                                  GeoJsonOptions aOptions,
                                  OutputStream aStream) throws IOException {
    // Writes one bare Feature with no enclosing collection.
    JsonStreamWriter writer = createWriter(aStream, aOptions);
    writeFeature(aObject, aOptions, writer);
    writer.close();
  }

  /**
   * Applies the same test that feature writing uses, so true means writeFeature will not reject
   * the object.
   */
  public static boolean canEncodeObject(Object aObject, GeoJsonOptions aOptions) {
    return isEncodableWithShape(aObject, AbstractShape.fromDomainObject(aObject), aOptions);
  }

  /**
   * An object is encodable when its shape is, or when it has no shape but is an ILcdDataObject. In
   * that case writeGeometry writes a null geometry, unless a custom encoder takes the null shape.
   */
  private static boolean isEncodableWithShape(Object domainObject, ILcdShape shape, GeoJsonOptions aOptions) {
    return canEncodeShape(shape, aOptions)
            // data objects can be encoded (including their payload) even if they have no geometry.
            || shape == null && domainObject instanceof ILcdDataObject;
  }

  /**
   * Mirrors writeGeometry's dispatch. Points, Ellipse2D2, polygons and Polygon2 are accepted
   * whatever their content; wrappers, surfaces, composites, curves and lists are accepted only
   * when their contents pass; the options' custom encoder is consulted last. Null matches no
   * instanceof test, so it passes only if a custom encoder accepts it.
   */
  public static boolean canEncodeShape(ILcdShape aShape, GeoJsonOptions aOptions) {
    return aShape instanceof ILcdPoint
            || aShape instanceof Ellipse2D2
            || aShape instanceof ILcdComplexPolygon
            || aShape instanceof ILcdPolygon
            || aShape instanceof Polygon2
            || aShape instanceof ShapeWrapper && canEncodeShape(((ShapeWrapper)aShape).getBaseShape(), aOptions)
            || aShape instanceof LineGroupShape && canEncodeSurface((LineGroupShape) aShape)
            || aShape instanceof ILcdCompositeCurve && canEncodeCompositeCurve((ILcdCompositeCurve) aShape, aOptions)
            || aShape instanceof ILcdCurve && canEncodeCurve((ILcdCurve) aShape)
            || aShape instanceof ILcdShapeList && canEncodeAll((ILcdShapeList) aShape, aOptions)
            || (aOptions.getGeoJsonHandler() != null && aOptions.getGeoJsonHandler().canEncode(aShape));
  }

  /**
   * Encode list of features to GeoJSON. Geometry and properties written inline without "features" field name.
   *
   * @param aElements Elements to encode.
   * @param aOptions  Encoding options.
   * @param aStream   The stream to write to.
   */
  public static void encodeFeatureSequence(final Enumeration aElements, GeoJsonOptions aOptions, OutputStream aStream) throws IOException {
    // Writes only the features array, [feature, ...], with no FeatureCollection wrapper, type or
    // crs.
    JsonStreamWriter writer = createWriter(aStream, aOptions);
    writeFeatures(aElements, aOptions, writer);
    writer.close();
  }

  /**
   * A surface is encodable when its primary part and every part are ILcdPointList curves; this is
   * the same condition the surface ring writers enforce by throwing.
   */
  public static boolean canEncodeSurface(final LineGroupShape aSurface) {
    boolean canEncodeSurface = true;
    if (canEncodeCurve(aSurface.getPrimaryPart())) {
      for (ILcdCurve shape : aSurface.getParts()) {
        if (!canEncodeCurve(shape)) {
          canEncodeSurface = false;
          break;
        }
      }
    } else {
      canEncodeSurface = false;
    }
    return canEncodeSurface;
  }

  /**
   * Requires exactly one curve that is itself encodable; writeCompositeCurve throws for any other
   * count.
   */
  public static boolean canEncodeCompositeCurve(final ILcdCompositeCurve aCompositeCurve, GeoJsonOptions aOptions) {
    return (aCompositeCurve.getCurves().size() == 1 && canEncodeShape((ILcdShape) aCompositeCurve.getCurves().get(0), aOptions));
  }

  /**
   * Only curves that also expose their points can be written, because writeCurveShape and the
   * surface ring writers read coordinates straight from the point list.
   */
  public static boolean canEncodeCurve(final ILcdCurve aCurve) {
    return (aCurve instanceof ILcdPointList);
  }
}
