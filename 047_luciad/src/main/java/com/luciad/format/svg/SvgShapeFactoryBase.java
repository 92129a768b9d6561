package com.luciad.format.svg;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.DataObjectWrapper;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TextShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * This base class is used to parse svg shapes.
 * A sub class has to provide the specific svg shape creation methods.
 */
abstract class SvgShapeFactoryBase implements CoordinateReference {

  /**
   * Not final, because setClassTraceOn replaces it with a logger of another trace level.
   */
  private static Logger sLogger = LoggerFactory.getLogger(SvgShapeFactoryBase.class.getName());

  /**
   * Create a point. The given coordinates must be in svg space.
   *
   * @param aX the svg x-coordinate.
   * @param aY the svg y-coordinate.
   * @return a point with the svg coordinates.
   */
  abstract ILcd2DEditablePoint createPoint(double aX, double aY);

  /**
   * Builds the shape for both polyline and line elements from points already in svg space.
   */
  abstract Ellipse2D2 createPolyline(MutablePointSequence2D aPointList);

  /**
   * Builds the shape for polygon elements from points already in svg space.
   */
  abstract ILcdPolygon createPolygon(MutablePointSequence2D aPointList);

  /**
   * Creates a circle.
   * @param aCenter  the center of the circle
   * @param aRadius  the radius of the circle
   * @return the created circle.
   */
  abstract ILcdCircle createCircle(ILcd2DEditablePoint aCenter, double aRadius);

  /**
   * Creates bounds.
   * @param aOrigin  a corner of the bounds
   * @param aWidth   the width of the bounds
   * @param aHeight  the height of the bounds
   * @return the created bounds.
   */
  abstract ILcdBounds createBounds(ILcd2DEditablePoint aOrigin, double aWidth, double aHeight);

  /**
   * Creates an ellipse. The coordinates that are given as parameters are svg coordinates.
   *
   * @param aX      an svg x-coordinate
   * @param aY      an svg y-coordinate
   * @param aRadiusX the radius in the direction of the x-axis
   * @param aRadiusY the radius in the direction of the y-axis
   * @param aRotate the rotation angle in degrees
   * @return the created ellipse.
   */
  abstract Geometry2D createEllipse(double aX, double aY, double aRadiusX, double aRadiusY, double aRotate);

  /**
   * Creates an arc band. The coordinates that are given as parameters are svg coordinates.
   *
   * @param aX      an svg x-coordinate
   * @param aY      an svg y-coordinate
   * @param aMinR   the min radius
   * @param aMaxR   the max radius
   * @param aAngleS the start angle
   * @param aSweep  the end angle of the band
   * @return the created arc band.
   */
  abstract ILcdArcBand createArcBand(double aX, double aY, double aMinR, double aMaxR, double aAngleS, double aSweep);

  /**
   * Creates a text shape.
   * @param aX           x-coordinate
   * @param aY           y-coordinate
   * @param aWidth       the character width
   * @param aHeight      the character height
   * @param aAlignment   the horizontal alignment; 0 for start, 1 for middle, 2 for end
   * @param aBaseline    the vertical baseline alignment; 0 for top, 2 for bottom
   * @param aOrientation the orientation angle in degrees
   * @return the created text.
   */
  abstract TextShape createText(double aX, double aY, double aWidth, double aHeight, int aAlignment, int aBaseline, double aOrientation);

  /**
   * Appends the points of an elliptical arc to <code>aPointList</code>.
   *
   * @param aPointList the list to which the points are added
   * @param aRadiusX  the first radius for the arc
   * @param aRadiusY  the second radius for the arc
   * @param aXAxisRotation the angle of rotation of the ellipse axes
   * @param aBeginX   x-coordinate of begin point of the arc
   * @param aBeginY   y-coordinate of begin point of the arc
   * @param aLargeArc whether the larger of the possible arcs is used
   * @param aSweep    the direction in which the arc is drawn
   * @param aEndX     x-coordinate of end point of the arc
   * @param aEndY     y-coordinate of end point of the arc
   */
  abstract void appendArc(List aPointList, double aRadiusX, double aRadiusY, double aXAxisRotation,
                          double aBeginX, double aBeginY, boolean aLargeArc, boolean aSweep, double aEndX, double aEndY);

