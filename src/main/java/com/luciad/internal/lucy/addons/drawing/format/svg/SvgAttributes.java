/*
 * Holds shared string constants for the SVG drawing format in this package. The interface is
 * package-private, so only classes in this package can use these names. The names cover stroke and
 * fill styling, text, symbols, heights, 3D shapes and rotation.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

/**
 * Interface fields are implicitly public, static and final, so the modifiers repeat defaults. Any
 * class in this package that implements the interface can use the names unqualified.
 */
interface SvgAttributes {

  /**
   * These marker, stroke and fill names follow SVG's hyphenated attribute naming, where NONE is
   * the keyword for no paint.
   */
  public final static String MARKER_START = "marker-start";
  public final static String MARKER_END = "marker-end";
  public final static String STROKE = "stroke";
  public final static String STROKE_OPACITY = "stroke-opacity";
  public final static String STROKE_WIDTH = "stroke-width";
  public final static String STROKE_DASH = "stroke-dash";
  public final static String STROKE_DASHARRAY = "stroke-dasharray";
  public final static String FILL = "fill";
  public final static String FILL_OPACITY = "fill-opacity";
  public final static String NONE = "none";


  /**
   * FONT_FAMILY, FONT_STYLE, FONT_WEIGHT and FONT_SIZE reuse the CSS font property names that SVG
   * also accepts.
   */
  public final static String LABELED = "labeled";
  public final static String FONT_FAMILY = "font-family";
  public final static String FONT_STYLE = "font-style";
  public final static String FONT_WEIGHT = "font-weight";
  public final static String FONT_SIZE = "font-size";



  public final static String SYMBOL = "symbol";
  public final static String ELEMENT_ID = "id";
  public final static String MULTILINE_TEXT = "multilinetext";

  public final static String EXTRUDED = "extruded";

  public final static String MIN_Z = "minz";
  public final static String MAX_Z = "maxz";

  public final static String DOME = "dome";
  public final static String SPHERE = "sphere";
  public final static String PARALLEL = "parallel";
  public final static String MERIDIAN = "meridian";

  public final static String BUFFER = "buffer";
  public final static String LON_LAT_HEIGHT_BUFFER = "lonlatheightbuffer";

  public final static String ARC = "arc";

  public final static String Z = "z";
  public final static String TYPE = "type";

  public final static String NORTH_ARROW = "northarrow";
  public final static String CZ = "cz";
  public final static String ROT_ANGLE = "rotangle";
}
