/*
 * Stores the colors and line widths of a TLcdG2DLineStyle in an ALcyProperties under four keys
 * that share a prefix chosen by the caller, and reads them back. loadLineStyle uses the style's
 * current values as the defaults, so a missing key leaves that value unchanged. Saving and loading
 * with the same prefix round-trips all four settings.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;

/**
 * This class allows an ILcdGXYPainterStyle to be saved to and loaded from an ALcyProperties.
 */
@Deprecated
public class LineStyleProperties {

  /**
   * Saves the line style in the configuration with the indicated prefix.
   *
   * @param aG2DLineStyle       The line style to save.
   * @param aPrefix             The prefix identifying the entries in the properties object.
   * @param aConfigurationSFCT The properties object.
   */
  public static void saveLineStyle(
      ILcdGXYPainterStyle aG2DLineStyle,
      String aPrefix,
      ALcyProperties aConfigurationSFCT) {
    // Any style that is not a TLcdG2DLineStyle throws a ClassCastException here. The prefix is
    // prepended with no separator, so "roads." yields "roads.color". Line widths are truncated to
    // int, so 2.7 is stored as 2.
    TLcdG2DLineStyle line_style = (TLcdG2DLineStyle) aG2DLineStyle;
    //Save the unselected color.
    aConfigurationSFCT.putColor(aPrefix + "color", line_style.getColor());
    //Save the selected color.
    aConfigurationSFCT.putColor(aPrefix + "selectionColor", line_style.getSelectionColor());
    //Save the unselected line width.
    aConfigurationSFCT.putInt(aPrefix + "lineWidth", (int) line_style.getLineWidth());
    //Save the selected line width.
    aConfigurationSFCT.putInt(aPrefix + "selectionLineWidth", (int) line_style.getSelectionLineWidth());
  }

  /**
   * Loads the line style from a properties object.
   *
   * @param aConfiguration The properties object.
   * @param aPrefix The prefix identifying the entries in the properties object.
   * @return The given default style with the loaded values if it is a TLcdG2DLineStyle, otherwise a new line style.
   */
  public static ILcdGXYPainterStyle loadLineStyle(
      ALcyProperties aConfiguration,
      String aPrefix,
      ILcdGXYPainterStyle aDefaultLineStyle) {
    // A TLcdG2DLineStyle default is itself modified and returned, so the caller's instance
    // changes. Any other default is replaced by a fresh TLcdG2DLineStyle, and its settings play no
    // part.
    TLcdG2DLineStyle line_style = aDefaultLineStyle instanceof TLcdG2DLineStyle ? (TLcdG2DLineStyle) aDefaultLineStyle : new TLcdG2DLineStyle();

    //Load the unselected color.
    line_style.setColor(aConfiguration.getColor(aPrefix + "color", line_style.getColor()));
    //Load the selected color.
    line_style.setSelectionColor(aConfiguration.getColor(aPrefix + "selectionColor", line_style.getSelectionColor()));
    //Load the line width.
    line_style.setLineWidth(aConfiguration.getInt(aPrefix + "lineWidth", (int) line_style.getLineWidth()));
    //Load the selected line width.
    line_style.setSelectionLineWidth(aConfiguration.getInt(aPrefix + "selectionLineWidth", (int) line_style.getSelectionLineWidth()));

    return line_style;
  }
}
