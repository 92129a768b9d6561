/*
 * Holds the element names, attribute names, path command letters and value strings used to read
 * and write SVG, including a few names outside the SVG standard.
 */
package com.luciad.format.svg;

/**
 * <p>SVG strings.</p>
 */
public interface SvgConstants {

  /*
   * Standard SVG tags.
   */
  String TAG_SVG = "svg";
  String TAG_CIRCLE = "circle";
  String TAG_POLYLINE = "polyline";
  String TAG_LINE = "line";
  String TAG_POLYGON = "polygon";
  String TAG_RECT = "rect";
  String TAG_TEXT = "text";
  String TAG_G = "g";
  String TAG_ELLIPSE = "ellipse";
  String TAG_PATH = "path";

  /*
   * Non-standard tags.
   */
  String TAG_POINT = "point";
  /**
   * The arcband element uses the minr, maxr, startangle and endangle attributes declared below.
   */
  String TAG_ARCBAND = "arcband";
  String TAG_POINTLIST = "pointlist";

  /*
   * Common attributes
   */
  String ATTR_POINTS = "points";
  String ATTR_X1 = "x1";
  String ATTR_Y1 = "y1";
  String ATTR_X2 = "x2";
  String ATTR_Y2 = "y2";
  String ATTR_X = "x";
  String ATTR_Y = "y";
  String ATTR_WIDTH = "width";
  String ATTR_HEIGHT = "height";
  String ATTR_STYLE = "style";

  /*
  * Text attributes
  */
  String ATTR_TEXT_ANCHOR = "text-anchor";
  String ANCHOR_START = "start";
  String ANCHOR_MIDDLE = "middle";
  String ANCHOR_END = "end";
  String ATTR_ALIGNMENT_BASELINE = "alignment-baseline";
  String BASELINE_TOP = "top";
  String BASELINE_BOTTOM = "bottom";
  String ATTR_TRANSFORM = "transform";
  String ATTR_ROTATION = "rotation";
  String ATTR_ROTATE = "rotate";

  /*
   * Non-standard text attributes
   */
  String ATTR_CHAR_WIDTH = "char-width";
  String ATTR_CHAR_HEIGHT = "char-height";

  /*
   * Shape attributes
   */
  String ATTR_CX = "cx";
  String ATTR_CY = "cy";
  String ATTR_R = "r";
  String ATTR_RX = "rx";
  String ATTR_RY = "ry";
  /**
   * Path data in the form PathDataTokenizer splits into one-letter commands and numbers:
   * M10,20L30,40 becomes M, 10, 20, L, 30, 40.
   */
  String ATTR_D = "d";

  /*
   * Commands in path "d" attribute
   */
  String PATH_MOVE_ABS = "M";
  /**
   * Upper-case letters give absolute coordinates and the lower-case ones below give relative ones.
   * With the current point at (10,5), the relative line l3,4 ends at (13,9) in PathBuilder.
   */
  String PATH_CLOSE_ABS = "Z";
  String PATH_LINE_ABS = "L";
  String PATH_HLINE_ABS = "H";
  String PATH_VLINE_ABS = "V";
  /**
   * PathBuilder rejects both the cubic and quadratic Bézier forms with an SvgParseException.
   */
  String PATH_CUBIC_ABS = "C";
  String PATH_SMOOTH_CUBIC_ABS = "S";
  String PATH_QUAD_ABS = "Q";
  String PATH_SMOOTH_QUAD_ABS = "T";
  String PATH_ARC_ABS = "A";
  String PATH_MOVE_REL = "m";
  String PATH_CLOSE_REL = "z";
  String PATH_LINE_REL = "l";
  String PATH_HLINE_REL = "h";
  String PATH_VLINE_REL = "v";
  String PATH_CUBIC_REL = "c";
  String PATH_SMOOTH_CUBIC_REL = "s";
  String PATH_QUAD_REL = "q";
  String PATH_SMOOTH_QUAD_REL = "t";
  String PATH_ARC_REL = "a";

  /*
   * Arcband attributes
   */
  String ATTR_MIN_RADIUS = "minr";
  String ATTR_MAX_RADIUS = "maxr";
  String ATTR_START_ANGLE = "startangle";
  String ATTR_END_ANGLE = "endangle";

  /*
   * Pointlist separator
   */
  String SEPARATOR = ";";

  /*
   * Length units
   */
  String[] UNITS = {"em", "ex", "px", "pt", "pc", "cm", "mm", "in", "%"};
}
