package com.luciad.view.gxy;

import com.luciad.util.ILcdCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * <p>A stroke line style contains all properties allowing to render a line.
 * Those properties are: selection color, not selection color, anti-aliasing and stroke style.  </p>
 *
 * @see TLcdStrokeLineStyleBuilder
 */
public class TLcdStrokeLineStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  /**
   * Defaults: light gray at width 1, white at width 1 when selected, and no anti-aliasing.
   */
  private Color color = Color.lightGray;
  private Color selectionColor = Color.white;
  private boolean antiAliasing = false;
  private Stroke stroke = new BasicStroke( 1 );
  private Stroke selectionStroke = new BasicStroke( 1 );

  /**
   * Creates a default TLcdStrokeLineStyle.
   */
  public TLcdStrokeLineStyle() {
  }

  /**
   * Return a line style builder.
   *
   * @return a line style builder.
   */
  public static TLcdStrokeLineStyleBuilder newBuilder() {
    return new TLcdStrokeLineStyleBuilder();
  }

  /**
   * Creates a new TLcdStrokeLineStyle using the values of another.
   *
   * @param aLineStyle The TLcdStrokeLineStyle to get the values from.
   */
  public TLcdStrokeLineStyle( TLcdStrokeLineStyle aLineStyle ) {
    // All fields are shared by reference, not copied. A Stroke that can be modified would
    // therefore be shared by both styles.
    color = aLineStyle.color;
    selectionColor = aLineStyle.selectionColor;
    antiAliasing = aLineStyle.antiAliasing;
    stroke = aLineStyle.stroke;
    selectionStroke = aLineStyle.getSelectionStroke();
  }

  /**
   * Returns the color of the line.
   *
   * @return the line color.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the line.
   *
   * @param aColor the line color.
   */
  public void setColor( Color aColor ) {
    color = aColor;
  }

  /**
   * Returns the selection line color.
   *
   * @return the selection line color.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  /**
   * Sets the selection line color.
   *
   * @param aSelectionColor the selection line color.
   */
  public void setSelectionColor( Color aSelectionColor ) {
    selectionColor = aSelectionColor;
  }

  /**
   * Returns true if the line must be painted using anti-aliasing.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Allows to set if the line must be painted using anti-aliasing.
   *
   * @param aAntiAliasing true to use anti-aliasing.
   */
  public void setAntiAliasing( boolean aAntiAliasing ) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Returns the java stroke to paint the line.
   *
   * @return the stroke to paint the line.
   */
  public Stroke getStroke() {
    return stroke;
  }

  /**
   * Sets the java stroke to paint the line.
   *
   * @param aStroke the stroke to paint the line.
   */
  public void setStroke( Stroke aStroke ) {
    stroke = aStroke;
  }

  /**
   * Returns the java stroke to paint the line when selected.
   *
   * @return the stroke to paint the line when selected.
   */
  public Stroke getSelectionStroke() {
    return selectionStroke;
  }

  /**
   * Sets the java stroke to paint the line when selected.
   *
   * @param aSelectionStroke the stroke to paint the line when selected.
   */
  public void setSelectionStroke( Stroke aSelectionStroke ) {
    selectionStroke = aSelectionStroke;
  }

  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext ) {
    // aGraphics must be a Graphics2D, or this cast throws ClassCastException.
    Graphics2D graphics_2d = (Graphics2D) aGraphics;

    // 0x20 marks the selected paint mode
    if ( ( aMode & 0x20 ) != 0 ) {
      aGraphics.setColor( getSelectionColor() );
      graphics_2d.setStroke( getSelectionStroke() );
    }
    else {
      aGraphics.setColor( getColor() );
      graphics_2d.setStroke( getStroke() );
    }

    // Anti-aliasing is only ever switched on, never off. When it is disabled, the graphics keeps
    // whatever antialiasing hint it already had.
    if ( isAntiAliasing() ) {
      graphics_2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    }
  }

  /**
   * Copies the style.
   *
   * @return a clone of this object.
   */
  @Override
  public Object clone() {
    // Shallow copy: colors and strokes are shared with the original. The setters replace
    // references, so later setter calls on one style never reach the other.
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      // Impossible, this class is cloneable
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
