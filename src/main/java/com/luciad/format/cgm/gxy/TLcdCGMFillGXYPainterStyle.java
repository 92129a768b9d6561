package com.luciad.format.cgm.gxy;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.util.WeakHashMap;

/**
 * ILcdGXYPainterStyle implementation, using an TLcdFillStyle to draw graphics
 */
public class TLcdCGMFillGXYPainterStyle implements ILcdCloneable, ILcdGXYPainterStyle {

  private static final Color defaultSelectionColor = Color.red;

  private Color selectionColor;
  private TLcdFillStyle fillStyle;

  public TLcdCGMFillGXYPainterStyle() {
    this( defaultSelectionColor );
  }

  public TLcdCGMFillGXYPainterStyle( Color aSelectionColor ) {
    selectionColor = aSelectionColor;
  }

  public void setSelectionColor( Color aSelectionColor ) {
    selectionColor = aSelectionColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  void setFillStyle( TLcdFillStyle aFillStyle ) {
    fillStyle = aFillStyle;
  }

  public TLcdFillStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * The implementation of this method sets the paint of a Graphics. If the aMode
   * argument does not contain the selection flag (0x20), the paint derived from
   * the <code>TLcdFillStyle fillStyle</code> is used.
   * If the aMode argument does contain the selection flag and a selection color
   * is set, the color of the <code>Color selectionColor</code> field is used instead.
   * @param aGraphics the Graphics to setup.
   * @param aObject the object to draw.
   * @param aMode the mode which you want to draw the object.
   * @param aGXYContext the context.
   */
  @Override
  public void setupGraphics( Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext ) {
    // Selection wins only when a selection color is set. With a null selection color, selected
    // objects use the normal fill.
    if ( ( aMode & 0x20 ) != 0 && selectionColor != null ) {
      aGraphics.setColor( selectionColor );
    } else {
      // For each call, the fill is looked up in the cache first and built only on a miss.
      FillPaintHelper.apply(aGraphics, fillStyle);
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdCGMFillGXYPainterStyle clone = (TLcdCGMFillGXYPainterStyle) super.clone();
      clone.fillStyle = fillStyle == null ? null : (TLcdFillStyle) fillStyle.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }

  /**
   * Creates fills using the following CGM fill patterns:
   * <pre>
   * FillEnum                    CGM value
   * --------------------------+----------
   * FILL_PATTERN_HORIZONTAL      3
   * FILL_PATTERN_VERTICAL        4
   * FILL_PATTERN_POSITIVE_SLOPE  5
   * FILL_PATTERN_NEGATIVE_SLOPE  6
   * FILL_PATTERN_GRID            7
   * FILL_PATTERN_DIAGONAL_GRID   8
   * </pre>
   * Other patterns will fill with the foreground color.
   * <p/>
   * TEXTURE_PAINTs generate textures using the two colors specified in
   * the fill style (use the fill attributes to set them).
   */
  private static class FillPaintHelper {

    /**
     * Indexed by CGM fill pattern minus 3, so pattern 3 uses entry 0 and pattern 8 uses entry 5.
     * Each long packs one 8x8 tile, with one byte per row.
     */
    private static final long[] patternBitmaps = {
            0x00000000000000FFL,  //   3
            0x0101010101010101L,  //   4
            0x0102040810204080L,  //   5
            0x8040201008040201L,  //   6
            0x01010101010101FFL,  //   7
            0x8142241818244281L,  //   8
    };

    /**
     * Keyed by fill style. An entry disappears once its fill style is no longer referenced
     * elsewhere. The map is static, so every instance shares it.
     */
    private static WeakHashMap paintCache = new WeakHashMap();

    public static void apply( Graphics aGraphics, TLcdFillStyle aFillStyle ) {
      // Only Graphics2D accepts a Paint. Any other Graphics keeps whatever paint or color it
      // already had.
      if ( !( aGraphics instanceof Graphics2D ) ) {
        return;
      }
      Paint paint = (Paint) paintCache.get( aFillStyle );
      if ( paint == null ) {
        paint = createFillPaint( aFillStyle );
        paintCache.put( aFillStyle, paint );
      }
      Graphics2D graphics2D = (Graphics2D) aGraphics;
      graphics2D.setPaint( paint );
    }

    private static Paint createFillPaint( TLcdFillStyle aFillStyle ) {
      // Patterns below 3 or above 8 fall outside the table and give a plain foreground fill.
      int fillStyleIndex = aFillStyle.getPattern() - 3;
      if ( fillStyleIndex >= 0 && fillStyleIndex < patternBitmaps.length ) {
        int[] colormap = {
                aFillStyle.getBackground().getRGB(),
                aFillStyle.getForeground().getRGB()
        };
        IndexColorModel cm = new IndexColorModel( 1, 2, colormap, 0, false, 0, 0 );
        // TYPE_BYTE_BINARY with a 1-bit model packs 8 pixels per byte, so an 8-pixel-wide tile has
        // exactly one byte per row.
        BufferedImage bi = new BufferedImage( 8, 8, BufferedImage.TYPE_BYTE_BINARY, cm );
        DataBufferByte db = (DataBufferByte) bi.getRaster().getDataBuffer();
        byte[] data = db.getData();
        long bitmap = patternBitmaps[fillStyleIndex];
        // One byte per 8-pixel row, lowest byte is the bottom row
        for ( int i = 7; i >= 0; i-- ) {
          data[i] = (byte) bitmap;
          bitmap = bitmap >>> 8;
        }
        // The tile is anchored at the user-space origin and repeats every 8 units in both
        // directions.
        return new TexturePaint( bi, new Rectangle( 8, 8 ) );
      } else {
        return aFillStyle.getForeground();
      }
    }
  }
}
