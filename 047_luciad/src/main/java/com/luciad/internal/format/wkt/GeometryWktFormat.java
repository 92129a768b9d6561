/*
 * Converts between Well-Known-Text-style strings and shape objects, in both directions. Parsing is
 * a recursive descent over a WktTokenizer's token stream. The public entry points create the
 * tokenizer, parseTypedGeometry reads the type name and an optional dimension tag, and
 * dispatchByType hands the tokenizer to a reader for that type. Every reader starts on the first
 * token of its construct and returns with the tokenizer on the token just after it, so readers can
 * be nested for collections. Shapes are built through ShapeFactory from the stored geo-reference,
 * or in Cartesian mode when that reference is null. Formatting is static: appendGeometry picks a
 * writer from the shape's runtime type and recurses into shape lists.
 */
package com.luciad.internal.format.wkt;

import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.SummaryWriter;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ShapeCollection2;
import com.luciad.shape.shape2D.EditablePolygon2D;
import com.luciad.shape.shape2D.MutableRotatedRectangle;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableCircle2D;
import com.luciad.shape.shape2D.MutableQuadrilateral2D;
import com.luciad.shape.shape2D.MutableEllipse2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.MutablePolygon2D;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.stream.IntStream;

/**
 * <p>
 * Formatter/Parser for {@link com.luciad.shape.Shape2} objects to and from Well-Known Text
 * representations. The supported formats are the following:
 * </p>
 * <ul>
 * <li>WKT:
 * <ul>
 * <li>GEOMETRYCOLLECTION</li>
 * <li>LINESTRING</li>
 * <li>MULTILINESTRING</li>
 * <li>MULTIPOINT</li>
 * <li>MULTIPOLYGON</li>
 * <li>POINT</li>
 * <li>POLYGON</li>
 * </ul>
 * </li>
 * <li>Various: BOX2D, BOX3D</li>
 * <li>Extensions:
 * <ul>
 * <li>LCDELLIPSE</li>
 * <li>LCDELLIPTICALARC</li>
 * <li>LCDCIRCLE</li>
 * <li>CIRCULARCSTRING</li>
 * </ul>
 * </li>
 * </ul>
 *
 * <i>Note:</i> WKT by nature does not contain geo-referencing information, so for all logic that requires this,
 * a geo-reference needs to be defined through {@link #GeometryWktFormat(ALcdGeoReference)}. Otherwise, a default {@link TLcdGeodeticReference} will
 * be used.
 */
public class GeometryWktFormat {

  /**
   * The only instance state, fixed at construction. It is read by every parse path that creates a
   * shape, and each of those checks it for null and falls back to CoordinateMode.CARTESIAN. The
   * formatting methods are static and never read it.
   */
  private final ALcdGeoReference geoReference;

  /**
   * Creates the format, assuming geodetic geometries.
   */
  public GeometryWktFormat() {
    // Delegates so that the no-argument form always has a non-null geodetic reference and never
    // takes the Cartesian fallback.
    this(new TLcdGeodeticReference());
  }

  /**
   * Creates the format for the given geo-reference.
   */
  public GeometryWktFormat(ALcdGeoReference aGeoReference) {
    // Stored as given; null is accepted and selects the Cartesian factory calls in every reader.
    geoReference = aGeoReference;
  }

  public ILcdShape parse(String aText) throws ParseException {
    // Tokenizing starts at offset 0. Only the first complete geometry is read, and any failure
    // surfaces as a ParseException carrying the tokenizer's offset.
    WktTokenizer lTokenizer = new WktTokenizer(aText, 0);
    return parseRoot(lTokenizer);
  }

  public ILcdShape parseAt(String aText, ParsePosition pos) {
    // Starts tokenizing at the caller's index, which lets a geometry be read from the middle of a
    // longer string.
    WktTokenizer lTokenizer = new WktTokenizer(aText, pos.getIndex());
    try {
      ILcdShape lResult = parseRoot(lTokenizer);
      // Reports where the consumed geometry ended. After the last reader's final nextToken, this
      // is the tokenizer's position past the closing token.
      pos.setIndex(lTokenizer.getPosition());
      return lResult;
    } catch (ParseException e) {
      // Follows the ParsePosition convention of returning null on failure. Only the error index is
      // set, so the caller's index keeps its starting value.
      pos.setErrorIndex(e.getErrorOffset());
      return null;
    }
  }

  private ILcdShape parseRoot(WktTokenizer aTokenizer) throws ParseException {
    // Every reader expects a current token to already be loaded, so the first token must be
    // fetched before dispatching.
    aTokenizer.nextToken();
    return parseTypedGeometry(aTokenizer);
  }

