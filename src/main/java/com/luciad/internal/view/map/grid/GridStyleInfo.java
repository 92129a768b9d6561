/*
 * Holds the line and label look of one grid level and tracks whether any of it was set explicitly.
 * Every setter except setFormat clears the default flag, though the font and color setters do so
 * only for non-null values. The font and color getters replace a null field with the shared
 * default on first read and keep it.
 */
package com.luciad.internal.view.map.grid;

import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleUtil;

import java.awt.Color;
import java.awt.Font;

public class GridStyleInfo {

  private boolean defaultStyle = true;

  private double fLineWidth = 1.0;
  private Color lineColor = Color.white;

  private Font font = null;
  private Color labelColor = null;
  private Color labelHaloColor = null;
  /**
   * Zero is the unset halo thickness; unlike the colors it is not replaced by a default when read.
   */
  private int labelHaloThickness = 0;
  private String format = null;

  public GridStyleInfo() {
  }

  /**
   * Copies through the getters, so a missing font or color is filled with the default in both
   * objects; the setters clear the flag, which is why the source's flag is restored last.
   */
  public GridStyleInfo(GridStyleInfo aIntervalInfo) {
    setLineWidth(aIntervalInfo.getLineWidth());
    setLineColor(aIntervalInfo.getLineColor());
    setLabelHaloColor(aIntervalInfo.getLabelHaloColor());
    setLabelHaloThickness(aIntervalInfo.getLabelHaloThickness());
    setFormat(aIntervalInfo.getFormat());
    setFont(aIntervalInfo.getFont());
    setLabelColor(aIntervalInfo.getLabelColor());
    defaultStyle = aIntervalInfo.defaultStyle;
  }

  public double getLineWidth() {
    return fLineWidth;
  }

  public void setLineWidth(double aLineWidth) {
    fLineWidth = aLineWidth;
    defaultStyle = false;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color aLineColor) {
    lineColor = aLineColor;
    defaultStyle = false;
  }

  public Font getFont() {
    if (font == null) {
      font = TLinMGRSGridStyleUtil.createDefaultFont();
    }
    return font;
  }

  public void setFont(Font aFont) {
    font = aFont;
    if (aFont != null) {
      defaultStyle = false;
    }
  }

  public Color getLabelColor() {
    if (labelColor == null) {
      labelColor = TLinMGRSGridStyleUtil.createDefaultTextColor();
    }
    return labelColor;
  }

  public void setLabelColor(Color aTextColor) {
    labelColor = aTextColor;
    if (aTextColor != null) {
      defaultStyle = false;
    }
  }

  public Color getLabelHaloColor() {
    if (labelHaloColor == null) {
      labelHaloColor = TLinMGRSGridStyleUtil.createDefaultLabelHaloColor();
    }
    return labelHaloColor;
  }

  public void setLabelHaloColor(Color aLabelHaloColor) {
    labelHaloColor = aLabelHaloColor;
    if (aLabelHaloColor != null) {
      defaultStyle = false;
    }
  }

  public int getLabelHaloThickness() {
    return labelHaloThickness;
  }

  public void setLabelHaloThickness(int aLabelHaloThickness) {
    labelHaloThickness = aLabelHaloThickness;
    defaultStyle = false;
  }

  public String getFormat() {
    return format;
  }

  /**
   * Leaves the default flag alone, so an instance with only a format set still reports isDefault
   * as true.
   */
  public void setFormat(String aFormat) {
    format = aFormat;
  }

  public boolean isDefault() {
    return defaultStyle;
  }

}
