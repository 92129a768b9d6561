/*
 * Holds, as constants of a package-private interface, the lowercase string keys used for drawing
 * styles and shapes in the SVG drawing format.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

interface SvgStyleConstants {

  /**
   * Most of these values match SVG presentation attribute names, while NONE holds the SVG keyword
   * value none rather than an attribute name.
   */
  public static final String MARKER_START = "marker-start";
  public static final String MARKER_END = "marker-end";
  public static final String STROKE = "stroke";
  public static final String STROKE_OPACITY = "stroke-opacity";
  public static final String STROKE_WIDTH = "stroke-width";
  public static final String STROKE_DASH = "stroke-dash";
  public static final String STROKE_DASHARRAY = "stroke-dasharray";
  public static final String FILL = "fill";
  public static final String FILL_OPACITY = "fill-opacity";
  public static final String NONE = "none";

  /**
   * These are the text and font keys. FONTSTYLE is spelled differently from the other font
   * constants, but its value keeps the same hyphenated form.
   */
  public static final String LABELED = "labeled";
  public static final String FONT_FAMILY = "font-family";
  public static final String FONTSTYLE = "font-style";
  public static final String FONT_WEIGHT = "font-weight";
  public static final String FONT_SIZE = "font-size";

  public static final String SYMBOL = "symbol";
  public static final String ID = "id";
  public static final String MULTILINE_TEXT = "multilinetext";

  /**
   * Unlike the hyphenated style keys above, these values are lowercase words with no separators,
   * for example lonlatheightbuffer.
   */
  public static final String EXTRUDED = "extruded";
  public static final String MIN_Z = "minz";
  public static final String MAX_Z = "maxz";
  public static final String DOME = "dome";
  public static final String SPHERE = "sphere";
  public static final String PARALLEL = "parallel";
  public static final String MERIDIAN = "meridian";
  public static final String BUFFER = "buffer";
  public static final String LON_LAT_HEIGHT_BUFFER = "lonlatheightbuffer";
  public static final String ARC = "arc";
  public static final String Z = "z";

  /**
   * ROT_ANGLE and NORTH_ARROW keep the same unhyphenated lowercase form as the group above.
   */
  public static final String TYPE = "type";
  public static final String NORTH_ARROW = "northarrow";
  public static final String CZ = "cz";
  public static final String ROT_ANGLE = "rotangle";

}