  /**
   * Switch on/off the class level trace logging.
   * @param aOnOff a boolean.
   */
  public static void setClassTraceOn(boolean aOnOff) {
    sLogger = LogConfig.withTraceAll(sLogger, aOnOff);
  }

  /**
   * Return the current class level trace state.
   * @return a boolean.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public ILcdShape parsePath(Attributes aAttributes, String aType) {
    // Default for shape types this factory does not know: it logs and returns null. Real handling
    // is left to a subclass.
    sLogger.error("Unable to create unknown shape " + aType);
    return null;
  }

  @Override
  public void applyStyle(Object aShape, String aType) {
    // Only logs. No style is applied here.
    sLogger.error("Unable to create unknown shape text " + aType);
  }

  @Override
  public ILcdShape createPath(Attributes aAttributes) {
    // Exactly one shape is returned as is. Zero or several shapes are wrapped in a path-typed
    // DataObjectWrapper, so an empty or unparsable "d" yields an empty wrapper rather than null.
    List shapes = parsePathData(aAttributes.getValue("d"));
    if (shapes.size() == 1) {
      return (ILcdShape) shapes.get(0);
    } else {
      DataObjectWrapper wrapper = new DataObjectWrapper(SvgDataTypes.PATH_TYPE);
      wrapper.setShapes((ILcdShape[]) shapes.toArray(new ILcdShape[shapes.size()]));
      return wrapper;
    }
  }

  /**
   * Splits path data into shapes. Each m/M or z/Z may complete one shape, and whatever the builder
   * still holds at the end is added last.
   */
  private List parsePathData(String aPathData) {
    //used to gather the shapes the path consists of.
    ArrayList shapes = new ArrayList();
    //needed in order to use proper SVG path rules.
    PathBuilder builder = new PathBuilder(this);

    //keep track of the last command that was actually given, since SVG supports repeat commands.
    String command = null;
    //keep track of absolute and relative.
    boolean isRelative = false;

    try {
      //get all the tokens from the path string.
      PathDataTokenizer tokenizer = new PathDataTokenizer(aPathData);
      while (tokenizer.hasNext()) {
        //get the next token.
        String token = tokenizer.nextToken();
        //type 1 marks a command token, type 0 a number.
        int previousType = tokenizer.getPreviousType();

        // A command token only sets the command, and its arguments are then pulled with nextToken.
        // A number token instead repeats the previous command and is that command's first
        // argument, so "L 1 2 3 4" draws two line segments.
        if (previousType == 1) {
          //this token must be a command. read the command, to extract case.
          command = token.toLowerCase();
          //lowercase means relative, this is important!
          isRelative = (command.equals(token));
        } else {
          //a number repeats the last command, which must have been given.
          if (command == null) {
            throw new SvgParseException("SVG path must start with a command [" + aPathData + "]", 0);
          }
          //extra pairs after a moveto are implicit lineto commands of the same case.
          if (command.equals("m")) {
            command = "l";
          }
        }

        //use the last given command to decide what to do.
        if (command.equals("m")) {
          //if we encounter an m/M the current shape is done. if it returned a shape, add it.
          try {
            ILcdShape shape = builder.moveTo(Double.parseDouble((previousType == 0) ? token : tokenizer.nextToken()),
                                          Double.parseDouble(tokenizer.nextToken()), isRelative);
            if (shape != null) {
              shapes.add(shape);
            }
          } catch (NumberFormatException n) {
            // Too few or malformed arguments, for any command, end in SvgParseException. That
            // exception stops the whole path at the outer catch.
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("z")) {
          //if we encounter a z/Z the current shape is done. We close the shape and if it
          //returned a shape, add it.
          ILcdShape shape = builder.closePath();
          if (shape != null) {
            shapes.add(shape);
          }
        } else if (command.equals("l")) {
          //add a line to the current path.
          try {
            builder.lineTo(Double.parseDouble((previousType == 0) ? token : tokenizer.nextToken()),
                           Double.parseDouble(tokenizer.nextToken()), isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("h")) {
          //add a horizontal line to the current path.
          try {
            builder.horizontalLineTo(Double.parseDouble(
                                (previousType == 0) ? token : tokenizer.nextToken()),
                                     isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("v")) {
          //add a vertical line to the current path.
          try {
            builder.verticalLineTo(Double.parseDouble(
                             (previousType == 0) ? token : tokenizer.nextToken()),
                                   isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("a")) {
          //add an arc to the current path.
          try {
            //flags are true unless they are "0".
            builder.arcTo(Double.parseDouble((previousType == 0) ? token : tokenizer.nextToken()),
                          Double.parseDouble(tokenizer.nextToken()),
                          Double.parseDouble(tokenizer.nextToken()),
                          !tokenizer.nextToken().equals("0"),
                          !tokenizer.nextToken().equals("0"),
                          Double.parseDouble(tokenizer.nextToken()), Double.parseDouble(tokenizer.nextToken()), isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("c")) {
          //add a cubic bezier to the current path.
          try {
            builder.cubicTo(Double.parseDouble((previousType == 0) ? token : tokenizer.nextToken()),
                            Double.parseDouble(tokenizer.nextToken()),
                            Double.parseDouble(tokenizer.nextToken()),
                            Double.parseDouble(tokenizer.nextToken()),
                            Double.parseDouble(tokenizer.nextToken()),
                            Double.parseDouble(tokenizer.nextToken()), isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("s")) {
          //add a smooth cubic bezier to the current path.
          try {
            builder.smoothCubicTo(Double.parseDouble((previousType == 0) ? token : tokenizer.nextToken()),
                                  Double.parseDouble(tokenizer.nextToken()),
                                  Double.parseDouble(tokenizer.nextToken()),
                                  Double.parseDouble(tokenizer.nextToken()), isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("q")) {
          //add a quad bezier to the current path.
          try {
            builder.quadTo(Double.parseDouble((previousType == 0) ? token : tokenizer.nextToken()),
                           Double.parseDouble(tokenizer.nextToken()),
                           Double.parseDouble(tokenizer.nextToken()),
                           Double.parseDouble(tokenizer.nextToken()), isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else if (command.equals("t")) {
          //add a smooth quad bezier to the current path.
          try {
            builder.smoothQuadTo(Double.parseDouble((previousType == 0) ? token : tokenizer.nextToken()),
                                 Double.parseDouble(tokenizer.nextToken()), isRelative);
          } catch (NumberFormatException n) {
            throw new SvgParseException(n.getMessage(), 1);
          } catch (NoSuchElementException e) {
            throw new SvgParseException(e.getMessage(), 1);
          }
        } else {
          //invalid command encountered.
          throw new SvgParseException("Invalid SVG path command encountered [" + command + "]", 0);
        }
      }
    } catch (SvgParseException pathException) {
      // A parse error is logged and stops reading. The shapes completed so far, plus whatever
      // finishPath yields, are still returned.
      sLogger.error(pathException.getMessage());
    }

    //path is finished, finish and get the possible shape.
    ILcdShape possibleLeft = builder.finishPath();
    if (possibleLeft != null) {
      shapes.add(possibleLeft);
    }
    return shapes;
  }

  @Override
  public void finish() {
    //nothing todo.
  }

  @Override
  public ILcdCircle createCircle(Attributes aAttributes) {
    //circle creation.
    try {
      // A missing cx, cy or r reads as 0.0, so a bare circle element becomes a zero-radius circle
      // at the origin.
      double x = getDoubleAttribute(aAttributes, "cx");
      double y = getDoubleAttribute(aAttributes, "cy");
      double r = getDoubleAttribute(aAttributes, "r");
      if (r < 0) {
        // A radius of zero passes. A negative radius logs an error and yields null instead of a
        // circle.
        throw new SvgParseException("Negative radius for circle encountered: " + r, 1);
      }
      ILcd2DEditablePoint origin = createPoint(x, y);
      ILcdCircle polyline = createCircle(origin, r);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Created circle:[" + origin + "][" + r + "]");
      }
      return polyline;
    } catch (SvgParseException svgPreportedEx) {
      sLogger.error(svgPreportedEx.getMessage());
      return null;
    }
  }

  @Override
  public Ellipse2D2 createPolyline(Attributes aAttributes) {
    // polyline creation.
    Ellipse2D2 polyline = createPolyline(parsePoints(aAttributes));
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created polyline:[" + polyline + "]");
    }

    return polyline;
  }

  /**
   * Missing x1, y1, x2 or y2 read as 0.0. The result always holds exactly two points.
   */
  @Override
  public Ellipse2D2 createLine(Attributes aAttributes) {
    //line creation.
    MutablePointSequence2D pointlist = new VertexList(new ILcd2DEditablePoint[]{
                                               //first point.
                                               createPoint(getDoubleAttribute(aAttributes, "x1"), getDoubleAttribute(aAttributes, "y1")),
                                               //last point.
                                               createPoint(getDoubleAttribute(aAttributes, "x2"), getDoubleAttribute(aAttributes, "y2"))
                                       }, true);

    Ellipse2D2 polyline = createPolyline(pointlist);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created polyline:[" + polyline + "]");
    }

    return polyline;
  }

  private MutablePointSequence2D parsePoints(Attributes aAttributes) {
    //polyline creation.
    ArrayList points = new ArrayList();

    String pointsStr = aAttributes.getValue("points");
    // Spaces and commas both separate numbers, so "0,0 10,5" and "0 0 10 5" give the same two
    // points.
    StringTokenizer tokenizer = new StringTokenizer(pointsStr, " ,");
    while (tokenizer.hasMoreTokens()) {
      //x coordinate.
      double x = Double.parseDouble(tokenizer.nextToken());
      // An odd trailing number has no partner, so it is logged and dropped: "0 0 5" gives one
      // point. A token that is not a number throws NumberFormatException out of this method.
      if (tokenizer.hasMoreTokens()) {
        //y coordinate.
        points.add(createPoint(x, Double.parseDouble(tokenizer.nextToken())));
      } else {
        sLogger.error("Encountered odd number of points: " + pointsStr);
      }
    }

    // Points keep their input order.
    VertexList pointList = new VertexList((ILcd2DEditablePoint[]) points.toArray(new ILcd2DEditablePoint[points.size()]), false);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created pointlist:[" + pointList + "]");
    }

    return pointList;
  }

  @Override
  public ILcdPolygon createPolygon(Attributes aAttributes) {
    ILcdPolygon polygon = createPolygon(parsePoints(aAttributes));
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created polygon:[" + polygon + "]");
    }

    return polygon;
  }

  @Override
  public ILcdBounds createBounds(Attributes aAttributes) {
    try {
      ILcd2DEditablePoint origin = createPoint(getDoubleAttribute(aAttributes, "x"),
                                           getDoubleAttribute(aAttributes, "y"));

      double width = getDoubleAttribute(aAttributes, "width");
      double height = getDoubleAttribute(aAttributes, "height");

      // Zero width or height passes. A negative one logs an error and the method returns null.
      if (width < 0) {
        throw new SvgParseException("Negative width for rect encountered: " + width, 1);
      }
      if (height < 0) {
        throw new SvgParseException("Negative height for rect encountered: " + height, 1);
      }

      ILcdBounds bounds = createBounds(origin, width, height);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Created bounds:[" + bounds + "]");
      }
      return bounds;
    } catch (SvgParseException svgPreportedEx) {
      sLogger.error(svgPreportedEx.getMessage());
      return null;
    }
  }

  @Override
  public TextShape createText(Attributes aAttributes) {
    double aX = getDoubleAttribute(aAttributes, "x");
    double aY = getDoubleAttribute(aAttributes, "y");

    double aOrientation = 0.0;
    // Defaults used when the style gives no char-width or char-height.
    double aWidth = 10;
    double aHeight = 10;
    //alignment: 0 start, 1 middle, 2 end; baseline: 0 top, 2 bottom.
    int aAlignment = 0;
    // The baseline is bottom unless the style says "top".
    int aBaseline = 2;

    String style = aAttributes.getValue("style");
    if (style != null) {
      if (style.indexOf("text-anchor:") != -1) {
        // Takes the text after the property name and its colon, up to the next ";". So
        // "text-anchor: middle; fill:red" gives "middle", and an unknown value keeps start
        // alignment.
        String align = style.substring(style.indexOf("text-anchor:") + "text-anchor".length() + 1).trim();
        if (align.indexOf(";") != -1) {
          align = align.substring(0, align.indexOf(";"));
        }
        if (align.equals("start")) {
          aAlignment = 0;
        } else if (align.equals("middle")) {
          aAlignment = 1;
        } else if (align.equals("end")) {
          aAlignment = 2;
        }
      }
      if (style.indexOf("alignment-baseline:") != -1) {
        String align = style.substring(style.indexOf("alignment-baseline:") + "alignment-baseline".length() + 1).trim();
        if (align.indexOf(";") != -1) {
          align = align.substring(0, align.indexOf(";"));
        }
        if (align.equals("top")) {
          aBaseline = 0;
        } else if (align.equals("bottom")) {
          aBaseline = 2;
        }
      }
      if (style.indexOf("char-width:") != -1) {
        String align = style.substring(style.indexOf("char-width:") + "char-width".length() + 1).trim();
        if (align.indexOf(";") != -1) {
          align = align.substring(0, align.indexOf(";"));
        }
        // Unlike the rotation, a malformed char-width or char-height is not caught here, and the
        // NumberFormatException leaves createText.
        aWidth = Double.parseDouble(align);
      }
      if (style.indexOf("char-height:") != -1) {
        String align = style.substring(style.indexOf("char-height:") + "char-height".length() + 1).trim();
        if (align.indexOf(";") != -1) {
          align = align.substring(0, align.indexOf(";"));
        }
        aHeight = Double.parseDouble(align);
      }
    }

    String rotationstr = aAttributes.getValue("transform");
    if (rotationstr != null) {
      // Reads a "rotation:" entry from the transform attribute, so "rotation: 45;" gives 45
      // degrees. An unreadable value is logged and the orientation stays 0.0.
      if (rotationstr.indexOf("rotation:") != -1) {
        String align = rotationstr.substring(rotationstr.indexOf("rotation") + "rotation".length() + 1).trim();
        if (align.indexOf(";") != -1) {
          align = align.substring(0, align.indexOf(";"));
        }
        try {
          aOrientation = Double.parseDouble(align);
        } catch (NumberFormatException nfe) {
          sLogger.error("Could not read rotation, setting to 0.0");
        }
      }
    }

    TextShape shape = createText(aX, aY, aWidth, aHeight, aAlignment, aBaseline, aOrientation);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created text:[" + shape + "]");
    }

    return shape;
  }

  @Override
  public ILcdShapeList createShapeList(Attributes aAttributes) {
    //starts an empty shape list.
    return new CompositeShape();
  }

  /**
   * aList must be a CompositeShape, as createShapeList returns, or the cast throws
   * ClassCastException.
   */
  @Override
  public ILcdShapeList groupShapes(ILcdShapeList aList, ILcdShape[] aShapes) {
    //make a copy of the shape list.
    CompositeShape svgList = new CompositeShape((CompositeShape) aList);
    //set the grouped shapes on the copy.
    svgList.replaceShapes(aShapes);
    return svgList;
  }

  @Override
  public ILcdPoint createPoint(Attributes aAttributes) {
    //point creation.
    ILcd2DEditablePoint point = createPoint(getDoubleAttribute(aAttributes, "x"), getDoubleAttribute(aAttributes, "y"));
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created point:[" + point + "]");
    }

    return point;
  }

  /**
   * Creates the ellipse.
   *
   * @param aAttributes the attributes from an ellipse element.
   * @return the ellipse or null when no proper ellipse could be constructed.
   */
  @Override
  public Geometry2D createEllipse(Attributes aAttributes) {
    double x = getDoubleAttribute(aAttributes, "cx");
    double y = getDoubleAttribute(aAttributes, "cy");
    double aRadiusX = getDoubleAttribute(aAttributes, "rx");
    double aRadiusY = getDoubleAttribute(aAttributes, "ry");
    // Zero radii pass. A negative one logs an error and the method returns null.
    if (aRadiusX < 0) {
      sLogger.error("Negative x radius for ellipse encountered: " + aRadiusX);
      return null;
    }
    if (aRadiusY < 0) {
      sLogger.error("Negative y radius for ellipse encountered: " + aRadiusY);
      return null;
    }

    String rotationstr = aAttributes.getValue("transform");
    double rotation = 0.0;
    if (rotationstr != null) {
      if (rotationstr.indexOf("rotate(") != -1) {
        // Takes the text between "rotate(" and ")", so "rotate(30)" gives 30. "rotate(30 5 5)"
        // does not parse as one number, so an error is logged and the rotation stays 0.0.
        String align = rotationstr.substring(rotationstr.indexOf("rotate") + "rotate".length() + 1).trim();
        if (align.indexOf(")") != -1) {
          align = align.substring(0, align.indexOf(")"));
        }
        try {
          rotation = Double.parseDouble(align);
        } catch (NumberFormatException nfe) {
          sLogger.error("Could not read rotation, setting to 0.0");
        }
      }
    }

    // ellipse creation
    Geometry2D ellipse = createEllipse(x, y, aRadiusX, aRadiusY, rotation);

    return ellipse;
  }

  @Override
  public ILcdArcBand createArcBand(Attributes aAttributes) {
    double x = getDoubleAttribute(aAttributes, "cx");
    double y = getDoubleAttribute(aAttributes, "cy");
    double minr = getDoubleAttribute(aAttributes, "minr");
    // Missing centre or radii read as 0.0.
    double maxr = getDoubleAttribute(aAttributes, "maxr");

    double angleS = parseLengthAttribute(aAttributes, "startangle", 0.0);
    // Missing angles default to a start of 0 and an end of 90. The end value is passed in the
    // aSweep position of createArcBand.
    double angleE = parseLengthAttribute(aAttributes, "endangle", 90.0);

    // arcband creation
    ILcdArcBand arcBand = createArcBand(x, y, minr, maxr, angleS, angleE);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created arcband:[" + arcBand + "]");
    }

    return arcBand;
  }

  private double getDoubleAttribute(Attributes aAttributes, String aName) {
    // Missing, empty or unparsable attributes all read as 0.0.
    return parseLengthAttribute(aAttributes, aName, 0.0);
  }

  private double parseLengthAttribute(Attributes aAttributes, String aName, double aDefault) {
    String lengthStr = aAttributes.getValue(aName);
    double value = aDefault;
    // A null or empty value keeps the default without logging.
    if (lengthStr != null && lengthStr.length() != 0) {
      try {
        value = Double.parseDouble(lengthStr);
      } catch (NumberFormatException n) {
        //try to find a valid unit.
        int index = -1;
        // UNITS are tried in array order, and the first one found anywhere in the string wins. The
        // number is the text before it, so if "px" is among them, "12px" gives 12.0.
        for (int i = 0; i < SvgConstants.UNITS.length && index == -1; i++) {
          index = lengthStr.indexOf(SvgConstants.UNITS[i]);
        }
        // A string containing no known unit keeps the default without any log entry.
        if (index != -1) {
          try {
            value = Double.parseDouble(lengthStr.substring(0, index));
          } catch (NumberFormatException n2) {
            //give up...
            sLogger.error("Could not parse length [" + lengthStr + "], setting to default value " + aDefault);
          }
        }
      }
    }
    return value;
  }

}
