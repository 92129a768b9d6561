/*
 * Builds style property trees from JSON text through PropertyTree.parse. The none and solid styles
 * are parsed once when the class loads and are shared by every caller. The text and decoration
 * styles are parsed anew on each call, with the arguments spliced directly into the JSON literal.
 */
package com.luciad.internal.symbology.common;

public class Styles {
  /**
   * The none style nests its type under a "default" key, while the solid style is a flat object.
   */
  private static final PropertyTree NONE_STYLE = PropertyTree.parse( "" +
                                                                   "{ \"default\": { \"type\" : \"none\" } }");

  private static final PropertyTree SOLID_STYLE = PropertyTree.parse("{ \"type\" : \"solid\" }");

  private Styles() {
  }

  public static PropertyTree textStyle(String text) {
    return PropertyTree.parse("{ \"text\" : \"" + text + "\" }");
  }

  /**
   * Yields one text decoration at location 0.5 along the shape, with the given vertical alignment.
   */
  public static PropertyTree decorationStyle(String decorationText, String alignmentV) {
    return PropertyTree.parse("" +
                              "{ \"decoration\": [\n" +
                              "  {\n" +
                              "    \"location\": 0.5,\n" +
                              "    \"type\": \"text\",\n" +
                              "    \"alignmentV\": \"" + alignmentV + "\",\n" +
                              "    \"text\": \"" + decorationText + "\"\n" +
                              "  }\n" +
                              "]\n" +
                              "}");
  }

  /**
   * Each call returns the same shared instance.
   */
  public static PropertyTree getNoneStyle() {
    return NONE_STYLE;
  }

  public static PropertyTree getSolidStyle() {
    return SOLID_STYLE;
  }
}
