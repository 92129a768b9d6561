package com.luciad.format.svg;

/**
 * Interface defining constants used for SVG processing.
 */
public interface ILcdSVGConstants {

  /**
   * The model type for SVG.
   */
  public static final String MODELTYPE = "svg";

  /**
   * Constant for circle element
   */
  public static final String CIRCLE = "circle";

  /**
   * Constant for polyline element
   */
  public static final String POLYLINE = "polyline";

  /**
   * Constant for line element
   */
  public static final String LINE = "line";

  /**
   * Constant for polygon element
   */
  public static final String POLYGON = "polygon";

  /**
   * Constant for bounds element
   */
  public static final String BOUNDS = "rect";

  /**
   * Constant for text element
   */
  public static final String TEXT = "text";

  /**
   * Constant for shapelist element
   */
  public static final String SHAPELIST = "g";

  /**
   * Constant for ellipse element
   */
  public static final String ELLIPSE = "ellipse";

  /**
   * Contant for paths
   */
  public static final String PATH = "path";

  /**
   * Constant for point element
   */
  public static final String POINT = "point";

  /**
   * Constant for arcband element
   */
  public static final String ARCBAND = "arcband";

  /**
   * Constant for point list element
   */
  public static final String POINTLIST = "pointlist";

  /**
   * Constant for the list of points of a polygon or polyline
   */
  public static final String POINTS = "points";

  /**
   * Coordinate x-start of the line
   */
  public static final String X1 = "x1";

  /**
   * Coordinate y-start of the line
   */
  public static final String Y1 = "y1";

  /**
   * Coordinate x-end of the line
   */
  public static final String X2 = "x2";

  /**
   * Coordinate y-end of the line
   */
  public static final String Y2 = "y2";

  /**
   * Coordinate x value
   */
  public static final String X = "x";

  /**
   * Coordinate y value
   */
  public static final String Y = "y";

  /**
   * Constant for bounds width
   */
  public static final String WIDTH = "width";

  /**
   * Constant for bounds height
   */
  public static final String HEIGHT = "height";

  /**
   * Constant for shape style information
   */
  public static final String STYLE = "style";

  /**
   * Constant for text anchor in style string
   */
  public static final String TEXTANCHOR = "text-anchor";

  /**
   * Allowed value for text anchor, meaning left/start at x location
   */
  public static final String START = "start";

  /**
   * Allowed value for text anchor, meaning middle/center at x location
   */
  public static final String MIDDLE = "middle";

  /**
   * Allowed value for text anchor, meaning right/end/last at x location
   */
  public static final String END = "end";

  /**
   * Constant for text baseline in style string
   */
  public static final String TEXTBASELINE = "alignment-baseline";

  /**
   * Value for text baseline, meaning top
   */
  public static final String TOP = "top";

  /**
   * Value for text baseline, meaning bottom
   */
  public static final String BOTTOM = "bottom";

  /**
   * Attribute name for an element's transform list.
   */
  public static final String TRANSFORM = "transform";

  public static final String ROTATION = "rotation";
  /**
   * Name of the SVG transform function, as in rotate(45).
   */
  public static final String ROTATE = "rotate";

  /**
   * Callers refer to this constant by its name as spelt here. Its value is "char-width", paired
   * with CHARHEIGHT.
   */
  public static final String CHARWIDHT = "char-width";

  public static final String CHARHEIGHT = "char-height";

  /**
   * Constant to create the center property name of circle
   */
  public static final String CENTERX = "cx";

  /**
   * Constant to create the center property name of circle
   */
  public static final String CENTERY = "cy";

  /**
   * Constant to create the radius property name of circle
   */
  public static final String RADIUS = "r";

  /**
   * Constant to create the x radius property name of ellipse
   */
  public static final String RADIUSX = "rx";

  /**
   * Constant to create the y radius property name of ellipse
   */
  public static final String RADIUSY = "ry";

  /**
   * Path data attribute and path commands. Upper case commands use absolute coordinates,
   * lower case commands use relative coordinates.
   */
  public static final String PATHDATA = "d";
  /**
   * Absolute path commands, one letter each. For example, "M 0 0 L 10 0 L 10 10 Z" draws a closed
   * triangle at fixed coordinates.
   */
  public static final String MOVETO = "M";
  public static final String CLOSEPATH = "Z";
  public static final String LINETO = "L";
  public static final String HORIZONTAL_LINETO = "H";
  public static final String VERTICAL_LINETO = "V";
  public static final String CURVETO = "C";
  public static final String SMOOTH_CURVETO = "S";
  public static final String QUADRATIC_BEZIER_CURVETO = "Q";
  public static final String SMOOTH_QUADRATIC_BEZIER_CURVETO = "T";
  public static final String ELLIPTICAL_ARC = "A";

  /**
   * Lower case forms take coordinates relative to the current point. For example, "m 5 5 l 10 0 l
   * 0 10 z" draws the same triangle shape offset by 5,5.
   */
  public static final String REL_MOVETO = "m";
  public static final String REL_CLOSEPATH = "z";
  public static final String REL_LINETO = "l";
  public static final String REL_HORIZONTAL_LINETO = "h";
  public static final String REL_VERTICAL_LINETO = "v";
  public static final String REL_CURVETO = "c";
  public static final String REL_SMOOTH_CURVETO = "s";
  public static final String REL_QUADRATIC_BEZIER_CURVETO = "q";
  public static final String REL_SMOOTH_QUADRATIC_BEZIER_CURVETO = "t";
  public static final String REL_ELLIPTICAL_ARC = "a";

  /**
   * Constants for the arcband
   */
  public static final String MINRADIUS = "minr";

  /**
   * Constants for the arcband
   */
  public static final String MAXRADIUS = "maxr";

  /**
   * Constants for arcband
   */
  public static final String STARTANGLE = "startangle";

  /**
   * Constants for arcband
   */
  public static final String ENDANGLE = "endangle";

  /**
   * Constant for attributes separator when writing style statements
   */
  public static final String ATTRIBUTESEPARATOR = ";";

  /**
   * Units for SVG values
   */
  public static String[] UNITS = {"em", // Css font size
                                  "ex", // Text height
                                  "px", // Image pixels
                                  "pt", // Points
                                  "pc", // Picas
                                  "cm", // Centimeters
                                  "mm", // Millimeters
                                  "in", // Inches
                                  "%"  // Relative to parent coordinate system
  };

}
