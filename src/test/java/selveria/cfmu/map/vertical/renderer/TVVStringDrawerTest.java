/*
 * Checks TVVStringDrawer's label images: that a glyph with a descender is drawn in full into a
 * transparent image, and that getRectangleFor sizes a string by the font it is given. Both tests
 * draw at the upper-left anchor with no background and no rotation.
 */
package selveria.cfmu.map.vertical.renderer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The label images of the vertical view: drawn whole and in the font asked for.
 */
class TVVStringDrawerTest {

  @Test
  void descendersAreNotCutOff() {
    Font font = new Font("Dialog", Font.PLAIN, 40);
    BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = canvas.createGraphics();
    new TVVStringDrawer().drawString("y", g, 0, 0, Color.black, null, 0f, TVVStringDrawer.UPPER_LEFT, font);
    // Counts image rows that hold at least one non-transparent pixel; a new ARGB image is all 0,
    // fully transparent.
    int inkedRows = 0;
    for (int y = 0; y < canvas.getHeight(); y++) {
      for (int x = 0; x < canvas.getWidth(); x++) {
        if (canvas.getRGB(x, y) != 0) {
          inkedRows++;
          break;
        }
      }
    }
    double glyphHeight = new TextLayout("y", font, g.getFontRenderContext()).getBounds().getHeight();
    // Allows two rows of slack against the glyph's outline height for rounding and antialiasing.
    assertTrue(inkedRows >= glyphHeight - 2, inkedRows + " rows inked for a glyph " + glyphHeight + " high");
  }

  @Test
  void aStringIsDrawnInTheFontAskedFor() {
    Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    TVVStringDrawer drawer = new TVVStringDrawer();
    // Dialog plain 20 and bold 21 have the same hash code
    Rectangle plain = drawer.getRectangleFor("WWW", g, 0, 0, Color.black, null, 0f, TVVStringDrawer.UPPER_LEFT, new Font("Dialog", Font.PLAIN, 20));
    Rectangle bold = drawer.getRectangleFor("WWW", g, 0, 0, Color.black, null, 0f, TVVStringDrawer.UPPER_LEFT, new Font("Dialog", Font.BOLD, 21));
    // Bold at a larger size is wider, so equal widths would show that the plain font's size was
    // used for the bold request.
    assertTrue(bold.width > plain.width, bold.width + " wide in bold 21, " + plain.width + " in plain 20");
  }
}
