/*
 * Holds the style of grid lines and their labels, together with a pristine flag that starts true
 * and turns false once a setter records a style value. The line width, line color and halo width
 * setters always clear the flag. The font, label color and halo color setters clear it only for
 * non-null values, and the unit and format setters never touch it. The font, label color and halo
 * color getters replace a null field with a value from GridStyleDefaults and keep that value.
 */
package com.luciad.internal.view.grid.cache;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;

public class UndoException {

  private boolean pristine;
  private double lineWidth;
  private Color lineColor;
  private Font font;
  private Color labelColor;
  private Color labelHaloColor;
  private int labelHaloWidth;
  private String unit;
  private Format format;

  public UndoException() {
    pristine = true;
    lineWidth = 1.0;
    lineColor = Color.white;
    font = null;
    labelColor = null;
    labelHaloColor = null;
    labelHaloWidth = 0;
    unit = null;
    format = null;
  }

  /**
   * Copies through the getters, so the copy gets the default font and colors instead of nulls, and
   * those defaults are also stored in the source. The setters clear pristine, so the flag must be
   * copied last to restore the source's state.
   */
  public UndoException(UndoException source) {
    setLineWidth(source.getLineWidth());
    setLineColor(source.getLineColor());
    setLabelHaloColor(source.getLabelHaloColor());
    setLabelHaloWidth(source.getLabelHaloWidth());
    setUnit(source.getUnit());
    setFormat(source.getFormat());
    setFont(source.getFont());
    setLabelColor(source.getLabelColor());
    pristine = source.pristine;
  }

  public double getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(double lineWidth) {
    this.lineWidth = lineWidth;
    pristine = false;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
    pristine = false;
  }

  public Font getFont() {
    // Storing the default here does not clear pristine; only the setter changes the flag.
    if (font == null) {
      font = GridStyleDefaults.getLabelFont();
    }
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
    if (font != null) {
      pristine = false;
    }
  }

  public Color getLabelColor() {
    if (labelColor == null) {
      labelColor = GridStyleDefaults.getLabelColor();
    }
    return labelColor;
  }

  public void setLabelColor(Color labelColor) {
    this.labelColor = labelColor;
    if (labelColor != null) {
      pristine = false;
    }
  }

  public Color getLabelHaloColor() {
    if (labelHaloColor == null) {
      labelHaloColor = GridStyleDefaults.getHaloColor();
    }
    return labelHaloColor;
  }

  public void setLabelHaloColor(Color labelHaloColor) {
    this.labelHaloColor = labelHaloColor;
    if (labelHaloColor != null) {
      pristine = false;
    }
  }

  public int getLabelHaloWidth() {
    return labelHaloWidth;
  }

  public void setLabelHaloWidth(int labelHaloWidth) {
    this.labelHaloWidth = labelHaloWidth;
    pristine = false;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public Format getFormat() {
    return format;
  }

  public void setFormat(Format format) {
    this.format = format;
  }

  public boolean isPristine() {
    return pristine;
  }
}
