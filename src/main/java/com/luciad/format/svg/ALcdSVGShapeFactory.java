package com.luciad.format.svg;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.shape.TLcdDataObjectShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Generic factory class for SVG shapes
 */
abstract class ALcdSVGShapeFactory implements ILcdSVGShapeFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdSVGShapeFactory.class.getName());

  /**
   * Turns debugging for this class on or off.
   *
   * @param aClassTraceOn <i>true</i> turns debugging for this class on,
   *                      <i>false</i> turns it off.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger is replaced, not reconfigured. Code that kept the old logger instance keeps the
    // old trace setting.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Returns whether debugging for the ALcdSVGShapeFactory class is currently on.
   *
   * @return <i>true</i> when debugging for this class is turned on, <i>false</i> when it is off.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * This callback is used to create a shape from an unknown tag in the SVG document.
   * This implementation logs an error and returns <code>null</code>.
   *
   * @param aAttributes the attributes of the tag
   * @param aLocalName  the tag itself.
   * @return The shape corresponding to the given name and attributes
   */
  @Override
  public ILcdShape createUnknownShape(Attributes aAttributes, String aLocalName) {
    // Unknown elements yield no shape, so callers must accept null.
    sLogger.error("Unable to create unknown shape " + aLocalName);
    return null;
  }

  /**
   * This callback is used to set the text of an unknown tag in the SVG document.
   * This implementation logs an error.
   *
   * @param aParent the parent of the text
   * @param aText     the text
   */
  @Override
  public void setUnknownShapeText(Object aParent, String aText) {
    sLogger.error("Unable to create unknown shape text " + aText);
  }

  /**
   * This callback is used to create a shape that defines a path.
   * A path consisting of a single sub path is returned as that sub path's shape,
   * otherwise a shape list containing all sub paths is returned.
   *
   * @param aAttributes the attributes of the tag
   * @return The shape/s corresponding to the given name and attributes
   */
  @Override
  public ILcdShape createPath(Attributes aAttributes) {
    String path_data = aAttributes.getValue("d");
    List path_shapes = parsePath(path_data);
    // If the data yields no sub path, the size is 0 and the result is an empty path shape list
    // rather than null.
    if (path_shapes.size() == 1) {
      return (ILcdShape) path_shapes.get(0);
    } else {
      TLcdDataObjectShapeList shapes = new TLcdDataObjectShapeList(TLcdSVGDataTypes.PathType);
      shapes.setShapes((ILcdShape[]) path_shapes.toArray(new ILcdShape[path_shapes.size()]));
      return shapes;
    }
  }

  private List parsePath(String aPathData) {
    final ArrayList sub_paths = new ArrayList();
    final PathBuilder path = new PathBuilder();

    String cmd = null; // current command
    boolean rel = false; // command in lower case (relative) ?
    String token; // read token
    double x, y, x1, y1, x2, y2;
    double rx, ry, rotation;


    try {

      PathTokenizer st = new PathTokenizer(aPathData);

      // A number token that follows a command's arguments reuses the last command. For example, "M
      // 0 0 L 10 0 20 0" adds two line points, and extra pairs after "m" are implicit linetos.
      while (st.hasNext()) {
        token = st.next();
        int tokenType = st.getTokenType();

        if (tokenType == PathTokenizer.TYPE_COMMAND) {
          cmd = token.toLowerCase();
          // Lowercase SVG commands are relative. The command is relative exactly when lowercasing
          // left the token unchanged.
          rel = cmd.equals(token);
        } else {
          // Numbers before any command have nothing to attach to, and parsing stops here.
          if (cmd == null) {
            throw new SVGPathException("SVG path must start with a command [" + aPathData + "]", 0);
          }
          // Extra pairs after a moveto are implicit lineto commands of the same case.
          if (cmd.equals("m")) {
            cmd = "l";
          }
        }

        // Handle the different commands

        if (cmd.equals("m")) {
          // moveto command
          try {
            // When the command letter was the token just read, the first argument still has to be
            // fetched. When a number repeats the command, that number is itself the first
            // argument.
            x = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            y = Double.parseDouble(st.next());
            ILcdShape shape = path.moveTo(x, y, rel);
            if (shape != null) {
              sub_paths.add(shape);
            }
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("z")) {
          // closepath command
          ILcdShape shape = path.closePath();
          if (shape != null) {
            sub_paths.add(shape);
          }
        } else if (cmd.equals("l")) {
          // lineto command
          try {
            x = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            y = Double.parseDouble(st.next());
            path.lineTo(x, y, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("h")) {
          // horizontal lineto command
          try {
            x = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            path.horizontalLineTo(x, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("v")) {
          // vertical lineto command
          try {
            y = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            path.verticalLineTo(y, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("a")) {
          // elliptical arc command
          try {
            rx = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            ry = Double.parseDouble(st.next());
            rotation = Double.parseDouble(st.next());
            // The arc flags are compared as text, so any token other than "0" counts as true.
            boolean largeArc = !st.next().equals("0");
            boolean sweep = !st.next().equals("0");
            x = Double.parseDouble(st.next());
            y = Double.parseDouble(st.next());
            path.arcTo(rx, ry, rotation, largeArc, sweep, x, y, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("c")) {
          // cubic bezier
          try {
            x1 = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            y1 = Double.parseDouble(st.next());
            x2 = Double.parseDouble(st.next());
            y2 = Double.parseDouble(st.next());
            x = Double.parseDouble(st.next());
            y = Double.parseDouble(st.next());
            path.cubicTo(x1, y1, x2, y2, x, y, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("s")) {
          // smooth cubic bezier
          try {
            x2 = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            y2 = Double.parseDouble(st.next());
            x = Double.parseDouble(st.next());
            y = Double.parseDouble(st.next());
            path.smoothCubicTo(x2, y2, x, y, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("q")) {
          // quadratic bezier
          try {
            x1 = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            y1 = Double.parseDouble(st.next());
            x = Double.parseDouble(st.next());
            y = Double.parseDouble(st.next());
            path.quadraticTo(x1, y1, x, y, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else if (cmd.equals("t")) {
          // smooth quadratic bezier
          try {
            x = Double.parseDouble(
                tokenType == PathTokenizer.TYPE_NUMBER ?
                    token :
                    st.next());
            y = Double.parseDouble(st.next());
            path.smoothQuadraticTo(x, y, rel);
          } catch (NumberFormatException eNumber) {
            throw new SVGPathException(eNumber.getMessage(), 1);
          } catch (java.util.NoSuchElementException eToken) {
            throw new SVGPathException(eToken.getMessage(), 1);
          }
        } else {
          throw new SVGPathException("Invalid SVG path command encountered [" + cmd + "]", 0);
        }
      }
    } catch (SVGPathException e) {
      sLogger.error(e.getMessage());
    }

    // The last sub path has no following moveto or closepath to emit it, so it is finished here.
    ILcdShape shape = path.finishSubPath();
    if (shape != null) {
      sub_paths.add(shape);
    }

    return sub_paths;
  }

  /**
   * This callback is used at the end of a shape element
   */
  @Override
  public void endUnknownShape() {
    // default does nothing
  }

  /**
   * Called when circles are encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created circle based on the given attributes or <code>null</code> if no
   * circle was created.
   */
  @Override
  public ILcdCircle createCircle(Attributes aAttributes) {
    double x, y, radius;

    try {
      x = getLength(aAttributes, "cx");
      y = getLength(aAttributes, "cy");
      radius = getLength(aAttributes, "r");
      // A negative radius gives null and an error log. A radius of 0 is passed on.
      if (radius < 0) {
        throw new SVGPathException("Negative radius for circle encountered: " + radius, 1);
      }
      ILcd2DEditablePoint centerpoint = createPoint(x, y);
      ILcdCircle circle = createCircle(centerpoint, radius);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Created circle:[" + centerpoint + "][" + radius + "]");
      }
      return circle;
    } catch (SVGPathException eInvalidArgument) {
      sLogger.error(eInvalidArgument.getMessage());
      return null;
    }
  }

  /**
   * Called when a polyline is encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created polyline based on the given attributes or <code>null</code> if no
   * polyline was created.
   */
  @Override
  public ILcdPolyline createPolyline(Attributes aAttributes) {
    ILcd2DEditablePointList pointlist = createPointList(aAttributes);
    ILcdPolyline polyline = createPolyline(pointlist);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created polyline:[" + polyline + "]");
    }
    return polyline;
  }

  /**
   * Called when a line is encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created line, represented by an ILcdPolyline based on the given attributes or
   * <code>null</code> if no polyline was created.
   */
  @Override
  public ILcdPolyline createLine(Attributes aAttributes) {
    ILcd2DEditablePoint point[] = new ILcd2DEditablePoint[2];
    double x, y;
    // Missing coordinates default to 0, so a line element with no attributes gives a line from
    // (0,0) to (0,0).
    x = getLength(aAttributes, "x1");
    y = getLength(aAttributes, "y1");
    point[0] = createPoint(x, y);
    x = getLength(aAttributes, "x2");
    y = getLength(aAttributes, "y2");
    point[1] = createPoint(x, y);
    ILcd2DEditablePointList pointlist = new TLcd2DEditablePointList(point, true);
    ILcdPolyline polyline = createPolyline(pointlist);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created polyline:[" + polyline + "]");
    }
    return polyline;
  }

  private ILcd2DEditablePointList createPointList(Attributes aAttributes) {
    ArrayList points = new ArrayList();
    double x, y;
    String points_s = aAttributes.getValue("points");
    // Both spaces and commas separate values. "0,0 10,5" gives the points (0,0) and (10,5).
    StringTokenizer points_tokens = new StringTokenizer(points_s, " ,");
    while (points_tokens.hasMoreTokens()) {
      x = Double.parseDouble(points_tokens.nextToken());
      if (points_tokens.hasMoreTokens()) {
        y = Double.parseDouble(points_tokens.nextToken());
        points.add(createPoint(x, y));
      } else {
        sLogger.error("Encountered odd number of points: " + points_s);
      }
    }

    ILcd2DEditablePointList pointlist =
        new TLcd2DEditablePointList((ILcd2DEditablePoint[]) points.toArray(new ILcd2DEditablePoint[points.size()]),
                                    false);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created pointlist:[" + pointlist + "]");
    }
    return pointlist;
  }

  /**
   * Called when polygons are encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created polygon based on the given attributes or <code>null</code> if no
   * polygon was created.
   */
  @Override
  public ILcdPolygon createPolygon(Attributes aAttributes) {
    ILcd2DEditablePointList pointlist = createPointList(aAttributes);
    ILcdPolygon polygon = createPolygon(pointlist);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created polygon:[" + polygon + "]");
    }
    return polygon;
  }

  /**
   * Called when bounds are encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created bounds based on the given attributes or <code>null</code> if no
   * bounds was created.
   */
  @Override
  public ILcdBounds createBounds(Attributes aAttributes) {
    double x, y, width, height;
    try {
      x = getLength(aAttributes, "x");
      y = getLength(aAttributes, "y");
      ILcd2DEditablePoint topleft_point = createPoint(x, y);
      width = getLength(aAttributes, "width");
      height = getLength(aAttributes, "height");
      // A zero width or height is accepted. Only negative values make the rectangle null.
      if (width < 0) {
        throw new SVGPathException("Negative width for rect encountered: " + width, 1);
      }
      if (height < 0) {
        throw new SVGPathException("Negative height for rect encountered: " + height, 1);
      }
      ILcdBounds bounds = createBounds(topleft_point, width, height);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Created bounds:[" + bounds + "]");
      }
      return bounds;
    } catch (SVGPathException eInvalidArgument) {
      sLogger.error(eInvalidArgument.getMessage());
      return null;
    }
  }

  /**
   * Creates a point with the given coordinates.
   */
  abstract ILcd2DEditablePoint createPoint(double x, double y);

  /**
   * Creates a polyline from the given point list.
   */
  abstract ILcdPolyline createPolyline(ILcd2DEditablePointList pointList);

  /**
   * Creates a polygon from the given point list.
   */
  abstract ILcdPolygon createPolygon(ILcd2DEditablePointList pointList);

  /**
   * Creates a circle with the given center point and radius.
   */
  abstract ILcdCircle createCircle(ILcd2DEditablePoint centerPoint, double radius);

  /**
   * Creates a rect with the given top left point, width and height.
   */
  abstract ILcdBounds createBounds(ILcd2DEditablePoint topLeftPoint, double width, double height);

  /**
   * Creates a text with the given location, character size, alignment and rotation.
   */
  abstract ILcdText createText(double x, double y, double characterWidth, double characterHeight, int horAlignment, int vertAlignment, double rotation);

  /**
   * Appends the points of an elliptical arc to the given list.
   * May throw an UnsupportedOperationException when arcs are not supported.
   */
  abstract void appendArc(List aPoints, double theta, double x1, double y1, double rx, double ry, boolean largeArc, boolean sweep, double x2, double y2);

  /**
   * Called when text elements are encountered in the document.
   *
   * @param aAttributes the attributes of the tag.
   * @return a newly created text based on the given attributes or <code>null</code> if no
   * text was created.
   */
  @Override
  public ILcdText createText(Attributes aAttributes) {

    // Read arguments
    double x, y, rotation;
    x = getLength(aAttributes, "x");
    y = getLength(aAttributes, "y");
    rotation = 0.0;
    double characterwidth = 10.0;
    double characterheight = 10.0;
    int hor_alignment = 0;
    // The defaults are start alignment (0) and bottom alignment (2). These values are kept when
    // the style names an alignment value that is not recognised.
    int vert_alignment = 2;

    String style = aAttributes.getValue("style");
    if (style != null) {
      if (style.indexOf("text-anchor:") != -1) {
        // The value runs from after the colon up to the next ';' or the end. For example,
        // "text-anchor: middle;fill:red" gives "middle".
        String hor_alignment_s = style.substring(style.indexOf("text-anchor:") + "text-anchor".length() + 1).trim();
        if (hor_alignment_s.indexOf(";") != -1) {
          hor_alignment_s = hor_alignment_s.substring(0, hor_alignment_s.indexOf(";"));
        }
        if (hor_alignment_s.equals("start")) {
          hor_alignment = 0;
        } else if (hor_alignment_s.equals("middle")) {
          hor_alignment = 1;
        } else if (hor_alignment_s.equals("end")) {
          hor_alignment = 2;
        }
      }
      if (style.indexOf("alignment-baseline:") != -1) {
        String vert_alignment_s =
            style.substring(style.indexOf("alignment-baseline:") + "alignment-baseline".length() + 1).trim();
        if (vert_alignment_s.indexOf(";") != -1) {
          vert_alignment_s = vert_alignment_s.substring(0, vert_alignment_s.indexOf(";"));
        }
        if (vert_alignment_s.equals("top")) {
          vert_alignment = 0;
        } else if (vert_alignment_s.equals("bottom")) {
          vert_alignment = 2;
        }
      }
      if (style.indexOf("char-width:") != -1) {
        String characterwidth_s = style.substring(style.indexOf("char-width:") + "char-width".length() + 1).trim();
        if (characterwidth_s.indexOf(";") != -1) {
          characterwidth_s = characterwidth_s.substring(0, characterwidth_s.indexOf(";"));
        }
        // A width that cannot be parsed throws a NumberFormatException to the caller. Rotation
        // errors, by contrast, fall back to 0.
        characterwidth = Double.parseDouble(characterwidth_s);
      }
      if (style.indexOf("char-height:") != -1) {
        String characterheight_s = style.substring(style.indexOf("char-height:") + "char-height".length() + 1).trim();
        if (characterheight_s.indexOf(";") != -1) {
          characterheight_s = characterheight_s.substring(0, characterheight_s.indexOf(";"));
        }
        characterheight = Double.parseDouble(characterheight_s);
      }
    }

    // Read rotation from transform="rotation:number;" if it is set
    String transform = aAttributes.getValue("transform");
    // Text rotation is read from a "rotation:number;" entry. This is not the SVG rotate() syntax
    // the ellipse uses.
    if (transform != null && transform.indexOf("rotation:") != -1) {
      String rotation_s = transform.substring(transform.indexOf("rotation") + "rotation".length() + 1).trim();
      if (rotation_s.indexOf(";") != -1) {
        rotation_s = rotation_s.substring(0, rotation_s.indexOf(";"));
      }
      try {
        rotation = Double.parseDouble(rotation_s);
      } catch (NumberFormatException ex) {
        sLogger.error("Could not read rotation, setting to 0.0");
      }
    }

    ILcdText text_object = createText(x, y, characterwidth, characterheight, hor_alignment, vert_alignment, rotation);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created text:[" + text_object + "]");
    }
    return text_object;

  }

  /**
   * Called when a new shape list is encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created (empty) ILcdShapeList.
   */
  @Override
  public ILcdShapeList createEmptyShapeList(Attributes aAttributes) {
    return new TLcdShapeList();
  }

  /**
   * Creates a new ILcdShapeList from the given one, filled with the given shapes.
   *
   * @param aShapeList  the shapelist, originally returned by {@link #createEmptyShapeList(Attributes)}.
   * @param aShapeArray the array with shapes used to fill the ILcdShapeList.
   * @return the new ILcdShapeList.
   * @see #createEmptyShapeList(Attributes)
   */
  @Override
  public ILcdShapeList createShapeList(ILcdShapeList aShapeList, ILcdShape[] aShapeArray) {
    // The given list must be a TLcdShapeList, such as the one returned by createEmptyShapeList, or
    // the cast fails.
    TLcdShapeList shape_list = new TLcdShapeList((TLcdShapeList) aShapeList);
    shape_list.setShape(aShapeArray);
    return shape_list;
  }

  /**
   * Called when a new point is encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created ILcdPoint based on the given attributes.
   */
  @Override
  public ILcdPoint createPoint(Attributes aAttributes) {
    double x, y;
    x = getLength(aAttributes, "x");
    y = getLength(aAttributes, "y");
    ILcd2DEditablePoint point = createPoint(x, y);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created point:[" + point + "]");
    }
    return point;
  }

  /**
   * Called when a new ellipse is encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created ILcdEllipse based on the given attributes or
   * <code>null</code> if no ellipse was created.
   */
  @Override
  public ILcdEllipse createEllipse(Attributes aAttributes) {
    double cx, cy, rx, ry;
    cx = getLength(aAttributes, "cx");
    cy = getLength(aAttributes, "cy");
    rx = getLength(aAttributes, "rx");
    ry = getLength(aAttributes, "ry");

    // Either radius being negative gives null. Zero radii are passed on unchanged.
    if (rx < 0) {
      sLogger.error("Negative x radius for ellipse encountered: " + rx);
      return null;
    }
    if (ry < 0) {
      sLogger.error("Negative y radius for ellipse encountered: " + ry);
      return null;
    }

    // Read rotation from transform="rotate(number)" if it is set
    String transform = aAttributes.getValue("transform");
    double rotation = 0.0;
    if (transform != null && transform.indexOf("rotate(") != -1) {
      // This takes the text after "rotate(" up to ')'. For example, "rotate(30)" gives 30.
      String rotation_s = transform.substring(transform.indexOf("rotate") + "rotate".length() + 1).trim();
      if (rotation_s.indexOf(")") != -1) {
        rotation_s = rotation_s.substring(0, rotation_s.indexOf(")"));
      }
      try {
        rotation = Double.parseDouble(rotation_s);
      } catch (NumberFormatException ex) {
        sLogger.error("Could not read rotation, setting to 0.0");
      }
    }

    return createEllipse(cx, cy, rx, ry, rotation);
  }

  /**
   * Creates an ellipse based on the given parameters
   */
  abstract ILcdEllipse createEllipse(double cx, double cy, double rx, double ry, double rotation);

  /**
   * Called when a new arcband is encountered in the document.
   *
   * @param aAttributes the attributes for the profile tag.
   * @return a newly created ILcdArcBand based on the given attributes or
   * <code>null</code> if no arcband was created.
   */
  @Override
  public ILcdArcBand createArcBand(Attributes aAttributes) {
    ILcdArcBand arcband;
    double x, y, minradius, maxradius, startangle, endangle;

    x = getLength(aAttributes, "cx");
    y = getLength(aAttributes, "cy");
    minradius = getLength(aAttributes, "minr");
    maxradius = getLength(aAttributes, "maxr");

    // Missing angles default to a quarter band from 0 to 90. The radii and centre default to 0.
    startangle = getLengthOrDefault(aAttributes, "startangle", 0.0);
    endangle = getLengthOrDefault(aAttributes, "endangle", 90.0);

    arcband = createArcBand(x, y, minradius, maxradius, startangle, endangle);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Created arcband:[" + arcband + "]");
    }
    return arcband;
  }

  /**
   * Creates an arcband based on the given parameters in the SVG document.
   */
  abstract ILcdArcBand createArcBand(double cx, double cy, double minRadius, double maxRadius, double startAngle, double endAngle);

  /**
   * Returns the parsed length represented by the given attribute.
   */
  private double getLength(Attributes aAttributes, String aAttributeName) {
    return getLengthOrDefault(aAttributes, aAttributeName, 0.0);
  }

  /**
   * Returns the parsed length represented by the given attribute,
   * or the given default value in case the attribute was absent.
   */
  private double getLengthOrDefault(Attributes aAttributes,
                                    String aAttributeName,
                                    double aDefaultValue) {
    // A missing or empty attribute gives the default value. It does not give an error.
    String length_s = aAttributes.getValue(aAttributeName);
    double length;
    if (length_s == null || length_s.length() == 0) {
      length = aDefaultValue;
    } else {
      try {
        length = Double.parseDouble(length_s);
      } catch (NumberFormatException number_exception) {
        // try to parse all known units...
        int unit_found = -1;
        int index = 0;

        // The units are tried in array order, and the first unit that occurs anywhere in the
        // string wins. For example, "12px" is parsed as 12, provided "px" is among the units.
        while (index < ILcdSVGConstants.UNITS.length && unit_found == -1) {
          unit_found = length_s.indexOf(ILcdSVGConstants.UNITS[index]);
          index++;
        }
        if (unit_found != -1) {
          try {
            length = Double.parseDouble(length_s.substring(0, unit_found));
          } catch (NumberFormatException unit_number_exception) {
            length = aDefaultValue;
            sLogger.error("Could not parse length [" + length_s +
                          "], setting to default value " + aDefaultValue);
          }
        } else {
          // A value that is neither a number nor a number with a known unit silently gets the
          // default.
          length = aDefaultValue;
        }
      }
    }
    return length;
  }

  /**
   * PathBuilder collects the points of one sub path at a time. Each shape it returns holds only
   * the points added since the last moveto or closepath.
   */
  private class PathBuilder {
    private boolean started;
    private ArrayList points = new ArrayList();
    private ILcdPoint startPoint;
    private ILcdPoint currentPoint;

    public PathBuilder() {
      started = false;
    }

    /**
     * One point alone makes no shape, so a lone moveto produces nothing.
     */
    private ILcdShape buildShape(boolean aClosed) {
      if (points.size() > 1) {
        ILcd2DEditablePoint[] points_a = new ILcd2DEditablePoint[points.size()];
        for (int i = 0; i < points_a.length; i++) {
          points_a[i] = (ILcd2DEditablePoint) points.get(i);
        }
        ILcd2DEditablePointList pointlist = new TLcd2DEditablePointList(points_a, false);
        if (aClosed) {
          return createPolygon(pointlist);
        } else {
          return createPolyline(pointlist);
        }
      } else {
        return null;
      }
    }

    /**
     * Drawing commands need a current point. Without a preceding moveto, currentPoint could be
     * null.
     */
    private void checkStarted() throws SVGPathException {
      if (!started) {
        throw new SVGPathException("Path does not start with a moveto command", 0);
      }
    }

    /**
     * The previous sub path is built before the point list is cleared, otherwise its points would
     * be lost. With no current point yet, a relative moveto is taken as absolute.
     */
    public ILcdShape moveTo(double aX, double aY, boolean aRelative) {
      ILcdShape sub_path = buildShape(false);
      if (aRelative && currentPoint != null) {
        startSubPath(currentPoint.getX() + aX, currentPoint.getY() + aY);
      } else {
        startSubPath(aX, aY);
      }
      return sub_path;
    }

    /**
     * After closing, the pen returns to the sub path's start point. This is where later relative
     * commands are measured from.
     */
    public ILcdShape closePath() throws SVGPathException {
      checkStarted();
      ILcdShape sub_path = buildShape(true);
      startSubPath(startPoint.getX(), startPoint.getY());
      return sub_path;
    }

    public ILcdShape finishSubPath() {
      ILcdShape sub_path = buildShape(false);
      started = false;
      return sub_path;
    }

    /**
     * Clearing the list and then adding the start point makes every sub path begin with its moveto
     * point.
     */
    private void startSubPath(double aX, double aY) {
      currentPoint = createPoint(aX, aY);
      points.clear();
      points.add(currentPoint);
      startPoint = currentPoint;
      started = true;
    }

    public void lineTo(double aX, double aY, boolean aRelative) throws SVGPathException {
      checkStarted();
      double x, y;
      if (aRelative) {
        x = currentPoint.getX() + aX;
        y = currentPoint.getY() + aY;
      } else {
        x = aX;
        y = aY;
      }

      ILcd2DEditablePoint point = createPoint(x, y);
      points.add(point);
      currentPoint = point;
    }

    public void horizontalLineTo(double aX, boolean aRelative) throws SVGPathException {
      checkStarted();
      double x;
      if (aRelative) {
        x = currentPoint.getX() + aX;
      } else {
        x = aX;
      }

      ILcd2DEditablePoint point = createPoint(x, currentPoint.getY());
      points.add(point);
      currentPoint = point;
    }

    public void verticalLineTo(double aY, boolean aRelative) throws SVGPathException {
      checkStarted();

      double y;
      if (aRelative) {
        y = currentPoint.getY() + aY;
      } else {
        y = aY;
      }

      ILcd2DEditablePoint point = createPoint(currentPoint.getX(), y);
      points.add(point);
      currentPoint = point;
    }

    public void arcTo(double aRX, double aRY, double aXAxisRotation, boolean aLargeArc, boolean aSweep, double aX, double aY, boolean aRelative) throws SVGPathException {
      checkStarted();

      double x1, y1, x2, y2;

      x1 = currentPoint.getX();
      y1 = currentPoint.getY();

      x2 = aX;
      y2 = aY;
      // A relative end point is an offset from the current point. For example, current (10,5) and
      // a relative (3,-2) give (13,3).
      if (aRelative) {
        x2 += x1;
        y2 += y1;
      }

      // nothing to draw when the end point equals the current point
      if (x1 == x2 && y1 == y2) {
        return;
      }
      // a zero radius adds a straight line to the end point
      if (aRX == 0 || aRY == 0) {
        lineTo(x2, y2, false);
        return;
      }

      double rx = Math.abs(aRX);
      double ry = Math.abs(aRY);

      // convert aXAxisRotation from degrees to radians
      double theta_rads = Math.toRadians(aXAxisRotation % 360.0);

      try {
        // appendArc adds to the same list the sub path is built from. Subclasses that cannot
        // produce arcs end the whole path parse through the exception below.
        appendArc(points, theta_rads, x1, y1, rx, ry, aLargeArc, aSweep, x2, y2);
      } catch (UnsupportedOperationException ex) {
        throw new SVGPathException("Elliptical arcs are not supported", 0);
      }
      // The current point is set to the exact end point, whatever points the arc appended.
      currentPoint = createPoint(x2, y2);
    }

    /**
     * These Bézier commands always raise an error after the moveto check, so a path that uses one
     * stops at that point.
     */
    public void cubicTo(double aX1, double aY1, double aX2, double aY2, double aX, double aY, boolean aRelative) throws SVGPathException {
      checkStarted();
      throw new SVGPathException("Cubic Bézier curves are not supported", 0);
    }

    public void smoothCubicTo(double aX2, double aY2, double aX, double aY, boolean aRelative) throws SVGPathException {
      checkStarted();
      throw new SVGPathException("Smooth cubic Bézier curves are not supported", 0);
    }

    public void quadraticTo(double aX1, double aY1, double aX, double aY, boolean aRelative) throws SVGPathException {
      checkStarted();
      throw new SVGPathException("Quadratic Bézier curves are not supported", 0);
    }

    public void smoothQuadraticTo(double aX, double aY, boolean aRelative) throws SVGPathException {
      checkStarted();
      throw new SVGPathException("Smooth quadratic Bézier curves are not supported", 0);
    }
  }

  private static class PathTokenizer {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_NUMBER = 0;
    public static final int TYPE_COMMAND = 1;

    private static final char DECIMAL_POINT = '.';
    private static final char PLUS = '+';
    private static final char MINUS = '-';

    private static final char SPACE = ' ';
    private static final char COMMA = ',';
    private static final char TAB = '\t';
    private static final char CARRIAGE_RETURN = '\r';
    private static final char NEWLINE = '\n';

    private String fData;
    private int fIndex = 0;

    private int currentTokenType;
    private String currentToken;
    private int nextTokenType;

    /**
     * advance() is called right away so that hasNext() is correct before the first next().
     * getTokenType stays TYPE_NONE until next() is called.
     */
    public PathTokenizer(String aData) {
      this.fData = aData;
      fIndex = 0;
      currentTokenType = TYPE_NONE;
      advance();
    }

    public boolean hasNext() {
      return (currentToken != null);
    }

    /**
     * The type of the token returned here becomes readable through getTokenType only after this
     * call. The type is copied from nextTokenType before advance() looks ahead to the following
     * token.
     */
    public String next() {
      if (currentToken == null) {
        throw new NoSuchElementException();
      }
      String token = currentToken;
      // This must happen before advance(), which overwrites nextTokenType with the type of the
      // token after this one.
      currentTokenType = nextTokenType;
      advance();

      return token;
    }

    public int getTokenType() {
      return currentTokenType;
    }

    /**
     * This reads one token ahead. currentToken holds the token the next call to next() will
     * return, and nextTokenType holds that token's type. At the end of the data the token is null
     * and the type is TYPE_NONE.
     */
    private void advance() {
      // skip whitespace
      char ch;
      int start = fIndex;
      while (start < fData.length()) {
        ch = fData.charAt(start);
        if (!isWhiteSpace(ch)) {
          break;
        }
        start++;
      }

      // Trailing whitespace or an empty string gives no token, so hasNext() becomes false.
      if (start == fData.length()) {
        currentToken = null;
        nextTokenType = TYPE_NONE;
        fIndex = start;
      } else {
        ch = fData.charAt(start);

        // A leading '+' or '-' starts a number token. Any other non-whitespace character becomes a
        // one-character command token, so an unknown letter reaches parsePath as a command.
        if (isNumberChar(ch) || isSignChar(ch)) {

          // number
          int end = start + 1;
          while (end < fData.length()) {
            ch = fData.charAt(end);
            if (!isNumberChar(ch)) {
              break;
            }
            end++;
          }
          currentToken = fData.substring(start, end);
          nextTokenType = TYPE_NUMBER;
          fIndex = end;

        } else {

          // command
          currentToken = new String(new char[]{ch});
          nextTokenType = TYPE_COMMAND;
          fIndex = start + 1;
        }
      }
    }

    /**
     * Signs are deliberately not number characters. A sign can only start a number, so "10-5"
     * splits into "10" and "-5".
     */
    private boolean isNumberChar(char aCharValue) {
      return Character.isDigit(aCharValue) ||
             aCharValue == DECIMAL_POINT;
    }

    private boolean isSignChar(char aCharValue) {
      return aCharValue == PLUS ||
             aCharValue == MINUS;
    }

    /**
     * Commas count as separators here, so "10,20" and "10 20" both give the tokens "10" and "20".
     */
    private boolean isWhiteSpace(char aCharValue) {
      return aCharValue == SPACE ||
             aCharValue == COMMA ||
             aCharValue == TAB ||
             aCharValue == CARRIAGE_RETURN ||
             aCharValue == NEWLINE;
    }
  }
}
