package com.luciad.view.gxy;

import java.awt.Color;

/**
 * Utility class to help serializing layer's generic line styles.
 */
class LineStyleSerializer {

  /**
   * Stores the given line style to the given configuration.
   * @param aG2DLineStyle a TLcdG2DLineStyle instance to be stored in the given configuration
   * @param aPrefix the prefix of the configuration entries
   * @param aConfigurationSFCT the Configuration instance in which to store the line style
   */
  public static void writeLineStyle(ILcdGXYPainterStyle aG2DLineStyle, String aPrefix, Configuration aConfigurationSFCT) {
    // Throws ClassCastException for styles that are not TLcdG2DLineStyle. Widths are truncated to
    // int, e.g. 2.7 is stored as 2.
    TLcdG2DLineStyle line_style = (TLcdG2DLineStyle) aG2DLineStyle;
    aConfigurationSFCT.putColor(aPrefix + "color", line_style.getColor());
    aConfigurationSFCT.putColor(aPrefix + "selectionColor", line_style.getSelectionColor());
    aConfigurationSFCT.put(aPrefix + "lineWidth", (int) line_style.getLineWidth());
    aConfigurationSFCT.put(aPrefix + "selectionLineWidth", (int) line_style.getSelectionLineWidth());
  }

  /**
   * Returns a line style instance containing the style parameters found in the given configuration or default values if they are not found.
   * @param aConfiguration the Configuration instance from which to read the line style parameters
   * @param aPrefix the prefix of the configuration entries
   * @return a ILcdGXYPainterStyle instance containing the line style parameters found in the given configuration
   */
  public static ILcdGXYPainterStyle readLineStyle(Configuration aConfiguration, String aPrefix) {
    // Missing keys fall back to black, red and the widths of a fresh style, so a partial
    // configuration still gives a complete style.
    TLcdG2DLineStyle line_style = new TLcdG2DLineStyle();
    line_style.setColor(aConfiguration.getColor(aPrefix + "color", Color.black));
    line_style.setSelectionColor(aConfiguration.getColor(aPrefix + "selectionColor", Color.red));
    line_style.setLineWidth(aConfiguration.get(aPrefix + "lineWidth", (int) line_style.getLineWidth()));
    line_style.setSelectionLineWidth(aConfiguration.get(aPrefix + "selectionLineWidth", (int) line_style.getSelectionLineWidth()));
    return line_style;
  }

}
