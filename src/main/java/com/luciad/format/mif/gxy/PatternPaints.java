/*
 * Turns a MIF fill style into a Paint for Graphics2D. Patterns outside the tabled range become the
 * plain foreground color, and the rest become an 8x8 two-color texture built from PATTERN_BITS.
 * Paints are cached per style, so repeated fills with an equal style reuse one paint.
 */
package com.luciad.format.mif.gxy;

import com.luciad.view.LabelStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.util.WeakHashMap;

/**
 * Creates and caches texture paints for MIF fill patterns.
 */
class PatternPaints {

  private PatternPaints() {
  }
  /**
   * The 8x8 bit patterns, indexed by fill pattern minus one. Byte i of a value, counted
   * from the least significant byte, holds row i of the pattern.
   */
  private static final long PATTERN_BITS[] = {
          0L, -1L, 255L, 144680345676153346L, 144537675956750340L, 2323998149540317200L,
          1157442765409227007L, 0L, 0L, 0L, -8067910634457505696L, -18014415693545477L, -38280742870450211L,
          -1244138381106221381L, 6172840429334713770L, 1244138381106221380L, 9570733325942920L, 4503603923386369L,
          1095216660480L, 1099494850560L, -72057589759737856L, -72056494543077121L, -71777214294589696L,
          4629771061636907072L, -4557430888798830400L, 1229782938247303441L, 3689348814741910323L,
          6148914691236517205L, 144537675956750340L, 866383834128592920L, -8627733527439072751L, 3718227706695502950L,
          -2454893098104358981L, 580999813328339460L, 1742999435706828300L, 1234624599046636680L,
          3703872701923249305L, -4938215830288077091L, 2314885530818510624L, 6944656592465821536L,
          -8608349725847388280L, -7349875031666589799L, -23925738098196566L, 582127916557607444L,
          1746383745394632252L, 2474033469539584085L, -3689517697150995661L, -4177545584992773928L,
          306253575586189440L, 23925738098196565L, 9024825808912642L, 288230377225453568L, 576460752303423488L,
          5773650045451118472L, 4493616911721007133L, -6196387913956057008L, 2306412043131455568L,
          9178724586433249024L, -63015068693822974L, 23925390204731396L, -4503529120918397918L, -9074471409101494204L,
          2886807363325591552L, 4792252765760264228L, -9187093564662202815L, 4620710844311754152L,
          2800645109050064446L, -6899514351563986351L, 2468397300042680724L, -4557431716464292864L,
          4919131993507382471L
  };

  /**
   * Keys are held weakly, so a cached paint can be dropped once its style is no longer referenced
   * elsewhere. Lookup relies on the style's equals and hashCode.
   */
  private static WeakHashMap paintCache = new WeakHashMap();

  /**
   * Issues setPaint on the graphics to produce the pattern described in the given style.
   * If the graphics is not a <code>Graphics2D</code>, this method does nothing.
   */
  public static void applyPattern(Graphics aGraphics, LabelStyle aStyle) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Paint paint = (Paint) paintCache.get(aStyle);
    if (paint == null) {
      paint = createPaint(aStyle);
      paintCache.put(aStyle, paint);
    }
    ((Graphics2D)aGraphics).setPaint(paint);
  }

  private static Paint createPaint(LabelStyle aStyle) {
    int pattern = aStyle.getLineWidth();
    // PATTERN_BITS holds 71 entries, so patterns 3 to 71 read indices 2 to 70. Patterns 1 and 2,
    // and any value out of range, paint the solid foreground.
    if (pattern <= 2 || pattern > 71) {
      return aStyle.getForeground();
    }
    // Index 0 of the color model is the background and index 1 the foreground, so a clear bit
    // paints background and a set bit paints foreground.
    int[] colors = new int[] {
            aStyle.getBackground().getRGB(),
            aStyle.getForeground().getRGB()
    };
    IndexColorModel indexColorModel = new IndexColorModel(1, 2, colors, 0, true, -1, DataBuffer.TYPE_BYTE);

    // A one-bit binary image packs a row of 8 pixels into one byte, so the 8x8 image holds exactly
    // eight bytes, one per row, with the leftmost pixel in the most significant bit.
    BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_BINARY, indexColorModel);
    byte[] imageData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

    long bits = PATTERN_BITS[pattern - 1];

    // Each pass writes the low byte into row i and then shifts the next byte down, so the eight
    // bytes of the entry fill rows 0 to 7 in order.
    for (int i = 0; i < 8; i++) {
      imageData[i] = (byte) bits;
      bits = bits >>> 8;
    }

    return new TexturePaint(image, new Rectangle(8, 8));
  }

}
