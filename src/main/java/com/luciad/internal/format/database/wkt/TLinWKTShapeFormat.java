/*
 * Converts between shapes and a well-known-text notation in both directions. To parse, a small
 * Tokenizer runs over the input and the parser descends recursively. parseShape reads the first
 * token, parseGeometry reads the type keyword and an optional modifier, and parseGeometryByType
 * passes the shared tokenizer to one parser per type. Each parser consumes its own tokens and
 * leaves the tokenizer on the first token after its shape. New shapes come from ShapeFactory,
 * built in the configured georeference, or in cartesian coordinates when that reference is null.
 * Formatting runs the other way, through static append methods that pick a writer by interface
 * type and append to one StringBuilder.
 */
package com.luciad.internal.format.database.wkt;

import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Geometry format that writes ISO geometry definitions in "well-known-text" format and parses the same text format.
 * </p>
 * <p>
 * Shapes that are not supported in the standard
 * (ILcdCircle, ILcdArc, ILcdEllipse...) are written with proprietary extensions starting with LCD.
 * </p>
 * <p/>
 * Geometries with a Z modifier are rejected when parsing.
 */
public class TLinWKTShapeFormat {


  /**
   * Reference given to every shape built while parsing. When it is null, ShapeFactory is asked for
   * cartesian shapes instead. The formatting methods never read it.
   */
  private final ALcdGeoReference geoReference;

  /**
   * Create a new WKT format that uses a geodetic georeference.
   */
  public TLinWKTShapeFormat() {
    // Shapes parsed by this instance are created in a new geodetic reference.
    this(new TLcdGeodeticReference());
  }

  /**
   * Creates a new WKT format that uses a given georeference.
   */
  public TLinWKTShapeFormat(ALcdGeoReference aReference) {
    // A null reference is accepted; every parse method checks for it and then builds cartesian
    // shapes.
    this.geoReference = aReference;
  }

  /**
   * Parses the specified String to a shape and returns it.
   *
   * @param aString The String to be parsed.
   * @return The parsed shape.
   * @throws java.text.ParseException if the String does not contain a supported geometry.
   */
  public ILcdShape parseObject(String aString) throws ParseException {
    // Parsing starts at index 0 and returns after the first shape; text after it is never
    // examined, so trailing content raises no error. Empty input fails in parseGeometry with error
    // offset 0, because the first token is EOF.
    Tokenizer tokenizer = new Tokenizer(aString, 0);
    return parseShape(tokenizer);
  }

  /**
   * <p/>
   * Parses the specified String to a shape and returns it. The specified Parse position specifies where parsing must start
   * in the specified string. When parsing finishes successfully, the Parse position points to after the parsed Shape.
   * If parsing did not finish successfully, the error index is set to the offset at which the error was detected
   * and <code>null</code> is returned.
   * </p>
   * <p/>
   * The method will also stop parsing after parsing a Shape. For example when the specified string contains two
   * Shapes in text, then the first call to the format will only parse the first Shape. Subsequent calls with an
   * updated ParsePosition can be made until the end of the string is reached.
   * </p>
   *
   * @param aString The String to be parsed.
   * @param aParsePosition The position at which parsing starts.
   * @return The parsed shape.
   */
  public ILcdShape parseObject(String aString, ParsePosition aParsePosition) {
    // The tokenizer scans the whole string, so every position it reports, error offsets included,
    // is an absolute index into aString rather than an offset from the start index.
    Tokenizer tokenizer = new Tokenizer(aString, aParsePosition.getIndex());
    try {
      ILcdShape shape = parseShape(tokenizer);
      // The tokenizer has already read the token after the shape, so the index is set to where that token began.
      aParsePosition.setIndex(tokenizer.getTokenType() == Tokenizer.EOF ? tokenizer.getPosition() : tokenizer.getTokenPosition());
      return shape;
    } catch (ParseException e) {
      // On failure only the error index is set and the index keeps its old value, as java.text
      // ParsePosition users expect.
      aParsePosition.setErrorIndex(e.getErrorOffset());
      return null;
    }
  }

  private ILcdShape parseShape(Tokenizer aTokenizer) throws ParseException {
    // Loads the first token before dispatch. Until then the tokenizer's type field holds its
    // default of zero, which would read as TOKEN_VALUE.
    aTokenizer.nextToken();
    return parseGeometry(aTokenizer);
  }

