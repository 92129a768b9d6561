package com.luciad.format.cgm.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLineStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.WeakHashMap;

/**
 * ILcdGXYPainterStyle implementation, using an TLcdLineStyle to draw graphics
 */
public class TLcdCGMLineGXYPainterStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  private static final Color defaultSelectionColor = Color.red;

  private Color selectionColor;
  private TLcdLineStyle lineStyle;

  public TLcdCGMLineGXYPainterStyle() {
    this( defaultSelectionColor );
  }

  public TLcdCGMLineGXYPainterStyle( Color aSelectionColor ) {
    selectionColor = aSelectionColor;
  }

  public void setSelectionColor( Color aSelectionColor ) {
    selectionColor = aSelectionColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  void setLineStyle( TLcdLineStyle aLineStyle ) {
    lineStyle = aLineStyle;
  }

  public TLcdLineStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * The implementation of this method sets the color and stroke of a Graphics. If the aMode
   * argument does not contain the selection flag (0x20), the
   * color of the <code>TLcdLineStyle lineStyle</code> is used.
   * If the aMode argument does contain the selection flag and a selection color
   * is set, the color of the <code>Color selectionColor</code> field is used instead.
   * @param aGraphics the Graphics to setup.
   * @param aObject the object to draw.
   * @param aMode the mode which you want to draw the object.
   * @param aGXYContext the context.
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext ) {
    // The selection color applies only when flag 0x20 is set and the selection color is non-null.
    aGraphics.setColor(
      ( ( aMode & 0x20 ) != 0 && selectionColor != null ) ? selectionColor : lineStyle.getColor() );
    // The stroke is set after the color. For a Graphics that is not a Graphics2D, only the color
    // changes.
    LineStrokeHelper.apply( aGraphics, lineStyle );
  }

  @Override
  public Object clone() {
    try {
      TLcdCGMLineGXYPainterStyle clone = (TLcdCGMLineGXYPainterStyle) super.clone();
      clone.lineStyle = (TLcdLineStyle) lineStyle.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }

  /**
   * Creates BasicStrokes for the CGM line patterns 3 to 6, each of which
   * maps to one of the dash arrays below (in order).
   * Other patterns will generate a solid line.
   */
  private static class LineStrokeHelper {

    private static final int capStyleRound = BasicStroke.CAP_ROUND;
    private static final int joinStyleMiter = BasicStroke.JOIN_MITER;
    private static final float miterLimit = 10.0f;

    /**
     * Lengths are in user-space units, alternating dash and gap, starting with a dash at phase 0.
     * Round caps extend each dash by half the width at both ends. At width 2, {2, 6} draws 4-unit
     * dashes with 4-unit gaps.
     */
    private static final float[][] dashPatterns = new float[][]{
      {8, 8},
      {2, 6},
      {5, 5, 2, 4},
      {6, 8, 2, 6, 2, 8},
    };

    /**
     * Keyed by line style, and entries drop once the style is unreferenced. The map is static, so
     * all instances share it.
     */
    private static WeakHashMap strokeCache = new WeakHashMap();

    public static void apply( Graphics aGraphics, TLcdLineStyle aLineStyle ) {
      if ( !( aGraphics instanceof Graphics2D ) ) {
        return;
      }
      Stroke stroke;
      synchronized ( strokeCache ) {
        stroke = (Stroke) strokeCache.get( aLineStyle );
        if ( stroke == null ) {
          stroke = createStroke( aLineStyle );
          strokeCache.put( aLineStyle, stroke );
        }
      }
      Graphics2D graphics2D = (Graphics2D) aGraphics;
      graphics2D.setStroke( stroke );
    }

    private static Stroke createStroke( TLcdLineStyle aLineStyle ) {
      // Pattern 4 maps to index 1, dashes {2, 6}. Patterns outside 3 to 6 give a solid stroke of
      // the same width.
      int patternIndex = aLineStyle.getPattern() - 3;
      int width = aLineStyle.getWidth();
      return patternIndex >= 0 && patternIndex < dashPatterns.length ?
             new BasicStroke( width, capStyleRound, joinStyleMiter, miterLimit, dashPatterns[patternIndex], 0.0f ) :
             new BasicStroke( width, capStyleRound, joinStyleMiter, miterLimit );
    }
  }

}