  // Token types: 0 = scalar, 1 = begin object, 2 = end object, 3 = list separator.
  private ILcdShape parseTypedGeometry(WktTokenizer aTokenizer) throws ParseException {
    // The geometry type name must be a scalar token. Text opening with a parenthesis or comma
    // fails at once.
    if (aTokenizer.getTokenType() != 0) {
      throw new ParseException("Unexpected token type", aTokenizer.getPosition());
    }
    // Upper-cased so that type names match case-insensitively; for example, "point" dispatches the
    // same as "POINT".
    String lTypeString = aTokenizer.getUpperCaseValue();

    String lDimension = "";
    // A second scalar is either the EMPTY keyword or a dimension tag such as M. A tag is consumed
    // here. EMPTY is left as the current token because each reader handles its own empty case. For
    // "POINT M (1 2 3)", lDimension becomes "M" and the tokenizer then sits on "(".
    if (aTokenizer.nextToken() == 0) {
      String lValue = aTokenizer.getUpperCaseValue();
      if (!"EMPTY".equals(lValue)) {
        lDimension = lValue;
        aTokenizer.nextToken();
      }
    }

    // On return from here, lDimension is never null, because it starts as "" and is only ever
    // replaced by a token value.
    return dispatchByType(lTypeString, lDimension, aTokenizer);
  }

  private ILcdShape dispatchByType(String aTypeString, String aDimension, WktTokenizer aTokenizer) throws ParseException {
    // Any tag containing Z, such as "Z" or "ZM", is rejected before dispatch, so coordinate arrays
    // never include a height value. Tags without Z, like "M", pass through and only widen the
    // coordinate count.
    if (hasZDimension(aDimension)) {
      throw new ParseException("3D geometry is not supported", aTokenizer.getPosition());
    }
    if ("POINT".equals(aTypeString)) {
      return parsePoint(aDimension, aTokenizer);
    } else if ("BOX2D".equals(aTypeString)) {
      return parseBox(aDimension, aTokenizer, false);
    } else if ("BOX3D".equals(aTypeString)) {
      return parseBox(aDimension, aTokenizer, true);
    } else if ("LINESTRING".equals(aTypeString)) {
      return parseLineString(aDimension, aTokenizer);
    } else if ("POLYGON".equals(aTypeString)) {
      return parsePolygon(aDimension, aTokenizer);
    } else if ("GEOMETRYCOLLECTION".equals(aTypeString) || "LCDGEOMETRYCOLLECTION".equals(aTypeString)) {
      return parseGeometryCollection(aTokenizer);
    } else if ("MULTIPOINT".equals(aTypeString)) {
      return parseMultiPoint(aDimension, aTokenizer);
    } else if ("MULTILINESTRING".equals(aTypeString)) {
      return parseMultiLineString(aDimension, aTokenizer);
    } else if ("MULTIPOLYGON".equals(aTypeString)) {
      return parseMultiPolygon(aDimension, aTokenizer);
    } else if ("CIRCULARCSTRING".equals(aTypeString)) {
      return parseCircularString(aDimension, aTokenizer);
    } else if ("LCDCIRCLE".equals(aTypeString)) {
      return parseCircle(aDimension, aTokenizer);
    } else if ("LCDELLIPTICALARC".equals(aTypeString)) {
      return parseEllipticalArc(aDimension, aTokenizer);
    } else if ("LCDELLIPSE".equals(aTypeString)) {
      return parseEllipse(aDimension, aTokenizer);
    } else {
      // Reports the position after the token that follows the type name, not the start of the type
      // name itself.
      throw new ParseException("Unsupported geometry type: " + aTypeString, aTokenizer.getPosition());
    }
  }