  private ILcdShape parseGeometry(Tokenizer aTokenizer) throws ParseException {
    // The type keyword must be a value token, so input starting with a bracket, a comma or end of
    // input fails here.
    if (aTokenizer.getTokenType() != Tokenizer.TOKEN_VALUE) {
      throw new ParseException("Unexpected token type", aTokenizer.getPosition());
    }
    String type = aTokenizer.getUpperValue();
    String modifier = "";
    // A second value token is either EMPTY, which stays current for the type parser to consume, or
    // a modifier, which is stored and skipped. For "POINT M (1 2 3)" the modifier is "M" and the
    // tokenizer is left on the opening bracket.
    if (aTokenizer.nextToken() == Tokenizer.TOKEN_VALUE) {
      String nextValue = aTokenizer.getUpperValue();
      if (!"EMPTY".equals(nextValue)) {
        modifier = nextValue;
        aTokenizer.nextToken();
      }
    }
    return parseGeometryByType(type, modifier, aTokenizer);
  }

  private ILcdShape parseGeometryByType(String aType, String aModifier, Tokenizer aTokenizer) throws ParseException {
    // Any modifier containing Z is refused before dispatch, even for an empty geometry, so "POINT
    // ZM (1 2 3 4)" and "POINT Z EMPTY" both fail. Keywords are compared upper-cased, so "point"
    // matches as well.
    if (hasZ(aModifier)) {
      throw new ParseException("3D geometry is not supported", aTokenizer.getPosition());
    }
    if ("POINT".equals(aType)) {
      return parsePoint(aModifier, aTokenizer);
    } else if ("BOX2D".equals(aType)) {
      return parseBox(aModifier, aTokenizer);
    } else if ("LINESTRING".equals(aType)) {
      return parseLineString(aModifier, aTokenizer);
    } else if ("POLYGON".equals(aType)) {
      return parsePolygon(aModifier, aTokenizer);
    } else if ("GEOMETRYCOLLECTION".equals(aType) || "LCDGEOMETRYCOLLECTION".equals(aType)) {
      return parseGeometryCollection(aTokenizer);
    } else if ("MULTIPOINT".equals(aType)) {
      return parseMultiPoint(aModifier, aTokenizer);
    } else if ("MULTILINESTRING".equals(aType)) {
      return parseMultiLineString(aModifier, aTokenizer);
    } else if ("MULTIPOLYGON".equals(aType)) {
      return parseMultiPolygon(aModifier, aTokenizer);
    } else if ("CIRCULARCSTRING".equals(aType)) {
      return parseCircularArc(aModifier, aTokenizer);
    } else if ("LCDCIRCLE".equals(aType)) {
      return parseCircle(aModifier, aTokenizer);
    } else if ("LCDELLIPTICALARC".equals(aType)) {
      return parseEllipticalArc(aModifier, aTokenizer);
    } else if ("LCDELLIPSE".equals(aType)) {
      return parseEllipse(aModifier, aTokenizer);
    }
    throw new ParseException("Unsupported geometry type: " + aType, aTokenizer.getPosition());
  }

  private ILcdShape parseEllipse(String aModifier, Tokenizer aTokenizer) throws ParseException {
    // Same skeleton as the other single-shape parsers. EMPTY returns the shape exactly as the
    // factory made it, an opening bracket starts the values, and any other token fails. The
    // expected text is what appendEllipse writes, e.g. "LCDELLIPSE(10.0 20.0,3.0,2.0,45.0)".
    ILcd2DEditableEllipse ellipse = geoReference != null ? ShapeFactory.createEllipse(geoReference) : ShapeFactory.createEllipse(ShapeFactory.CoordinateType.CARTESIAN);
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      aTokenizer.nextToken();

      // With modifier M the centre takes three numbers, and only the first two are used.
      int dimension = coordinateCount(aModifier);
      double[] array = new double[dimension];
      parseCoordinate(aTokenizer, array);
      ellipse.move2D(array[0], array[1]);

      // parseCoordinate stops on the token after the centre, and parseNumber stops on the token
      // after each value. Each nextToken here steps over that separator before the next number is
      // read.
      aTokenizer.nextToken();
      double a = parseNumber(aTokenizer);
      ellipse.setA(a);

      aTokenizer.nextToken();
      double b = parseNumber(aTokenizer);
      ellipse.setB(b);

      aTokenizer.nextToken();
      double rotAngle = parseNumber(aTokenizer);
      ellipse.setRotAngle(rotAngle);

      // parseNumber has already advanced past the rotation, so the closing bracket must be the
      // current token.
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
    return ellipse;
  }

