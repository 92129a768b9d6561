package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import com.luciad.internal.view.DeviceScale;
import com.luciad.util.Buffer3;

/**
 * Style for -shape- painting. A color is specified for the non-selected
 * case and one for the selected case
 */
public class ColorStyle implements Buffer3, Style {
  private Color defaultColor;
  private Color selectionColor;

  public ColorStyle() {
    this( null, null );
  }

  public ColorStyle( Color defaultColor ) {
    this( defaultColor, null );
  }

  public ColorStyle( Color defaultColor, Color selectionColor ) {
    this.defaultColor = defaultColor;
    this.selectionColor = selectionColor;
  }

  @Override
  public void setupGraphics( Graphics g, Object model, int flags, ILcdGXYContext obj ) {
    // 0x20 is the selection flag, the same bit that MultiLineLabelPainter.computeColors tests. A
    // selected item without a selection color falls back to the default color. With both colors
    // null, the current color of g is kept.
    if ( ( flags & 0x20 ) != 0 && selectionColor != null ) {
      g.setColor( selectionColor );
    } else if ( defaultColor != null ) {
      g.setColor( defaultColor );
    }

    // The cast assumes g is a Graphics2D whenever the device is high-DPI. The round-join stroke
    // stays on g afterwards and is not restored.
    if ( DeviceScale.isHighDpi( g ) ) {
      Stroke originalStroke = ( ( Graphics2D ) g ).getStroke();
      Stroke stroke = BasicLineStyle.withRoundJoin( originalStroke );
      ( ( Graphics2D ) g ).setStroke( stroke );
    }
  }

  public void setDefaultColor( Color defaultColor ) {
    this.defaultColor = defaultColor;
  }

  public Color getDefaultColor() {
    return defaultColor;
  }

  public void setSelectionColor( Color selectionColor ) {
    this.selectionColor = selectionColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy, so both copies share the same Color instances.
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
