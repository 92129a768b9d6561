package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.gui.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * This utility style object allows an object to be displayed using a line.
 * The line has a color when the object is in normal mode and a different color
 * when the object is in 'selection' mode.
 */
public class LineStyle implements com.luciad.util.Buffer3, Style {

  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private double lineWidth = 1;
  private double selectionLineWidth = 1;
  private boolean antiAliasing = false;

  public LineStyle() {
  }

  public LineStyle(Color aColor, Color aSelectionColor) {
    this(aColor, 1, aSelectionColor, 1);
  }

  /**
   * Colors are stored as given with no null check; a null color reaches Graphics.setColor at paint
   * time.
   */
  public LineStyle(Color aColor, double aLineWidth, Color aSelectionColor, double aSelectionLineWidth) {
    color = aColor;
    selectionColor = aSelectionColor;
    lineWidth = aLineWidth;
    selectionLineWidth = aSelectionLineWidth;
  }

  /**
   * Clone constructor.
   */
  public LineStyle(LineStyle aSourceLineStyle) {
    color = aSourceLineStyle.color;
    selectionColor = aSourceLineStyle.selectionColor;
    lineWidth = aSourceLineStyle.lineWidth;
    selectionLineWidth = aSourceLineStyle.selectionLineWidth;
    antiAliasing = aSourceLineStyle.antiAliasing;
  }

  /**
   * Returns the line color for normal mode.
   *
   * @return The line color for normal mode.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the line color for normal mode.
   *
   * @param aColor The line color for normal mode.
   */
  public void setColor(Color aColor) {
    color = aColor;
  }

  /**
   * Returns the line color for 'selection' mode.
   *
   * @return The line color for 'selection' mode.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the line color for 'selection' mode.
   *
   * @param aSelectionColor The line color for 'selection' mode.
   */
  public void setSelectionColor(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  /**
   * Returns the width of the line to use in normal mode.
   *
   * @return The width of the line to use in normal mode.
   */
  public double getLineWidth() {
    return lineWidth;
  }

  /**
   * Sets the width of the line to use in normal mode.
   *
   * @param aLineWidth The width of the line to use in normal mode.
   */
  public void setLineWidth(double aLineWidth) {
    lineWidth = aLineWidth;
  }

  /**
   * Returns the width of the line to use in 'selection' mode.
   *
   * @return The width of the line to use in 'selection' mode.
   */
  public double getSelectionLineWidth() {
    return selectionLineWidth;
  }

  /**
   * Sets the width of the line to use in 'selection' mode.
   *
   * @param aSelectionLineWidth The width of the line to use in 'selection' mode.
   */
  public void setSelectionLineWidth(double aSelectionLineWidth) {
    selectionLineWidth = aSelectionLineWidth;
  }

  /**
   * Indicates whether to apply anti-aliasing when drawing the line.
   * @return true iff the line should be drawn with anti-aliasing.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets whether to draw the line with anti-aliasing.
   * @param aAntiAliasing true iff lines shall be drawn with anti-aliasing.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  @Override
  public void setupGraphics(final Graphics aGraphics,
                            final Object aObject,
                            final int aLabelFlags,
                            final ILcdGXYContext aLabelContext) {
    // The Graphics must be a Graphics2D, or the cast throws ClassCastException.
    Graphics2D graf2D = (Graphics2D) aGraphics;
    // Label flag bit 0x20 chooses the selection color and width instead of the normal ones.
    if ((aLabelFlags & 0x20) != 0) {
      aGraphics.setColor(getSelectionColor());
      GraphicsUtil.setStrokeWidth(graf2D, (float) selectionLineWidth);
    }
    else {
      aGraphics.setColor(getColor());
      GraphicsUtil.setStrokeWidth(graf2D, (float) lineWidth);
    }
    // Anti-aliasing is only ever switched on here, never off, so a hint set earlier on the same
    // Graphics stays in place when this flag is false.
    if (isAntiAliasing()) {
      graf2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      // The class implements Buffer3, which clone relies on; failure is an InternalError, not a
      // checked exception.
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