  private ILcdShape parseEllipticalArc(String aModifier, Tokenizer aTokenizer) throws ParseException {
    // Reads the six values appendArc writes, in this order: centre, A, B, rotation, start angle
    // and arc angle. One separator token is stepped over between each pair of values.
    ILcd2DEditableArc arc = geoReference != null ? ShapeFactory.createArc(geoReference) : ShapeFactory.createArc(ShapeFactory.CoordinateType.CARTESIAN);
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      aTokenizer.nextToken();

      int dimension = coordinateCount(aModifier);
      double[] array = new double[dimension];
      parseCoordinate(aTokenizer, array);
      arc.move2D(array[0], array[1]);

      aTokenizer.nextToken();
      double a = parseNumber(aTokenizer);
      arc.setA(a);

      aTokenizer.nextToken();
      double b = parseNumber(aTokenizer);
      arc.setB(b);

      aTokenizer.nextToken();
      double rotAngle = parseNumber(aTokenizer);
      arc.setRotAngle(rotAngle);

      aTokenizer.nextToken();
      double startAngle = parseNumber(aTokenizer);
      arc.setStartAngle(startAngle);

      aTokenizer.nextToken();
      double arcAngle = parseNumber(aTokenizer);
      arc.setArcAngle(arcAngle);

      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
    return arc;
  }

  private ILcdShape parseCircle(String aModifier, Tokenizer aTokenizer) throws ParseException {
    // Matches appendCircle output such as "LCDCIRCLE(1.0 2.0,5.0)": centre, separator, then
    // radius.
    ILcd2DEditableCircle circle = geoReference != null ? ShapeFactory.createCircle(geoReference) : ShapeFactory.createCircle(ShapeFactory.CoordinateType.CARTESIAN);
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      aTokenizer.nextToken();

      int dimension = coordinateCount(aModifier);
      double[] array = new double[dimension];
      parseCoordinate(aTokenizer, array);
      circle.move2D(array[0], array[1]);

      aTokenizer.nextToken();
      double radius = parseNumber(aTokenizer);
      circle.setRadius(radius);

      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
    return circle;
  }

  private ILcdShape parseCircularArc(String aModifier, Tokenizer aTokenizer) throws ParseException {
    // Reads the start, intermediate and end points in the order appendCircularArc writes them.
    ILcd2DEditableCircularArcBy3Points arc = geoReference != null ? ShapeFactory.createCircularArcBy3Points(geoReference) : ShapeFactory.createCircularArcBy3Points(ShapeFactory.CoordinateType.CARTESIAN);
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      aTokenizer.nextToken();

      int dimension = coordinateCount(aModifier);
      // One array is reused for all three points. The move calls receive primitive doubles, so
      // overwriting the array afterwards does not change points already set.
      double[] array = new double[dimension];
      parseCoordinate(aTokenizer, array);
      arc.moveStartPoint2D(array[0], array[1]);

      aTokenizer.nextToken();
      parseCoordinate(aTokenizer, array);
      arc.moveIntermediatePoint2D(array[0], array[1]);

      aTokenizer.nextToken();
      parseCoordinate(aTokenizer, array);
      arc.moveEndPoint2D(array[0], array[1]);

      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
    return arc;
  }

