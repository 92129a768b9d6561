/*
 * Paints one and three lines of text with drawLabelsAutoSize, black on a white fill, and compares
 * how far the lowest black row and the lowest white row move down. Equal moves mean the filled box
 * grows by exactly the extra text height. lowestRow scans upward from the bottom row and returns
 * the first row that holds the exact colour, or -1 if the colour is absent.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ALcdMilitarySymbolLabelPainterTest {

  @Test
  void filledBoxGrowsWithEveryLineOfAnAutoSizedLabel() {
    BufferedImage oneLine = paintAutoSized("Ag");
    BufferedImage threeLines = paintAutoSized("Ag", "Ag", "Ag");
    assertEquals(lowestRow(threeLines, Color.BLACK) - lowestRow(oneLine, Color.BLACK),
                 lowestRow(threeLines, Color.WHITE) - lowestRow(oneLine, Color.WHITE));
  }

  private static BufferedImage paintAutoSized(String... aLines) {
    TLcdDefaultAPP6AStyle style = TLcdDefaultAPP6AStyle.getNewInstance();
    style.setLabelFilled(true);
    style.setLabelFilledColor(Color.WHITE);
    style.setLabelColor(Color.BLACK);
    // Without a halo only the text and fill colours reach the image, so exact colour matching
    // finds the right rows.
    style.setLabelHaloEnabled(false);
    ALcdMilitarySymbolLabelPainter painter = new TLcdMS2525bLabelPainter2X4341();
    painter.setPainterStyle(style);
    BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    // The text is drawn at (20, 20) in a 100 by 100 image, which leaves room below for three lines
    // and the fill around them.
    painter.drawLabelsAutoSize(graphics, aLines, 20, 20, false);
    graphics.dispose();
    return image;
  }

  private static int lowestRow(BufferedImage aImage, Color aColor) {
    for (int y = aImage.getHeight() - 1; y >= 0; y--) {
      for (int x = 0; x < aImage.getWidth(); x++) {
        if (aImage.getRGB(x, y) == aColor.getRGB()) {
          return y;
        }
      }
    }
    return -1;
  }
}
