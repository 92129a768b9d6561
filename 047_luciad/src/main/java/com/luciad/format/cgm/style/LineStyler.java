package com.luciad.format.cgm.style;

import com.luciad.util.Buffer3;
import com.luciad.view.LineStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Painter style that sets the color and stroke of a
 * {@link com.luciad.view.LineStyle}, or the selection color for selected objects.
 */

public class LineStyler implements Buffer3, Style {

  private static final Color DEFAULT_SELECTION_COLOR = Color.red;

  private Color selectionColor;

  private LineStyle lineStyle;

  public LineStyler() {
    this(DEFAULT_SELECTION_COLOR);
  }

  public LineStyler(Color aSelectionColor) {
    selectionColor = aSelectionColor;
  }

  /**
   * Set the painting color used when selected.  When set to <code>null</code> the
   * selection feature is disabled.
   */
  public void setSelectionColor( Color aSelectionColor ) {
    selectionColor = aSelectionColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Package-private; the factory resets it for each painted object.
   */
  void setLineStyle( LineStyle aLineStyle ) {
    lineStyle = aLineStyle;
  }

  public LineStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * The stroke always comes from the line style, even when the selection color replaces its color.
   * A line style must be set before painting.
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aStatus, ILcdGXYContext aContext ) {
    // status bit 0x20 marks a selected object
    aGraphics.setColor( ( aStatus & 0x20 ) != 0 && selectionColor != null ? selectionColor : lineStyle.getColor() );
    StrokeSupport.applyStroke( aGraphics, lineStyle );
  }

  @Override
  public Object clone() {
    try {
      LineStyler result = (LineStyler) super.clone();
      // The line style is cloned, so changes made through the clone stay off the original.
      result.lineStyle = (LineStyle) lineStyle.clone();
      return result;
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
