/*
 * Turns a LabelStyle into a Paint for filling shapes and caches it per style. The style's line
 * width selects one of six 8x8 bit patterns, which become a two-color TexturePaint of background
 * and foreground; any other width falls back to the plain foreground color. applyPaint checks the
 * cache first and builds a paint only on a miss.
 */
package com.luciad.format.cgm.style;

import com.luciad.view.LabelStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The <code>PatternPaints</code>create an index colored <code>Paint</code> associated 
 * with the given style. 
 *
 */
class PatternPaints {

  private PatternPaints() {
  }

  /**
   * 8x8 bit patterns, one byte per row of 8 pixels.
   */
  private static final long[] PATTERN_BITS = new long[]{
      0b00000000_00000000_00000000_00000000_00000000_00000000_00000000_11111111L,
      0b00000001_00000001_00000001_00000001_00000001_00000001_00000001_00000001L,
      0b00000001_00000010_00000100_00001000_00010000_00100000_01000000_10000000L,
      0b10000000_01000000_00100000_00010000_00001000_00000100_00000010_00000001L,
      0b00000001_00000001_00000001_00000001_00000001_00000001_00000001_11111111L,
      0b10000001_01000010_00100100_00011000_00011000_00100100_01000010_10000001L
  };

  /**
   * Weak keys let an entry go once its style is no longer referenced elsewhere; the synchronized
   * wrapper allows calls from several painting threads.
   */
  private static final Map<LabelStyle, Paint> PAINT_CACHE = Collections.synchronizedMap( new WeakHashMap<LabelStyle, Paint>() );

  public static void applyPaint( Graphics aGraphics, LabelStyle aStyle ) {
    // If this is not a Graphics2D, no paint applied.
    if ( !( aGraphics instanceof Graphics2D ) ) {
      return;
    }
    Paint lPaint = PAINT_CACHE.get( aStyle );
    if ( lPaint == null ) {
      lPaint = createPaint( aStyle );
      PAINT_CACHE.put( aStyle, lPaint );
    }
    ( (Graphics2D) aGraphics ).setPaint( lPaint );
  }

  private static Paint createPaint(LabelStyle aStyle) {
    // Widths 3 to 8 map to indexes 0 to 5: width 5 gives index 2, while width 2 or 9 falls outside
    // and yields the foreground Color, itself a Paint.
    int lIndex = aStyle.getLineWidth() - 3;
    if (lIndex < 0 || lIndex >= PATTERN_BITS.length) {
      return aStyle.getForeground();
    }
    else {
      int[] lColorMap = new int[] {aStyle.getBackground().getRGB(), aStyle.getForeground().getRGB()};
      // Palette entry 0 is the background and also the transparent index, so 0 bits are
      // transparent and 1 bits paint the style's foreground color.
      IndexColorModel lIcm = new IndexColorModel( 1, 2, lColorMap, 0, false, 0, 0 );
      BufferedImage lPatternImage = new BufferedImage( 8, 8, BufferedImage.TYPE_BYTE_BINARY, lIcm );
      byte[] lImageData = ( (DataBufferByte) lPatternImage.getRaster().getDataBuffer() ).getData();
      long lPatternBits =  PATTERN_BITS[lIndex];
      // In this 1-bit, 8-pixel-wide image row i is data byte i, so taking the low byte first puts
      // the least significant byte in row 7 and the most significant in row 0.
      for ( int i = 7; i >=0 ; i-- ) {
        lImageData[i] = (byte) lPatternBits;
        lPatternBits = lPatternBits >>> 8;
      }
      TexturePaint lTexturePaint = new TexturePaint( lPatternImage, new Rectangle( 8, 8 ) );
      return lTexturePaint;
    }
  }
}
