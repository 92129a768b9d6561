/*
 * Wraps a 4 x 4 red square in a halo icon with a blue halo, paints it into a transparent ARGB
 * image, and checks the size, the anchor and chosen pixels. The same checks run for both halo
 * algorithms. With zero thickness, nothing may be painted around the square.
 */
package com.luciad.internal.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.util.TLcdHaloAlgorithm;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A raster icon painted with a halo: the icon itself, a band of halo colour around it, nothing
 * beyond.
 */
class HaloParameterizedIconTest {

  /** A 4 x 4 red square. */
  private static final ILcdParameterizedIcon SQUARE = new ILcdParameterizedIcon() {
    @Override
    public void paintIcon(Graphics aGraphics, int aX, int aY, double[] aValue) {
      aGraphics.setColor(Color.RED);
      aGraphics.fillRect(aX, aY, 4, 4);
    }

    @Override
    public int getWidth(double[] aValue) {
      return 4;
    }

    @Override
    public int getHeight(double[] aValue) {
      return 4;
    }

    @Override
    public void anchorPointSFCT(double[] aValue, Point aPositionDestination) {
      // The anchor is the square's centre; the halo icon must shift it by its thickness.
      aPositionDestination.setLocation(2, 2);
    }
  };

  @Test
  void iconIsSurroundedByItsHalo() {
    iconIsSurroundedByItsHalo(TLcdHaloAlgorithm.CONVOLUTION);
    iconIsSurroundedByItsHalo(TLcdHaloAlgorithm.SHIFTING);
  }

  private static void iconIsSurroundedByItsHalo(TLcdHaloAlgorithm aAlgorithm) {
    HaloParameterizedIcon icon = new HaloParameterizedIcon(SQUARE, Color.BLUE, 2);
    icon.setHaloAlgorithm(aAlgorithm);
    // The width is 4 + 2 * 2 = 8. The null value array is accepted because SQUARE ignores it.
    assertEquals(8, icon.getWidth(null));
    Point anchor = new Point();
    icon.anchorPointSFCT(null, anchor);
    // The square's anchor (2,2), shifted by the thickness 2.
    assertEquals(new Point(4, 4), anchor);

    BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    icon.paintIcon(graphics, 5, 5, null);
    graphics.dispose();

    // Painted at (5,5), the halo spans 5 to 12 and the square 7 to 10 on both axes. So (8,8) is
    // red, x 6 and x 11 lie in the halo bands, y 3 lies above, and (15,15) lies past everything.
    assertEquals(Color.RED.getRGB(), image.getRGB(8, 8), "the icon, inset by the halo");
    assertEquals(Color.BLUE.getRGB(), image.getRGB(6, 8), "the halo left of the icon");
    assertEquals(Color.BLUE.getRGB(), image.getRGB(11, 9), "the halo right of the icon");
    // Shifting right by 24 keeps only the alpha byte; 0 means fully transparent, so nothing was
    // painted there.
    assertEquals(0, image.getRGB(8, 3) >>> 24, "nothing above the halo");
    assertEquals(0, image.getRGB(15, 15) >>> 24, "nothing beyond the icon's size");
  }

  @Test
  void noThicknessPaintsTheIconAlone() {
    HaloParameterizedIcon icon = new HaloParameterizedIcon(SQUARE, Color.BLUE, 0);
    BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    icon.paintIcon(graphics, 2, 2, null);
    graphics.dispose();
    // With thickness 0 the square is drawn at the paint position itself, so (2,2) is red and (1,2)
    // stays transparent.
    assertEquals(Color.RED.getRGB(), image.getRGB(2, 2));
    assertEquals(0, image.getRGB(1, 2) >>> 24);
  }
}