  /**
   * Reads exactly one number and then advances, so the caller sees the following token. A
   * malformed value such as "1.2.3" becomes a ParseException at the scan position after that
   * token.
   */
  private double parseNumber(Tokenizer aTokenizer) throws ParseException {
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      try {
        double value = Double.parseDouble(aTokenizer.getValue());
        aTokenizer.nextToken();
        return value;
      } catch (NumberFormatException e) {
        throw new ParseException(e.getMessage(), aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type", aTokenizer.getPosition());
    }
  }

  /**
   * EMPTY yields an empty shape list. Otherwise each member is parsed with parseGeometry after
   * stepping over the opening bracket or the preceding comma. "GEOMETRYCOLLECTION (POINT (1 2),
   * LINESTRING (0 0, 1 1))" thus yields two members, while "GEOMETRYCOLLECTION ()" fails because a
   * closing bracket is not a type keyword.
   */
  private ILcdShape parseGeometryCollection(Tokenizer aTokenizer) throws ParseException {
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
        return newShape(ShapeFactory.ShapeType.SHAPELIST);
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      List<ILcdShape> list = new ArrayList<ILcdShape>(10);
      do {
        aTokenizer.nextToken();
        list.add(parseGeometry(aTokenizer));
      } while (aTokenizer.getTokenType() == Tokenizer.COMMA);
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
        // Members are collected first and added in one call, so a list is built only after every
        // member and the closing bracket have parsed.
        ILcdEditableShapeList shapeList = (ILcdEditableShapeList) newShape(ShapeFactory.ShapeType.SHAPELIST);
        shapeList.addShapes(list.toArray(new ILcdShape[list.size()]));
        return shapeList;
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
  }

  /**
   * Each member goes to parsePoint, which needs its own brackets or EMPTY. "MULTIPOINT ((1 2), (3
   * 4))" parses, but "MULTIPOINT (1 2, 3 4)" fails on the scalar 1. The outer modifier applies to
   * every member, and the result is a plain shape list.
   */
  private ILcdShape parseMultiPoint(String aModifier, Tokenizer aTokenizer) throws ParseException {
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
        return newShape(ShapeFactory.ShapeType.SHAPELIST);
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      List<ILcdShape> list = new ArrayList<ILcdShape>(10);
      do {
        aTokenizer.nextToken();
        list.add(parsePoint(aModifier, aTokenizer));
      } while (aTokenizer.getTokenType() == Tokenizer.COMMA);
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
        ILcdEditableShapeList shapeList = (ILcdEditableShapeList) newShape(ShapeFactory.ShapeType.SHAPELIST);
        shapeList.addShapes(list.toArray(new ILcdShape[list.size()]));
        return shapeList;
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
  }

  /**
   * Each member is a bracketed point list read by parseLineString with the same modifier.
   * "MULTILINESTRING ((0 0, 1 1), (2 2, 3 3))" gives a list of two polylines.
   */
  private ILcdShape parseMultiLineString(String aModifier, Tokenizer aTokenizer) throws ParseException {
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
        return newShape(ShapeFactory.ShapeType.SHAPELIST);
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      List<ILcdShape> list = new ArrayList<ILcdShape>(10);
      do {
        aTokenizer.nextToken();
        list.add(parseLineString(aModifier, aTokenizer));
      } while (aTokenizer.getTokenType() == Tokenizer.COMMA);
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
        ILcdEditableShapeList shapeList = (ILcdEditableShapeList) newShape(ShapeFactory.ShapeType.SHAPELIST);
        shapeList.addShapes(list.toArray(new ILcdShape[list.size()]));
        return shapeList;
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
  }

  /**
   * Each member goes through parsePolygon, so a member with several rings becomes a complex
   * polygon inside the resulting list.
   */
  private ILcdShape parseMultiPolygon(String aModifier, Tokenizer aTokenizer) throws ParseException {
    int type = aTokenizer.getTokenType();

    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
        return newShape(ShapeFactory.ShapeType.SHAPELIST);
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      List<ILcdShape> list = new ArrayList<ILcdShape>(10);
      do {
        aTokenizer.nextToken();
        list.add(parsePolygon(aModifier, aTokenizer));
      } while (aTokenizer.getTokenType() == Tokenizer.COMMA);
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
        ILcdEditableShapeList shapeList = (ILcdEditableShapeList) newShape(ShapeFactory.ShapeType.SHAPELIST);
        shapeList.addShapes(list.toArray(new ILcdShape[list.size()]));
        return shapeList;
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
  }

  /**
   * Every bracketed ring becomes its own 2D polygon. A single ring is returned as that polygon.
   * Two or more, as in "POLYGON ((0 0, 4 0, 4 4), (1 1, 2 1, 2 2))", are passed in reading order
   * to a TLcdComplexPolygon.
   */
  private ILcdShape parsePolygon(String aModifier, Tokenizer aTokenizer) throws ParseException {
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
        // An empty polygon comes from the factory, never an empty complex polygon.
        return newShape(ShapeFactory.ShapeType.POLYGON_2D);
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      List<ILcd2DEditablePolygon> list = new ArrayList<ILcd2DEditablePolygon>(10);
      do {
        aTokenizer.nextToken();
        // A fresh polygon per ring, filled in place by parsePointList; a ring written as EMPTY
        // gives a polygon with no points.
        ILcd2DEditablePolygon poly = (ILcd2DEditablePolygon) newShape(ShapeFactory.ShapeType.POLYGON_2D);
        parsePointList(aModifier, aTokenizer, poly);
        list.add(poly);
      } while (aTokenizer.getTokenType() == Tokenizer.COMMA);
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
        if (list.size() == 1) {
          return list.get(0);
        } else {
          return new TLcdComplexPolygon(list.toArray(new ILcdPolygon[list.size()]));
        }
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
  }

  /**
   * Chooses between georeferenced and cartesian construction for the kinds named in
   * ShapeFactory.ShapeType. The other parsers make the same choice inline through type-specific
   * factory methods.
   */
  private ILcdShape newShape(ShapeFactory.ShapeType aShapeType) {
    return geoReference != null ? ShapeFactory.createShape(aShapeType, geoReference) : ShapeFactory.createShape(aShapeType, ShapeFactory.CoordinateType.CARTESIAN);
  }

  private ILcdShape parseLineString(String aModifier, Tokenizer aTokenizer) throws ParseException {
    // The polyline is created before the input is checked, so "LINESTRING EMPTY" returns it with
    // no points.
    ILcd2DEditablePolyline po = geoReference != null ? ShapeFactory.createPolyline(geoReference) : ShapeFactory.createPolyline(ShapeFactory.CoordinateType.CARTESIAN);
    parsePointList(aModifier, aTokenizer, po);
    return po;
  }

  /**
   * Appends points to the given list in input order. It accepts EMPTY, which leaves the list
   * unchanged, or a bracketed run of comma-separated coordinates. "()" fails, because the first
   * coordinate must start with a number.
   */
  private void parsePointList(String aModifier, Tokenizer aTokenizer, ILcd2DEditablePointList aPolyline) throws ParseException {
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      do {
        aTokenizer.nextToken();
        // Each point gets a fresh array sized by the modifier. Extra ordinates, such as an M
        // value, are read and dropped; only x and y are stored.
        double[] array = new double[coordinateCount(aModifier)];
        parseCoordinate(aTokenizer, array);
        // Inserting at getPointCount() appends, which keeps the input order.
        aPolyline.insert2DPoint(aPolyline.getPointCount(), array[0], array[1]);
      } while (aTokenizer.getTokenType() == Tokenizer.COMMA);
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
  }

  /**
   * Reads two corners and stores them as origin plus extent. For "BOX2D (1 2, 4 6)" the bounds
   * move to (1, 2) with width 3 and height 4. Corners are used as given, not reordered, and unlike
   * the other parsers this one checks the separating comma explicitly.
   */
  private ILcdShape parseBox(String aModifier, Tokenizer aTokenizer) throws ParseException {
    ILcd2DEditableBounds bounds = geoReference != null ? ShapeFactory.createBounds(geoReference) : ShapeFactory.createBounds(ShapeFactory.CoordinateType.CARTESIAN);
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      int dimension = coordinateCount(aModifier);
      double[] array = new double[dimension];

      aTokenizer.nextToken();
      parseCoordinate(aTokenizer, array);
      double minX = array[0];
      double minY = array[1];

      if (aTokenizer.getTokenType() == Tokenizer.COMMA) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected comma", aTokenizer.getPosition());
      }

      parseCoordinate(aTokenizer, array);
      double maxX = array[0];
      double maxY = array[1];

      bounds.move2D(minX, minY);
      bounds.setWidth(maxX - minX);
      bounds.setHeight(maxY - minY);

      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
    return bounds;
  }

