package com.luciad.internal.view.map.grid;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;

/**
 * The style properties for a given grid interval. Allows configuration of line width, line color, font, font color,
 * label halo color and thickness, and formatting.
 */
public class GridIntervalInfo {

  // Line specific properties.
  private boolean isDefault = true;
  /**
   * isDefault starts true. The width, line color and halo thickness setters always clear it. Font,
   * label color and halo color clear it only when non-null. The format string and format never
   * clear it.
   */
  private double fLineWidth = 1;
  private Color lineColor = Color.white;

  // Label specific properties.
  private Font font = null;
  private Color labelColor = null;
  private Color labelHaloColor = null;
  private int labelHaloThickness = 0;
  private String formatString = null;
  private Format format = null;

  public GridIntervalInfo() {
  }

  /**
   * Creates a {@link GridIntervalInfo} instance from the given aIntervalInfo instance.
   * The copy's {@link GridIntervalInfo#isDefault()} equals that of aIntervalInfo.
   *
   * @param aIntervalInfo the {@link GridIntervalInfo interval info}.
   */
  public GridIntervalInfo(GridIntervalInfo aIntervalInfo) {
    // The setters clear isDefault, so it is copied last. The getters fill the source's null font
    // and colors with defaults, so the copy holds them explicitly.
    setLineWidth(aIntervalInfo.getLineWidth());
    setLineColor(aIntervalInfo.getLineColor());
    setLabelHaloColor(aIntervalInfo.getLabelHaloColor());
    setLabelHaloThickness(aIntervalInfo.getLabelHaloThickness());
    setFormatString(aIntervalInfo.getFormatString());
    setFormat(aIntervalInfo.getFormat());
    setFont(aIntervalInfo.getFont());
    setLabelColor(aIntervalInfo.getLabelColor());
    isDefault = aIntervalInfo.isDefault;
  }

  /**
   * Returns the width of the line.
   *
   * @return the width of the line.
   */
  public double getLineWidth() {
    return fLineWidth;
  }

  /**
   * Sets the width of the line.
   *
   * @param aLineWidth the width of the line.
   */
  public void setLineWidth(double aLineWidth) {
    fLineWidth = aLineWidth;
    isDefault = false;
  }

  /**
   * Returns the color of the line.
   *
   * @return the color of the line.
   */
  public Color getLineColor() {
    return lineColor;
  }

  /**
   * Sets the color of the line.
   *
   * @param aLineColor the color of the line.
   */
  public void setLineColor(Color aLineColor) {
    lineColor = aLineColor;
    isDefault = false;
  }

  /**
   * Returns the font used to draw the label text, falling back to the default font.
   *
   * @return the font used to draw the label text.
   */
  public Font getFont() {
    // The default is fetched once and cached. setFont(null) makes the next call fetch it again;
    // the label color and halo color getters behave the same way.
    if (font == null) {
      font = TLinGridStyleUtil.getDefaultFont();
    }
    return font;
  }

  /**
   * Sets the font used to draw the label text.
   *
   * @param aFont the font used to draw the label text.
   */
  public void setFont(Font aFont) {
    font = aFont;
    if (aFont != null) {
      isDefault = false;
    }
  }

  /**
   * Returns the color of the label text.
   *
   * @return the color of the label text.
   */
  public Color getLabelColor() {
    if (labelColor == null) {
      labelColor = TLinGridStyleUtil.getDefaultTextColor();
    }
    return labelColor;
  }

  /**
   * Sets the color of the label text.
   *
   * @param aTextColor the color of the label text.
   */
  public void setLabelColor(Color aTextColor) {
    labelColor = aTextColor;
    if (aTextColor != null) {
      isDefault = false;
    }
  }

  /**
   * Returns the halo color of the label.
   *
   * @return the halo color of the label.
   */
  public Color getLabelHaloColor() {
    if (labelHaloColor == null) {
      labelHaloColor = TLinGridStyleUtil.getDefaultLabelHaloColor();
    }
    return labelHaloColor;
  }

  /**
   * Sets the halo color of the label.
   *
   * @param aLabelHaloColor the halo color of the label.
   */
  public void setLabelHaloColor(Color aLabelHaloColor) {
    labelHaloColor = aLabelHaloColor;
    if (aLabelHaloColor != null) {
      isDefault = false;
    }
  }

  /**
   * Returns the halo thickness of the label.
   *
   * @return the halo thickness of the label.
   */
  public int getLabelHaloThickness() {
    return labelHaloThickness;
  }

  /**
   * Sets the halo thickness of the label.
   *
   * @param aLabelHaloThickness the halo thickness of the label.
   */
  public void setLabelHaloThickness(int aLabelHaloThickness) {
    labelHaloThickness = aLabelHaloThickness;
    isDefault = false;
  }

  /**
   * A null format string or format makes GridLabelOverlay fall back to its own default.
   */
  public String getFormatString() {
    return formatString;
  }

  public void setFormatString(String aFormatString) {
    formatString = aFormatString;
  }

  public Format getFormat() {
    return format;
  }

  public void setFormat(Format aFormat) {
    format = aFormat;
  }

  /**
   * Indicates whether this instance still has its default style values.
   *
   * @return {@code true} if no style value was modified, {@code false} otherwise.
   */
  public boolean isDefault() {
    return isDefault;
  }
}
