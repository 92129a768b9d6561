package com.luciad.view.graphics;

import java.awt.Color;

/**
 * A class that implements the saving and loading of styles as properties.
 */
class StyleSerializer {
  /**
   * A method for saving a LineStyle as properties.
   *
   * @param style   Style to save.
   * @param prefix  Prefix for properties. 
   * @param props   Where to store the properties.
   */
  public static void saveStyle(Style style, String prefix, PropertySet props) {
    // Any style other than a LineStyle fails here with a ClassCastException.
    LineStyle lstyle = (LineStyle) style;
    props.setColor(prefix + "color", lstyle.getColor());
    props.setColor(prefix + "selectionColor", lstyle.getSelectionColor());
    // Widths are truncated to int, so a width of 1.7 is saved as 1.
    props.setInt(prefix + "lineWidth", (int)lstyle.getLineWidth());
    props.setInt(prefix + "selectionLineWidth", (int)lstyle.getSelectionLineWidth());
  }

  /**
   * A method for loading a LineStyle from properties.
   *
   * @param props   Where to load the properties.
   * @param prefix  Prefix for properties.
   */
  public static Style loadStyle(PropertySet props, String prefix) {
    LineStyle lstyle = new LineStyle();
    lstyle.setColor     ( props.getColor     (prefix + "color",          Color.black) );
    lstyle.setSelectionColor( props.getColor (prefix + "selectionColor", Color.red  ) );
    // A missing key falls back to the new LineStyle's own width, read before the setter replaces
    // it.
    lstyle.setLineWidth ( props.getInt       (prefix + "lineWidth",      (int)lstyle.getLineWidth()) );
    // Same fallback rule as for the plain line width.
    lstyle.setSelectionLineWidth(
                            props.getInt     (prefix + "selectionLineWidth",
                                              (int)lstyle.getSelectionLineWidth() ));
    return lstyle;
  }
}