  /**
   * Point parser shared by POINT and by MULTIPOINT members. An EMPTY point is returned as the
   * factory created it.
   */
  private ILcdShape parsePoint(String aModifier, Tokenizer aTokenizer) throws ParseException {
    ILcd2DEditablePoint point = geoReference != null ? ShapeFactory.createPoint(geoReference) : ShapeFactory.createPoint(ShapeFactory.CoordinateType.CARTESIAN);
    int type = aTokenizer.getTokenType();
    if (type == Tokenizer.TOKEN_VALUE) {
      if ("EMPTY".equals(aTokenizer.getUpperValue())) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Unexpected scalar value: " + aTokenizer.getValue(), aTokenizer.getPosition());
      }
    } else if (type == Tokenizer.TOKEN_OPEN) {
      aTokenizer.nextToken();
      int dimension = coordinateCount(aModifier);
      double[] array = new double[dimension];
      parseCoordinate(aTokenizer, array);
      point.move2D(array[0], array[1]);
      if (aTokenizer.getTokenType() == Tokenizer.TOKEN_CLOSE) {
        aTokenizer.nextToken();
      } else {
        throw new ParseException("Expected end object", aTokenizer.getPosition());
      }
    } else {
      throw new ParseException("Unexpected token type: " + type, aTokenizer.getPosition());
    }
    return point;
  }

  /**
   * Fills every slot of aArray from consecutive value tokens, advancing after each one, so on
   * return the current token follows the last ordinate. The array length sets how many numbers are
   * required. With "(1 2 3)" and length 2, the 3 is left current and the caller's bracket check
   * fails.
   */
  private void parseCoordinate(Tokenizer aTokenizer, double[] aArray) throws ParseException {
    int type = aTokenizer.getTokenType();
    for (int i = 0; i < aArray.length; i++) {
      if (type == Tokenizer.TOKEN_VALUE) {
        try {
          aArray[i] = Double.parseDouble(aTokenizer.getValue());
        } catch (NumberFormatException e) {
          throw new ParseException(e.getMessage(), aTokenizer.getPosition());
        }
      } else {
        throw new ParseException("Unexpected token type", aTokenizer.getPosition());
      }
      type = aTokenizer.nextToken();
    }
  }

  /**
   * Modifiers arrive already upper-cased by getUpperValue, so checking for 'Z' alone also covers
   * lower-case input.
   */
  private static boolean hasZ(String aModifier) {
    return aModifier != null && aModifier.indexOf('Z') != -1;
  }

  /**
   * Adds one ordinate per modifier character: "" gives 2 and "M" gives 3. Any other word counts by
   * its length too, so a three-letter modifier needs five numbers per coordinate.
   */
  private static int coordinateCount(String aModifier) {
    return 2 + (aModifier != null ? aModifier.length() : 0);
  }

  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // The whole shape is written to a local builder first, and aStringBuffer changes only once
    // that is done. A non-shape argument fails with ClassCastException at the cast, and a shape no
    // writer handles appends nothing.
    StringBuilder stringBuilder = new StringBuilder();
    appendShape((ILcdShape) aObject, stringBuilder);
    aStringBuffer.append(stringBuilder);
    return aStringBuffer;
  }

  /**
   * The tests run in this order and the first match wins. An object implementing several of these
   * interfaces is written as the earliest: a shape list before anything else, a three-point arc
   * before a circle, an arc before an ellipse.
   */
  private static void appendShape(ILcdShape aShape, StringBuilder aB) {
    if (aShape instanceof ILcdShapeList) {
      appendShapeList((ILcdShapeList) aShape, aB);
    } else if (aShape instanceof ILcdPoint) {
      appendPointShape((ILcdPoint) aShape, aB);
    } else if (aShape instanceof ILcdComplexPolygon) {
      appendComplexPolygon((ILcdComplexPolygon) aShape, aB);
    } else if (aShape instanceof ILcdPolygon) {
      appendPolygon((ILcdPolygon) aShape, aB);
    } else if (aShape instanceof ILcdPolyline) {
      appendPolyline((ILcdPolyline) aShape, aB);
    } else if (aShape instanceof ILcdBounds) {
      appendBounds((ILcdBounds) aShape, aB);
    } else if (aShape instanceof ILcdCircularArcBy3Points) {
      appendCircularArc((ILcdCircularArcBy3Points) aShape, aB);
    } else if (aShape instanceof ILcdCircle) {
      appendCircle((ILcdCircle) aShape, aB);
    } else if (aShape instanceof ILcdArc) {
      appendArc((ILcdArc) aShape, aB);
    } else if (aShape instanceof ILcdEllipse) {
      appendEllipse((ILcdEllipse) aShape, aB);
    }
  }

  private static void appendEllipse(ILcdEllipse aEllipse, StringBuilder aBuilder) {
    // Writes the values with no spaces around the commas, in the sequence parseEllipse reads.
    // Numbers use Java's default double text, e.g. 2.0 or 1.0E-4, which the tokenizer keeps as one
    // value and Double.parseDouble accepts.
    aBuilder.append("LCDELLIPSE(");
    appendPointCoordinates(aEllipse.getCenter(), aBuilder);
    aBuilder.append(',');
    aBuilder.append(aEllipse.getA());
    aBuilder.append(',');
    aBuilder.append(aEllipse.getB());
    aBuilder.append(',');
    aBuilder.append(aEllipse.getRotAngle());
    aBuilder.append(")");
  }

  private static void appendArc(ILcdArc aArc, StringBuilder aBuilder) {
    // The six values follow the centre in the order parseEllipticalArc expects.
    aBuilder.append("LCDELLIPTICALARC(");
    appendPointCoordinates(aArc.getCenter(), aBuilder);
    aBuilder.append(',');
    aBuilder.append(aArc.getA());
    aBuilder.append(',');
    aBuilder.append(aArc.getB());
    aBuilder.append(',');
    aBuilder.append(aArc.getRotAngle());
    aBuilder.append(',');
    aBuilder.append(aArc.getStartAngle());
    aBuilder.append(',');
    aBuilder.append(aArc.getArcAngle());
    aBuilder.append(")");
  }

  private static void appendCircle(ILcdCircle aCircle, StringBuilder aBuilder) {
    aBuilder.append("LCDCIRCLE(");
    appendPointCoordinates(aCircle.getCenter(), aBuilder);
    aBuilder.append(',');
    aBuilder.append(aCircle.getRadius());
    aBuilder.append(")");
  }

  private static void appendCircularArc(ILcdCircularArcBy3Points aArc, StringBuilder aBuilder) {
    // The three defining points in start, intermediate, end order, each written as "x y".
    aBuilder.append("CIRCULARCSTRING(");
    appendPointCoordinates(aArc.getStartPoint(), aBuilder);
    aBuilder.append(',');
    appendPointCoordinates(aArc.getIntermediatePoint(), aBuilder);
    aBuilder.append(',');
    appendPointCoordinates(aArc.getEndPoint(), aBuilder);
    aBuilder.append(")");
  }

  private static void appendPointCoordinates(ILcdPoint aPoint, StringBuilder aBuilder) {
    // Only x and y are written, whatever the point's dimension.
    aBuilder.append(aPoint.getX());
    aBuilder.append(' ');
    aBuilder.append(aPoint.getY());
  }

  private static void appendBounds(ILcdBounds aShape, StringBuilder aBuilder) {
    // Bounds that are not 2D editable get a third ordinate on both corners: z, then z plus depth.
    // Corners are derived from location and extent; location (1, 2) with width 3 and height 4
    // gives "BOX2D (1.0 2.0, 4.0 6.0)".
    boolean is3D = !(aShape instanceof ILcd2DEditableBounds);
    aBuilder.append("BOX2D (");
    aBuilder.append(aShape.getLocation().getX());
    aBuilder.append(' ');
    aBuilder.append(aShape.getLocation().getY());
    if (is3D) {
      aBuilder.append(' ');
      aBuilder.append(aShape.getLocation().getZ());
    }
    aBuilder.append(", ");
    aBuilder.append(aShape.getLocation().getX() + aShape.getWidth());
    aBuilder.append(' ');
    aBuilder.append(aShape.getLocation().getY() + aShape.getHeight());
    if (is3D) {
      aBuilder.append(' ');
      aBuilder.append(aShape.getLocation().getZ() + aShape.getDepth());
    }
    aBuilder.append(")");
  }

  private static void appendShapeList(ILcdShapeList aShape, StringBuilder aBuilder) {
    // An empty list is written as "GEOMETRYCOLLECTION EMPTY", which parseGeometryCollection turns
    // back into an empty list. Members are separated by ", " and written recursively through
    // appendShape.
    if (needsLcdPrefix(aShape)) {
      aBuilder.append("LCDGEOMETRYCOLLECTION ");
    } else {
      aBuilder.append("GEOMETRYCOLLECTION ");
    }
    int shapeCount = aShape.getShapeCount();
    if (shapeCount > 0) {
      aBuilder.append("(");
      for (int i = 0; i < shapeCount; i++) {
        if (i > 0) {
          aBuilder.append(", ");
        }
        appendShape(aShape.getShape(i), aBuilder);
      }
      aBuilder.append(")");
    } else {
      aBuilder.append("EMPTY");
    }
  }

  private static boolean needsLcdPrefix(ILcdShape aShape) {
    // True when the shape, or any shape nested at any depth in a list, is an ellipse, arc or
    // circle. A list of a point and a circle is written as "LCDGEOMETRYCOLLECTION (POINT (...),
    // LCDCIRCLE(...))", and each nested list decides its own keyword.
    if (aShape instanceof ILcdEllipse || aShape instanceof ILcdArc || aShape instanceof ILcdCircle) {
      return true;
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        if (needsLcdPrefix(shapeList.getShape(i))) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  private static void appendPointShape(ILcdPoint aShape, StringBuilder aBuilder) {
    aBuilder.append("POINT (");
    aBuilder.append(aShape.getX());
    aBuilder.append(' ');
    aBuilder.append(aShape.getY());
    // Points that are not 2D editable get a third ordinate, as in "POINT (1.0 2.0 3.0)".
    if (!(aShape instanceof ILcd2DEditablePoint)) {
      aBuilder.append(' ');
      aBuilder.append(aShape.getZ());
    }
    aBuilder.append(")");
  }

  private static void appendPolygonRing(ILcdPolygon aPoly, StringBuilder aBuilder) {
    // Writes one bracketed ring of x y pairs. A ring with no points produces no text at all.
    int pointCount = aPoly.getPointCount();
    if (pointCount > 0) {
      aBuilder.append("(");
      for (int i = 0; i < pointCount; i++) {
        if (i != 0) {
          aBuilder.append(", ");
        }
        aBuilder.append(aPoly.getPoint(i).getX());
        aBuilder.append(' ');
        aBuilder.append(aPoly.getPoint(i).getY());
      }
      aBuilder.append(")");
    }
  }

  private static void appendComplexPolygon(ILcdComplexPolygon aShape, StringBuilder aBuilder) {
    // Each member polygon becomes one ring inside the outer brackets. parsePolygon reads two or
    // more rings back as a complex polygon.
    aBuilder.append("POLYGON ");
    int polygonCount = aShape.getPolygonCount();
    if (polygonCount > 0) {
      aBuilder.append("(");
      for (int j = 0; j < polygonCount; j++) {
        if (j > 0) {
          aBuilder.append(", ");
        }
        appendPolygonRing(aShape.getPolygon(j), aBuilder);
      }
      aBuilder.append(")");
    } else {
      aBuilder.append("EMPTY");
    }
  }

  private static void appendPolygon(ILcdPolygon aShape, StringBuilder aBuilder) {
    // Outer brackets around one ring, e.g. "POLYGON ((0.0 0.0, 1.0 0.0, 1.0 1.0))", which
    // parsePolygon returns as a single polygon.
    aBuilder.append("POLYGON ");
    int pointCount = aShape.getPointCount();
    if (pointCount > 0) {
      aBuilder.append("(");
      appendPolygonRing(aShape, aBuilder);
      aBuilder.append(")");
    } else {
      aBuilder.append("EMPTY");
    }
  }

  private static void appendPolyline(ILcdPolyline aShape, StringBuilder aBuilder) {
    // Writes only x y pairs; an empty polyline becomes "LINESTRING EMPTY".
    aBuilder.append("LINESTRING ");
    int pointCount = aShape.getPointCount();
    if (pointCount > 0) {
      aBuilder.append("(");
      for (int i = 0; i < pointCount; i++) {
        if (i > 0) {
          aBuilder.append(", ");
        }
        aBuilder.append(aShape.getPoint(i).getX());
        aBuilder.append(' ');
        aBuilder.append(aShape.getPoint(i).getY());
      }
      aBuilder.append(")");
    } else {
      aBuilder.append("EMPTY");
    }
  }

  /**
   * Lexer over a char array that yields one token per nextToken call and exposes the current one
   * through getTokenType and getValue. Round and square brackets are interchangeable. A
   * double-quoted run is one value, and so is any run of letters, digits, '+', '-' and '.'.
   */
  private static final class Tokenizer {

    /**
     * EOF is also what read returns at the end of the array, so scanToken can pass it straight
     * through.
     */
    public static final int EOF = -1;
    public static final int TOKEN_VALUE = 0;
    public static final int TOKEN_OPEN = 1;
    public static final int TOKEN_CLOSE = 2;
    public static final int COMMA = 3;

    private final char[] chars;

    /**
     * Index of the next character to read. read advances it, and scanToken backs it up by one to
     * unread a lookahead character.
     */
    private int position;

    /**
     * Start and length of the current token's text. COMMA and EOF tokens leave them unchanged, so
     * getValue then still returns the previous token's text.
     */
    private int tokenStart;

    private int length;

    /**
     * Type of the most recent token. It is zero, which equals TOKEN_VALUE, until nextToken is
     * first called.
     */
    private int tokenType;

    /**
     * Where the latest nextToken call began scanning, before any leading whitespace was skipped.
     */
    private int tokenPosition;

    private Tokenizer(String aText, int aStartPosition) {
      this.chars = aText.toCharArray();
      this.position = aStartPosition;
    }

    public int nextToken() {
      tokenPosition = position;
      int type = scanToken();
      tokenType = type;
      return type;
    }

    private int scanToken() {
      int c;
      do {
        c = read();
      } while (c != EOF && isWhitespace(c));
      if (c == EOF) {
        return EOF;
      }
      if (c == '[' || c == '(') {
        tokenStart = position - 1;
        length = 1;
        return TOKEN_OPEN;
      }
      if (c == ']' || c == ')') {
        tokenStart = position - 1;
        length = 1;
        return TOKEN_CLOSE;
      }
      if (c == ',') {
        return COMMA;
      }
      // A quoted value is the text between the quotes, without them. A missing closing quote makes
      // the rest of the input come back as EOF.
      if (c == '\"') {
        tokenStart = position;
        do {
          c = read();
        } while (c != EOF && c != '\"');
        if (c == EOF) {
          return EOF;
        }
        // position is one past the closing quote. For "ab" in quotes at index 0, tokenStart is 1,
        // position ends at 4 and length is 2.
        length = position - tokenStart - 1;
        return TOKEN_VALUE;
      }
      // The first character has already been read, whatever it is, so the value starts one behind
      // position.
      tokenStart = position - 1;
      do {
        c = read();
      } while (c != EOF && (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '-' || c == '+' || c == '.'));
      // The loop has also consumed the character that ended the run, hence the minus one. At end
      // of input read did not advance, so the length is one larger. For "POINT (" the run stops on
      // the space at index 5 with position 6, giving length 5.
      length = position - tokenStart - 1;
      if (c == EOF) {
        length++;
      }
      // Trailing whitespace is consumed with the value, and the first other character is unread so
      // the next scan starts on it. At EOF no backup is made, since read did not advance.
      while (c != EOF && isWhitespace(c)) {
        c = read();
      }
      if (c != EOF) {
        position--;
      }
      return TOKEN_VALUE;
    }

    private boolean isWhitespace(int aC) {
      // Only space, tab, carriage return and line feed count here; any other character starts or
      // ends a token.
      return aC == ' ' || aC == '\t' || aC == '\r' || aC == '\n';
    }

    public String getValue() {
      // Builds new text from the current span; after a bracket token it is the bracket itself.
      return new String(chars, tokenStart, length);
    }

    public String getUpperValue() {
      return getValue().toUpperCase();
    }

    private int read() {
      // Once position reaches the array length, every further read returns EOF without advancing.
      if (position == chars.length) {
        return EOF;
      } else {
        return chars[position++];
      }
    }

    public int getTokenType() {
      return tokenType;
    }

    public int getPosition() {
      return position;
    }

    private int getTokenPosition() {
      // Used by the ParsePosition overload of parseObject to report where the unread token
      // started.
      return tokenPosition;
    }

    public void setPosition(int aPosition) {
      // Moves only the read position; the current token fields keep their old values until the
      // next nextToken call.
      position = aPosition;
    }
  }

}
