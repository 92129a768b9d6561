package com.luciad.view.gxy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * This class defines a line style that sets up the graphics with a color, a line width
 * and anti-aliasing, with separate color and width for selected objects.
 */
public class TLcdG2DLineStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * Color used to render the line.
   */
  private Color color = Color.lightGray;
  /**
   * Color used to render a selected line.
   */
  private Color selectionColor = Color.white;
  /**
   * Width of the line.
   */
  private double fLineWidth = 1.0;
  /**
   * Selection width of the line.
   */
  private double selectionLineWidth = 1.0;
  /**
   * AntiAlisasing on?
   */
  private boolean antiAliasing = false;

  /**
   * The defaults are a light gray line, a white selection, width 1 for both, and anti-aliasing
   * off.
   */
  public TLcdG2DLineStyle() {
  }

  public TLcdG2DLineStyle(Color aColor, Color aSelectionColor) {
    // Both widths default to 1.0, and anti-aliasing stays off.
    this(aColor, 1.0, aSelectionColor, 1.0);
  }

  public TLcdG2DLineStyle(Color aColor, double aWidth, Color aSelectionColor, double aSelectionWidth) {
    color = aColor;
    selectionColor = aSelectionColor;
    fLineWidth = aWidth;
    selectionLineWidth = aSelectionWidth;
  }

  /**
   * Colors are shared between the two styles, not duplicated. Color instances cannot be changed,
   * so sharing them has no side effects.
   */
  public TLcdG2DLineStyle(final TLcdG2DLineStyle aLineStyle) {
    this.color = aLineStyle.color;
    this.selectionColor = aLineStyle.selectionColor;
    this.fLineWidth = aLineStyle.fLineWidth;
    this.selectionLineWidth = aLineStyle.selectionLineWidth;
    this.antiAliasing = aLineStyle.antiAliasing;
  }

  /**
   * Returns the color that is used to render the line.
   * When the line is selected, it will be rendered using the selection color,
   * see {@link #setSelectionColor}.
   *
   * @see #setColor
   * @see #getSelectionColor
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color that is used to render the line.
   * When the line is selected, it will be rendered using the selection color,
   * see {@link #setSelectionColor}.
   *
   * @see #getColor
   * @see #setSelectionColor
   */
  public void setColor(Color aColor) {
    color = aColor;
  }

  /**
   * Returns the color that is used for the selection.
   * This color is used to render the line when it is painted as selected.
   *
   * @see #setSelectionColor
   * @see #getColor
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the color that is used for the selection.
   * This color is used to render the line when it is painted as selected.
   *
   * @see #getSelectionColor
   * @see #setColor
   */
  public void setSelectionColor(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  /**
   * Returns the line width of the line.
   * When the line is selected, it will be rendered using the selection line width,
   * see {@link #setSelectionLineWidth}.
   *
   * @see #setLineWidth
   * @see #getSelectionLineWidth
   */
  public double getLineWidth() {
    return fLineWidth;
  }

  /**
   * Sets the line width of the line.
   * When the line is selected, it will be rendered using the selection line width,
   * see {@link #setSelectionLineWidth}.
   *
   * @see #getLineWidth
   * @see #setSelectionLineWidth
   */
  public void setLineWidth(double aLineWidth) {
    fLineWidth = aLineWidth;
  }

  /**
   * Returns the line width of the line when it is painted as selected.
   *
   * @see #setSelectionLineWidth
   * @see #getLineWidth
   */
  public double getSelectionLineWidth() {
    return selectionLineWidth;
  }

  /**
   * Sets the line width of the line when it is painted as selected.
   *
   * @see #getSelectionLineWidth
   * @see #setLineWidth
   */
  public void setSelectionLineWidth(double aSelectionLineWidth) {
    selectionLineWidth = aSelectionLineWidth;
  }


  /**
   * Returns whether the rendering should use anti-aliasing.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets whether the rendering should use anti-aliasing.
   *
   * @param aAntiAliasing whether to use anti-aliasing.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Prepares the graphics according to the color, line width and antialiasing settings.
   * @param aGraphics the graphics to set up
   * @param aObject unused
   * @param aMode the painting mode
   * @param aGXYContext unused
   */
  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // Stroke and rendering hints require a Graphics2D.
    Graphics2D graphics_2d = (Graphics2D) aGraphics;

    // selected painting mode
    if ( ( aMode & 0x20 ) != 0 ) {
      // Bit 0x20 of the mode selects the selection color and width. Any mode with that bit set
      // counts as selected, whatever its other bits are.
      aGraphics.setColor(getSelectionColor());
      // The width is narrowed to float for the stroke. Values such as 1.5 stay exact.
      TLcdAWTUtil.changeStrokeToPlainLine(graphics_2d, (float) selectionLineWidth);
    } else {
      aGraphics.setColor(getColor());
      TLcdAWTUtil.changeStrokeToPlainLine(graphics_2d, (float) fLineWidth);
    }

    // Anti-aliasing is only ever switched on here, never off, so a hint already set on the
    // graphics remains when this style has anti-aliasing disabled.
    if (isAntiAliasing()) {
      graphics_2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
  }

  @Override
  public Object clone() {
    try {
      // The clone is shallow. The Color fields are shared, and the primitive fields are copied.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
