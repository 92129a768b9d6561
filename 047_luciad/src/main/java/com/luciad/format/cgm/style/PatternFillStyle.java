package com.luciad.format.cgm.style;

import com.luciad.util.Buffer3;
import com.luciad.view.LabelStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Painter style that fills an area with the paint of a {@link LabelStyle},
 * or with the selection color for selected objects.
 */
public class PatternFillStyle implements Buffer3, Style {

  private static final Color DEFAULT_SELECTION_COLOR = Color.red;

  private Color selectionColor;

  private LabelStyle fillStyle;

  public PatternFillStyle() {
    this( DEFAULT_SELECTION_COLOR );
  }

  public PatternFillStyle( Color aSelectionColor ) {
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
   * Package-private; the factory replaces it for each painted object, so it holds only the current
   * object's fill.
   */
  void setFillStyle( LabelStyle aFillStyle ) {
    fillStyle = aFillStyle;
  }

  public LabelStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * On a non-Graphics2D, applyPaint sets nothing and the graphics keeps its current color.
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aStatus, ILcdGXYContext aContext ) {
    // status bit 0x20 marks a selected object
    if ( ( aStatus & 0x20 ) != 0 && selectionColor != null ) {
      // A selected object gets a plain color, never the pattern.
      aGraphics.setColor( selectionColor );
    }
    else {
      PatternPaints.applyPaint( aGraphics, fillStyle );
    }
  }

  @Override
  public Object clone() {
    try {
      PatternFillStyle result = (PatternFillStyle) super.clone();
      // The fill style is cloned, so mutating it through the clone leaves the original's style
      // alone.
      result.fillStyle = (LabelStyle) fillStyle.clone();
      return result;
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
