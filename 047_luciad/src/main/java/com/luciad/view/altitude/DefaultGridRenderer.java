package com.luciad.view.altitude;

import com.luciad.format.AltitudeFormat;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.LengthUnit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * <b>Generic implementation of GridRenderer with merely some
 * configuration options.</b>
 *
 */

public class DefaultGridRenderer implements GridRenderer {

  private Color subGridColor = Color.lightGray, gridColor = Color.gray;
  private Font labelFont = new Font(Font.DIALOG, Font.PLAIN, 12);
  private Color labelColor = Color.black;
  private boolean antiAliasing = true;

  private LengthUnit projection = null;
  private boolean compactFormat = true;


  public void setGridColor(Color pColor) {
    gridColor = pColor;
  }

  /**
   * Returns the font's point size, not its metrics height. GridRuler uses this value as its
   * vertical pixel margin.
   */
  @Override
  public int getFontHeight() {
    return labelFont.getSize();
  }

  public Color getGridColor() {
    return gridColor;
  }

  public void setSubGridColor(Color pColor) {
    subGridColor = pColor;
  }

  public Color getSubGridColor() {
    return subGridColor;
  }

  public void setLabelFont(Font font) {
    labelFont = font;
  }

  public Font getLabelFont() {
    return labelFont;
  }

  public Color getLabelColor() {
    return labelColor;
  }

  public void setLabelColor(Color color) {
    labelColor = color;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean useAntiAliasing) {
    antiAliasing = useAntiAliasing;
  }

  @Override
  public void drawSubGridLine(Graphics g, int startX, int startY, int endX, int endY) {
    g.setColor(subGridColor);
    g.drawLine(startX, startY, endX, endY);
  }

  @Override
  public void drawGridLine(Graphics g, int startX, int startY, int endX, int endY) {
    g.setColor(gridColor);
    g.drawLine(startX, startY, endX, endY);
  }

  @Override
  public void drawLabel(double value,
                        double diff,
                        Graphics g,
                        int labelStart,
                        int labelY,
                        int labelWidth) {

    // Only the rendering hints are restored afterwards. The colour and font set below stay on g.
    Object oldHints = com.luciad.internal.view.gxy.painter.ShapeRenderState.enableHints(g, antiAliasing);

    g.setColor(labelColor);
    g.setFont(labelFont);

    // The label is vertically centred on labelY using the font size.
    GraphicsUtil.drawAlignedText(formatValue(value, diff), 2, g, labelStart, labelY - labelFont.getSize() / 2, labelWidth, labelFont.getSize());

    com.luciad.internal.view.gxy.painter.ShapeRenderState.restoreHints(g, oldHints);
  }

  /**
   * Decimals are used when diff has a fractional part of at least 0.09. A diff of 2.5 shows
   * decimals, while 25 shows integers.
   */
  private String formatValue(double value, double diff) {
    // Check if we need to use the decimal point
    boolean usePoint = (diff - Math.floor(diff) >= .09);

    if (getProjection() != null) {
      AltitudeFormat altFormat = new AltitudeFormat(getProjection(), getProjection());
      altFormat.setFractionDigits(usePoint ? 2 : 0);
      altFormat.setGrouping(isCompactFormat());
      return altFormat.formatAltitude(value);
    }
    // Without a projection, integer labels are truncated toward zero by the int cast.
    return String.valueOf(usePoint ? (value + "") : (int) value + "");
  }

  @Override
  public int measureLabelWidth(double min, double max, double annotationInterval, Graphics g) {
    // Measures on a copy, so the font change does not leak into the caller's g. The copy is
    // disposed before returning.
    g = g.create();
    g.setFont(labelFont);
    FontMetrics fm = g.getFontMetrics();
    int maxLabelWidth = fm.stringWidth(formatValue(min, annotationInterval));
    for (double value = min; value <= max; value += annotationInterval) {
      String stringValue = formatValue(value, annotationInterval);

      int strWidth = fm.stringWidth(stringValue);
      maxLabelWidth = Math.max(maxLabelWidth, strWidth);
    }
    g.dispose();
    // Adds 5 pixels of padding to the widest label.
    return maxLabelWidth + 5;
  }

  /**
   * Getter for property projection.
   *
   * @return Value of property projection.
   */
  public LengthUnit getProjection() {
    return projection;
  }

  /**
   * Setter for projection.
   *
   * @param projection New value of property projection.
   */
  public void setProjection(LengthUnit projection) {
    this.projection = projection;
  }


  /**
   * Returns the flag that indicates if the label should be written in compact format.
   *
   * @return true if the label should be written in compact format, false if not.
   */
  public boolean isCompactFormat() {
    return compactFormat;
  }

  /**
   * Set this flag when the label should be written in compact format.
   *
   * @param compactFormat Set to true if the label should be written in compact format.
   */
  public void setCompactFormat(boolean compactFormat) {
    this.compactFormat = compactFormat;
  }
}