  /**
   * Reads "(x y, a, b, rotation)" or EMPTY. For "LCDELLIPSE(1 2, 3, 4, 45)", the center is moved
   * to (1, 2), then A=3, B=4 and the rotation angle 45 are set. An EMPTY input returns the factory
   * shape without any values set.
   */
  private ILcdShape parseEllipse(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    MutableEllipse2D lEllipse = geoReference != null ? ShapeFactory.createPolylineShape(geoReference) : ShapeFactory.createPolylineShape(CoordinateMode.CARTESIAN);
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lEllipse;
    } else if (lCurrent == 1) {
      aTokenizer.nextToken();

      // This holds two values plus one per dimension-tag letter, so with an M tag three numbers
      // are read per center. Only the first two are used.
      double[] lValues = new double[coordinateCount(aDimension)];
      readCoordinates(aTokenizer, lValues);
      lEllipse.move2D(lValues[0], lValues[1]);

      // Steps over whatever token follows the center without checking its type, then again over
      // the token between each pair of numbers. parseNumber itself leaves the tokenizer on the
      // token after its own value.
      aTokenizer.nextToken();
      lEllipse.setA(parseNumber(aTokenizer));

      aTokenizer.nextToken();
      lEllipse.setB(parseNumber(aTokenizer));

      aTokenizer.nextToken();
      lEllipse.setRotAngle(parseNumber(aTokenizer));

      // After the rotation angle, only a closing token is accepted. A fifth number or a trailing
      // comma fails here.
      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lEllipse;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Reads "(x y, a, b, rotation, pivotX, pivotY)" or EMPTY. The center is set with move2D and the
   * five scalars are set in that order onto the factory shape.
   */
  private ILcdShape parseEllipticalArc(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    MutableRotatedRectangle lEllipticalArc = geoReference != null ? ShapeFactory.createPointShape(geoReference) : ShapeFactory.createPointShape(CoordinateMode.CARTESIAN);
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lEllipticalArc;
    } else if (lCurrent == 1) {
      aTokenizer.nextToken();

      double[] lValues = new double[coordinateCount(aDimension)];
      readCoordinates(aTokenizer, lValues);
      lEllipticalArc.move2D(lValues[0], lValues[1]);

      // This skips the separator between the center and A. Each parseNumber call consumes just its
      // own scalar, so a comma before B, the rotation angle and the two pivot values is skipped
      // when present, and those values may also follow one another without commas.
      aTokenizer.nextToken();
      lEllipticalArc.setA(parseNumber(aTokenizer));
      if (aTokenizer.getTokenType() == 3) aTokenizer.nextToken();
      lEllipticalArc.setB(parseNumber(aTokenizer));
      if (aTokenizer.getTokenType() == 3) aTokenizer.nextToken();
      lEllipticalArc.setRotAngle(parseNumber(aTokenizer));
      if (aTokenizer.getTokenType() == 3) aTokenizer.nextToken();
      lEllipticalArc.setPivotX(parseNumber(aTokenizer));
      if (aTokenizer.getTokenType() == 3) aTokenizer.nextToken();
      lEllipticalArc.setPivotY(parseNumber(aTokenizer));
      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lEllipticalArc;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Reads "(x y, radius)" or EMPTY. For "LCDCIRCLE(0 0, 5)", the shape is moved to the origin and
   * its radius is set to 5.
   */
  private ILcdShape parseCircle(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    MutableCircle2D lCircle = geoReference != null ? ShapeFactory.createPolygonShape(geoReference) : ShapeFactory.createPolygonShape(CoordinateMode.CARTESIAN);
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lCircle;
    } else if (lCurrent == 1) {
      aTokenizer.nextToken();

      double[] lValues = new double[coordinateCount(aDimension)];
      readCoordinates(aTokenizer, lValues);
      lCircle.move2D(lValues[0], lValues[1]);

      aTokenizer.nextToken();
      lCircle.setRadius(parseNumber(aTokenizer));

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lCircle;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Reads exactly three coordinate tuples, "(x1 y1, x2 y2, x3 y3)". They are assigned in order as
   * lower-left, lower-right and upper-left. A fourth tuple fails the end-object check.
   */
  private ILcdShape parseCircularString(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    MutableQuadrilateral2D lCircularString = geoReference != null ? ShapeFactory.createMultiShape(geoReference) : ShapeFactory.createMultiShape(CoordinateMode.CARTESIAN);
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lCircularString;
    } else if (lCurrent == 1) {
      aTokenizer.nextToken();

      // This one array is refilled for each of the three tuples. Reuse works because each setter
      // receives the two doubles by value before the next read overwrites them.
      double[] lCoordinateValues = new double[coordinateCount(aDimension)];
      readCoordinates(aTokenizer, lCoordinateValues);
      lCircularString.setLowerLeft(lCoordinateValues[0], lCoordinateValues[1]);

      // Skips the token between tuples without checking it, in the same way as the other
      // curved-shape readers.
      aTokenizer.nextToken();
      readCoordinates(aTokenizer, lCoordinateValues);
      lCircularString.setLowerRight(lCoordinateValues[0], lCoordinateValues[1]);

      aTokenizer.nextToken();
      readCoordinates(aTokenizer, lCoordinateValues);
      lCircularString.setUpperLeft(lCoordinateValues[0], lCoordinateValues[1]);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lCircularString;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Consumes exactly one scalar and advances. Non-numeric text such as "abc" is turned from a
   * NumberFormatException into a ParseException at the current position.
   */
  private double parseNumber(WktTokenizer aTokenizer) throws ParseException {
    if (aTokenizer.getTokenType() != 0) {
      throw new ParseException("Unexpected token type", aTokenizer.getPosition());
    }
    try {
      double lResult = Double.parseDouble(aTokenizer.getValue());
      aTokenizer.nextToken();
      return lResult;
    } catch (NumberFormatException e) {
      throw new ParseException(e.getMessage(), aTokenizer.getPosition());
    }
  }

  /**
   * Accepts EMPTY, giving an empty shape list, or a parenthesized list of fully typed members. For
   * example, "(POINT (1 2), LINESTRING (0 0, 1 1))" gives two members. Members may themselves be
   * collections, because parseTypedGeometry recurses back through dispatch.
   */
  private ILcdShape parseGeometryCollection(WktTokenizer aTokenizer) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return createShape(GeometryKind.SHAPELIST);
    } else if (lCurrent == 1) {
      java.util.List<ILcdShape> lShapeList = new ArrayList<>(10);
      do {
        // The first pass steps over the opening token, and each later pass steps over a comma. The
        // loop keeps going as long as a member is followed by a separator.
        aTokenizer.nextToken();
        lShapeList.add(parseTypedGeometry(aTokenizer));
      } while (aTokenizer.getTokenType() == 3);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();

      // The cast relies on the factory returning a ShapeCollection2 for SHAPELIST. The same
      // factory call serves the EMPTY branch above.
      ShapeCollection2 lRetval = (ShapeCollection2) createShape(GeometryKind.SHAPELIST);
      lRetval.setShapes(lShapeList.toArray(new ILcdShape[lShapeList.size()]));
      return lRetval;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Each member goes through parsePoint, which needs its own parentheses or EMPTY. So
   * "MULTIPOINT((1 2), (3 4))" parses, while "MULTIPOINT(1 2, 3 4)" fails, because the scalar "1"
   * is not EMPTY.
   */
  private ILcdShape parseMultiPoint(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return createShape(GeometryKind.SHAPELIST);
    } else if (lCurrent == 1) {
      java.util.List<ILcdShape> lPointList = new ArrayList<>(10);
      do {
        aTokenizer.nextToken();
        lPointList.add(parsePoint(aDimension, aTokenizer));
      } while (aTokenizer.getTokenType() == 3);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();

      ShapeCollection2 lRetval = (ShapeCollection2) createShape(GeometryKind.SHAPELIST);
      lRetval.setShapes(lPointList.toArray(new ILcdShape[lPointList.size()]));
      return lRetval;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Each member is read as a line string with the outer dimension tag, for example
   * "MULTILINESTRING((0 0, 1 1), EMPTY)". The result is a shape list in the same way as
   * MULTIPOINT.
   */
  private ILcdShape parseMultiLineString(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return createShape(GeometryKind.SHAPELIST);
    } else if (lCurrent == 1) {
      java.util.List<ILcdShape> lLineList = new ArrayList<>(10);
      do {
        aTokenizer.nextToken();
        lLineList.add(parseLineString(aDimension, aTokenizer));
      } while (aTokenizer.getTokenType() == 3);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();

      ShapeCollection2 lRetval = (ShapeCollection2) createShape(GeometryKind.SHAPELIST);
      lRetval.setShapes(lLineList.toArray(new ILcdShape[lLineList.size()]));
      return lRetval;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Each member is read as a polygon, so every member carries its own ring parentheses:
   * "MULTIPOLYGON(((0 0, 1 0, 1 1)), EMPTY)". A multi-ring member comes back as the multi-ring
   * shape built in parsePolygon.
   */
  private ILcdShape parseMultiPolygon(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return createShape(GeometryKind.SHAPELIST);
    } else if (lCurrent == 1) {
      java.util.List<ILcdShape> lShapeList = new ArrayList<>(10);
      do {
        aTokenizer.nextToken();
        lShapeList.add(parsePolygon(aDimension, aTokenizer));
      } while (aTokenizer.getTokenType() == 3);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();

      ShapeCollection2 lRetval = (ShapeCollection2) createShape(GeometryKind.SHAPELIST);
      lRetval.setShapes(lShapeList.toArray(new ILcdShape[lShapeList.size()]));
      return lRetval;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Reads either EMPTY or a parenthesized list of rings. Each ring is itself "(x y, ...)" or
   * EMPTY.
   */
  private ILcdShape parsePolygon(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return createShape(GeometryKind.POLYGON_2D);
    } else if (lCurrent == 1) {
      java.util.List<ILcdPolygon> lShapeList = new ArrayList<>(10);
      do {
        aTokenizer.nextToken();
        // Every ring becomes its own polygon from the factory, and its points are appended in text
        // order by readPoints.
        EditablePolygon2D lPolygon = (EditablePolygon2D) createShape(GeometryKind.POLYGON_2D);
        readPoints(aDimension, aTokenizer, lPolygon);
        lShapeList.add(lPolygon);
      } while (aTokenizer.getTokenType() == 3);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();

      // A single ring is returned directly as that polygon. Two or more rings, such as an outer
      // ring plus a hole, are wrapped together into one SummaryWriter holding all of them in
      // order.
      if (lShapeList.size() == 1) {
        return lShapeList.get(0);
      } else {
        return new SummaryWriter(lShapeList.toArray(new ILcdPolygon[lShapeList.size()]));
      }
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Shared helper for the kinds the readers request by GeometryKind, applying the same
   * null-reference fallback as the direct factory calls.
   */
  private ILcdShape createShape(GeometryKind aType) {
    return geoReference != null ? ShapeFactory.createShape(aType, geoReference) : ShapeFactory.createShape(aType, CoordinateMode.CARTESIAN);
  }

  private ILcdShape parseLineString(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    // The factory result is filled directly by readPoints, so "LINESTRING EMPTY" yields a sequence
    // with no points.
    MutablePolygon2D lPolyline = geoReference != null ? ShapeFactory.createPathShape(geoReference) : ShapeFactory.createPathShape(CoordinateMode.CARTESIAN);
    readPoints(aDimension, aTokenizer, lPolyline);
    return lPolyline;
  }

  /**
   * Appends points to the given sequence and returns nothing. Entered on EMPTY, it consumes only
   * that keyword and leaves the sequence unchanged.
   */
  private void readPoints(String aDimension, WktTokenizer aTokenizer, MutablePointSequence2D aPointSequence) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
    } else if (lCurrent == 1) {
      do {
        aTokenizer.nextToken();

        // Sized from the dimension tag for each point. With "M", three numbers are read per point
        // and the third is dropped.
        double[] lCoordinateValues = new double[coordinateCount(aDimension)];
        readCoordinates(aTokenizer, lCoordinateValues);
        // Inserting at the current point count appends, so points keep their text order. For "(0
        // 0, 1 1)", index 0 receives (0, 0) and index 1 receives (1, 1).
        aPointSequence.insert2DPoint(aPointSequence.getPointCount(), lCoordinateValues[0], lCoordinateValues[1]);
      } while (aTokenizer.getTokenType() == 3);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  /**
   * Reads two corners, "(x1 y1[ z1], x2 y2[ z2])". EMPTY returns the factory bounds with no
   * location or size set. The is3D flag raises the minimum number of values per corner from two to
   * three. The dimension tag is not used here.
   */
  private ILcdShape parseBox(String aDimension, WktTokenizer aTokenizer, boolean is3D) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return geoReference != null ? ShapeFactory.createCollectionShape(geoReference) : ShapeFactory.createCollectionShape(CoordinateMode.CARTESIAN);
    } else if (lCurrent == 1) {
      aTokenizer.nextToken();

      // Collects every consecutive scalar, so the corner may hold any number of values. Only the
      // first two or three are used later.
      java.util.List<Double> lCoordinates = parseNumbers(aTokenizer);
      // The corners must be separated by a comma. A missing comma fails before the value count is
      // checked.
      if (aTokenizer.getTokenType() != 3) {
        throw new ParseException("Expected comma", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      // This check comes after the comma has been consumed, so the reported offset falls after the
      // comma rather than at the short corner.
      if (lCoordinates.size() < 2) {
        throw new ParseException("Expected coordinates in at least 2 dimensions", aTokenizer.getPosition());
      } else if (lCoordinates.size() < 3 && is3D) {
        throw new ParseException("Expected coordinates in at least 3 dimensions", aTokenizer.getPosition());
      }

      java.util.List<Double> lCoordinates2 = parseNumbers(aTokenizer);
      if (lCoordinates2.size() < 2) {
        throw new ParseException("Expected coordinates in at least 2 dimensions", aTokenizer.getPosition());
      } else if (lCoordinates2.size() < 3 && is3D) {
        throw new ParseException("Expected coordinates in at least 3 dimensions", aTokenizer.getPosition());
      }

      double lX1 = lCoordinates.get(0);
      double lY1 = lCoordinates.get(1);
      double lX2 = lCoordinates2.get(0);
      double lY2 = lCoordinates2.get(1);

      ILcd2DEditableBounds lBounds;
      // Two 2D bounds are built only when both corners hold exactly two values; any extra value
      // selects 3D bounds. "BOX2D(1 2, 4 6)" gives location (1, 2), width 3 and height 4.
      if (lCoordinates.size() == 2 && lCoordinates2.size() == 2) {
        ILcd2DEditableBounds lBounds2 = geoReference != null ? ShapeFactory.createCollectionShape(geoReference) : ShapeFactory.createCollectionShape(CoordinateMode.CARTESIAN);
        lBounds2.move2D(lX1, lY1);
        // Sizes are plain differences between the corners with no reordering. A second corner
        // below or left of the first therefore gives a negative width or height.
        lBounds2.setWidth(lX2 - lX1);
        lBounds2.setHeight(lY2 - lY1);
        lBounds = lBounds2;
      } else {
        double lZ1 = lCoordinates.get(2);
        double lZ2 = lCoordinates2.get(2);
        EditableBounds lBounds2 = geoReference != null ? ShapeFactory.createMultiLineShape(geoReference) : ShapeFactory.createMultiLineShape(CoordinateMode.CARTESIAN);
        lBounds2.move3D(lX1, lY1, lZ1);
        lBounds2.setWidth(lX2 - lX1);
        lBounds2.setHeight(lY2 - lY1);
        lBounds2.setDepth(lZ2 - lZ1);
        lBounds = lBounds2;
      }

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
      return lBounds;
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
  }

  private ILcdShape parsePoint(String aDimension, WktTokenizer aTokenizer) throws ParseException {
    // The point is created before the tokens are examined, so the EMPTY branch returns it as the
    // factory made it, with no move applied.
    ILcd2DEditablePoint lPoint = geoReference != null ? ShapeFactory.createSurfaceShape(geoReference) : ShapeFactory.createSurfaceShape(CoordinateMode.CARTESIAN);
    int lCurrent = aTokenizer.getTokenType();
    if (lCurrent == 0) {
      if (!"EMPTY".equals(aTokenizer.getUpperCaseValue())) {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
    } else if (lCurrent == 1) {
      aTokenizer.nextToken();

      // With no tag, exactly two numbers are expected. Extra numbers remain as the current token
      // and then fail the end-object check.
      double[] lValues = new double[coordinateCount(aDimension)];
      readCoordinates(aTokenizer, lValues);
      lPoint.move2D(lValues[0], lValues[1]);

      if (aTokenizer.getTokenType() != 2) {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
      aTokenizer.nextToken();
    } else {
      throw new ParseException("Unexpected token type: " + lCurrent, aTokenizer.getPosition());
    }
    return lPoint;
  }

  /**
   * Fills every slot of aValues from consecutive scalar tokens and returns with the tokenizer on
   * the token after the last value. A comma or parenthesis that arrives too early raises a
   * ParseException. An empty array reads nothing.
   */
  private void readCoordinates(WktTokenizer aTokenizer, double[] aValues) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    for (int i = 0; i < aValues.length; i++) {
      if (lCurrent != 0) {
        throw new ParseException("Unexpected token type", aTokenizer.getPosition());
      }
      try {
        aValues[i] = Double.parseDouble(aTokenizer.getValue());
      } catch (NumberFormatException e) {
        throw new ParseException(e.getMessage(), aTokenizer.getPosition());
      }
      // Each value is checked through the token type returned by nextToken. That way the next loop
      // pass checks the newly loaded token, not the one just parsed.
      lCurrent = aTokenizer.nextToken();
    }
  }

  /**
   * Reads scalars greedily until a non-scalar token appears, and may return an empty list. Unlike
   * readCoordinates, it enforces no count; parseBox checks the count afterwards.
   */
  private java.util.List<Double> parseNumbers(WktTokenizer aTokenizer) throws ParseException {
    int lCurrent = aTokenizer.getTokenType();
    java.util.List<Double> lRetval = new ArrayList<>();
    while (lCurrent == 0) {
      try {
        lRetval.add(Double.parseDouble(aTokenizer.getValue()));
        lCurrent = aTokenizer.nextToken();
      } catch (NumberFormatException e) {
        throw new ParseException(e.getMessage(), aTokenizer.getPosition());
      }
    }
    return lRetval;
  }

  private static boolean hasZDimension(String aDimension) {
    // True for any tag containing Z: "Z" and "ZM" match, while "M", "" and null do not.
    return aDimension != null && aDimension.indexOf('Z') != -1;
  }

  private static int coordinateCount(String aDimension) {
    // Two planar values plus one per tag letter. For example, "" gives 2 and "M" gives 3. A Z tag
    // never gets this far, because dispatch rejects it.
    return 2 + (aDimension != null ? aDimension.length() : 0);
  }

  /**
   * Writes the text into a temporary StringBuilder and then copies it into the caller's buffer.
   * The argument must be an ILcdShape, otherwise the cast throws ClassCastException.
   */
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    StringBuilder lAppendTo = new StringBuilder();
    appendGeometry((ILcdShape) obj, lAppendTo);
    toAppendTo.append(lAppendTo);
    return toAppendTo;
  }

  /**
   * Has the same behaviour as format, but appends to a StringBuilder and returns the caller's
   * builder for chaining.
   */
  public StringBuilder appendTo(Object aShape2, StringBuilder lAppendTo) {
    StringBuilder lBuilder = new StringBuilder();
    appendGeometry((ILcdShape) aShape2, lBuilder);
    lAppendTo.append(lBuilder);
    return lAppendTo;
  }

  /**
   * The first matching instanceof test wins. A shape that passes more than one test is written by
   * the earliest branch, so reordering these branches changes the output for such shapes. A shape
   * matching none of them appends nothing at all.
   */
  private static void appendGeometry(ILcdShape aObject, StringBuilder aBuilder) {
    if (aObject instanceof ILcdShapeList) {
      appendCollection((ILcdShapeList) aObject, aBuilder);
    } else if (aObject instanceof ILcdPoint) {
      appendPoint((ILcdPoint) aObject, aBuilder);
    } else if (aObject instanceof ILcdComplexPolygon) {
      appendPolygon((ILcdComplexPolygon) aObject, aBuilder);
    } else if (aObject instanceof ILcdPolygon) {
      appendSinglePolygon((ILcdPolygon) aObject, aBuilder);
    } else if (aObject instanceof Ellipse2D2) {
      appendLineString((Ellipse2D2) aObject, aBuilder);
    } else if (aObject instanceof ILcdBounds) {
      appendBox((ILcdBounds) aObject, aBuilder);
    } else if (aObject instanceof ILcdCircularArcBy3Points) {
      appendCircularString((ILcdCircularArcBy3Points) aObject, aBuilder);
    } else if (aObject instanceof ILcdCircle) {
      appendCircle((ILcdCircle) aObject, aBuilder);
    } else if (aObject instanceof ILcdArc) {
      appendEllipticalArc((ILcdArc) aObject, aBuilder);
    } else if (aObject instanceof Geometry2D) {
      appendEllipse((Geometry2D) aObject, aBuilder);
    }
  }

  private static void appendEllipse(Geometry2D aEllipse2D, StringBuilder aBuilder) {
    // Writes the tag directly followed by "(", for example "LCDELLIPSE(1.0 2.0,3.0,4.0,45.0)".
    // Commas have no surrounding spaces, and numbers use StringBuilder's double formatting.
    aBuilder.append("LCDELLIPSE").append('(');
    appendPoint2D(aEllipse2D.getCenter(), aBuilder);
    aBuilder.append(',');
    aBuilder.append(aEllipse2D.getA());
    aBuilder.append(',');
    aBuilder.append(aEllipse2D.getB());
    aBuilder.append(',');
    aBuilder.append(aEllipse2D.getRotAngle());
    aBuilder.append(")");
  }

  /**
   * Writes the center, A, B, the rotation angle, the start angle and the arc angle, in that order,
   * as six comma-separated fields after the tag.
   */
  private static void appendEllipticalArc(ILcdArc aEllipticalArc, StringBuilder aBuilder) {
    aBuilder.append("LCDELLIPTICALARC").append('(');
    appendPoint2D(aEllipticalArc.getCenter(), aBuilder);
    aBuilder.append(',');
    aBuilder.append(aEllipticalArc.getA());
    aBuilder.append(',');
    aBuilder.append(aEllipticalArc.getB());
    aBuilder.append(',');
    aBuilder.append(aEllipticalArc.getRotAngle());
    aBuilder.append(',');
    aBuilder.append(aEllipticalArc.getStartAngle());
    aBuilder.append(',');
    aBuilder.append(aEllipticalArc.getArcAngle());
    aBuilder.append(")");
  }

  private static void appendCircle(ILcdCircle aCircle, StringBuilder aBuilder) {
    // For a center of (0, 0) and a radius of 5, this writes "LCDCIRCLE(0.0 0.0,5.0)".
    aBuilder.append("LCDCIRCLE").append('(');
    appendPoint2D(aCircle.getCenter(), aBuilder);
    aBuilder.append(',');
    aBuilder.append(aCircle.getRadius());
    aBuilder.append(")");
  }

  private static void appendCircularString(ILcdCircularArcBy3Points aCircularString, StringBuilder aBuilder) {
    // Writes the start, intermediate and end points in that order, each as "x y".
    aBuilder.append("CIRCULARCSTRING").append('(');
    appendPoint2D(aCircularString.getStartPoint(), aBuilder);
    aBuilder.append(',');
    appendPoint2D(aCircularString.getIntermediatePoint(), aBuilder);
    aBuilder.append(',');
    appendPoint2D(aCircularString.getEndPoint(), aBuilder);
    aBuilder.append(")");
  }

  private static void appendPoint2D(ILcdPoint point, StringBuilder aBuilder) {
    // Only X and Y are written; any Z value of the point is left out.
    aBuilder.append(point.getX());
    aBuilder.append(' ');
    aBuilder.append(point.getY());
  }

  private static void appendBox(ILcdBounds aObject, StringBuilder aBuilder) {
    // Undefined bounds fall to the else branch and always write "BOX2D EMPTY", whatever their Z
    // extent.
    if (aObject.isDefined()) {
      // The 3D form is chosen from the Z bounds alone. Bounds with both the minimum and maximum Z
      // at 0.0 are written as BOX2D, even if they are three-dimensional objects.
      boolean is3D = aObject.getMaxZ() != 0.0 || aObject.getMinZ() != 0.0;
      if (is3D) {
        aBuilder.append("BOX3D" + " ");
      } else {
        aBuilder.append("BOX2D" + " ");
      }
      aBuilder.append("(");
      aBuilder.append(aObject.getLocation().getX());
      aBuilder.append(' ');
      aBuilder.append(aObject.getLocation().getY());
      if (is3D) {
        aBuilder.append(' ');
        aBuilder.append(aObject.getLocation().getZ());
      }

      aBuilder.append(", ");
      // The second corner is the location plus the size. A location of (1, 2) with width 3 and
      // height 4 gives "BOX2D (1.0 2.0, 4.0 6.0)".
      aBuilder.append(aObject.getLocation().getX() + aObject.getWidth());
      aBuilder.append(' ');
      aBuilder.append(aObject.getLocation().getY() + aObject.getHeight());
      if (is3D) {
        aBuilder.append(' ');
        aBuilder.append(aObject.getLocation().getZ() + aObject.getDepth());
      }

      aBuilder.append(")");
    } else {
      aBuilder.append("BOX2D" + " ");
      aBuilder.append("EMPTY");
    }
  }

  private static void appendCollection(ILcdShapeList aObject, StringBuilder aBuilder) {
    // A non-empty list made up only of polygons is written as MULTIPOLYGON. The count check keeps
    // an empty list out of this branch, since allMatch on an empty stream would be true.
    if (
            aObject.getShapeCount() > 0 &&
            IntStream.range(0, aObject.getShapeCount())
                     .mapToObj(aObject::getShape)
                     .allMatch(ILcdPolygon.class::isInstance)
    ) {
      appendMultiPolygon(IntStream.range(0, aObject.getShapeCount())
                                  .mapToObj(aObject::getShape)
                                  .map(ILcdPolygon.class::cast)
                                  .toList(), aBuilder);
      return;
    }

    // The extended tag is chosen when any member, at any depth, is an ellipse, arc or circle type.
    if (containsCurvedGeometry(aObject)) {
      aBuilder.append("LCDGEOMETRYCOLLECTION").append(' ');
    } else {
      aBuilder.append("GEOMETRYCOLLECTION").append(' ');
    }

    int count = aObject.getShapeCount();
    if (count > 0) {
      aBuilder.append("(");
      for (int i = 0; i < count; i++) {
        if (i > 0) {
          aBuilder.append(", ");
        }
        // Members go back through appendGeometry, so nested lists and the other shape types are
        // written recursively.
        appendGeometry(aObject.getShape(i), aBuilder);
      }
      aBuilder.append(")");
    } else {
      // An empty list always writes "GEOMETRYCOLLECTION EMPTY", because containsCurvedGeometry
      // finds nothing in an empty list.
      aBuilder.append("EMPTY");
    }
  }

  /**
   * Only the three listed types count as curved. Lists are searched depth-first, and the search
   * returns at the first match.
   */
  private static boolean containsCurvedGeometry(ILcdShape aShape) {
    if (aShape instanceof Geometry2D || aShape instanceof ILcdArc || aShape instanceof ILcdCircle) {
      return true;
    }
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList geometryCollection = (ILcdShapeList) aShape;
      for (int i = 0; i < geometryCollection.getShapeCount(); i++) {
        if (containsCurvedGeometry(geometryCollection.getShape(i))) {
          return true;
        }
      }
    }
    return false;
  }

  private static void appendPoint(ILcdPoint aObject, StringBuilder aBuilder) {
    aBuilder.append("POINT");
    aBuilder.append(" (");
    aBuilder.append(aObject.getX());
    aBuilder.append(' ');
    aBuilder.append(aObject.getY());
    // Points that are not ILcd2DEditablePoint get a third value. A point of that type writes
    // "POINT (x y)", while any other point writes "POINT (x y z)".
    if (!(aObject instanceof ILcd2DEditablePoint)) {
      aBuilder.append(' ');
      aBuilder.append(aObject.getZ());
    }
    aBuilder.append(")");
  }

  /**
   * Writes "(x1 y1, x2 y2, ...)" using X and Y only. A ring with no points writes nothing at all,
   * not even parentheses.
   */
  private static void appendRing(ILcdPolygon aShape, StringBuilder aBuilder) {
    int lCount = aShape.getPointCount();
    if (lCount > 0) {
      aBuilder.append("(");
      for (int j = 0; j < lCount; j++) {
        if (j != 0) {
          aBuilder.append(", ");
        }
        aBuilder.append(aShape.getPoint(j).getX());
        aBuilder.append(' ');
        aBuilder.append(aShape.getPoint(j).getY());
      }
      aBuilder.append(")");
    }
  }

  /**
   * Each sub-polygon becomes one ring inside the outer parentheses, for example "POLYGON ((0.0
   * 0.0, 1.0 0.0, 1.0 1.0), (...))". A complex polygon with no sub-polygons writes "POLYGON
   * EMPTY".
   */
  private static void appendPolygon(ILcdComplexPolygon aPolygon, StringBuilder aBuilder) {
    aBuilder.append("POLYGON" + " ");
    int lCount = aPolygon.getPolygonCount();
    if (lCount > 0) {
      aBuilder.append("(");
      for (int i = 0; i < lCount; i++) {
        if (i > 0) {
          aBuilder.append(", ");
        }
        appendRing(aPolygon.getPolygon(i), aBuilder);
      }
      aBuilder.append(")");
    } else {
      aBuilder.append("EMPTY");
    }
  }

  /**
   * The outer parentheses around appendRing's own parentheses give the double nesting of a
   * one-ring polygon, "POLYGON ((x y, ...))".
   */
  private static void appendSinglePolygon(ILcdPolygon aPolygon, StringBuilder aBuilder) {
    aBuilder.append("POLYGON" + " ");
    int lCount = aPolygon.getPointCount();
    if (lCount > 0) {
      aBuilder.append("(");
      appendRing(aPolygon, aBuilder);
      aBuilder.append(")");
    } else {
      aBuilder.append("EMPTY");
    }
  }

  /**
   * Only reached with a non-empty list, so the parentheses always enclose at least one member.
   * Each member is wrapped as one one-ring polygon.
   */
  private static void appendMultiPolygon(java.util.List<ILcdPolygon> aPolygon, StringBuilder aBuilder) {
    aBuilder.append("MULTIPOLYGON" + " ");
    aBuilder.append("(");
    int lCount = aPolygon.size();
    for (int i = 0; i < lCount; i++) {
      if (i > 0) {
        aBuilder.append(", ");
      }
      // A member with no points is written as EMPTY instead of an empty ring, which parsePolygon
      // accepts when reading it back.
      if (aPolygon.get(i).getPointCount() > 0) {
        aBuilder.append("(");
        appendRing(aPolygon.get(i), aBuilder);
        aBuilder.append(")");
      } else {
        aBuilder.append("EMPTY");
      }
    }
    aBuilder.append(")");
  }

  /**
   * Writes every point of the sequence as "x y", separated by ", ", or "LINESTRING EMPTY" when the
   * sequence has no points.
   */
  private static void appendLineString(Ellipse2D2 aPolyline, StringBuilder aBuilder) {
    aBuilder.append("LINESTRING" + " ");
    int lCount = aPolyline.getPointCount();
    if (lCount > 0) {
      aBuilder.append("(");
      for (int i = 0; i < lCount; i++) {
        if (i > 0) {
          aBuilder.append(", ");
        }
        aBuilder.append(aPolyline.getPoint(i).getX());
        aBuilder.append(' ');
        aBuilder.append(aPolyline.getPoint(i).getY());
      }
      aBuilder.append(")");
    } else {
      aBuilder.append("EMPTY");
    }
  }
}
