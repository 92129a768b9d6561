/*
 * Computes a text's drawing position in pixels from an origin, an anchor offset and alignment
 * codes, all within the constructor; the getters only return the stored result. The anchor offset
 * is scaled by the text scale, the 0.351 unit and the zoom scale. The text bounds and font metrics
 * then shift it according to the alignment.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.TLcdS52Text;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class TextPlacement {

  // mm, relative with s57 element
  private static final double PIXEL_SIZE = 0.351;

  private int originX;
  private int originY;

  private FontMetrics fontMetrics;
  private Rectangle2D bounds;
  private int anchorX;
  private int anchorY;
  private int textScale;
  private double zoomScale;
  private int horizontalAlign;
  private int verticalAlign;

  private int resultX;
  private int resultY;

  /**
   * Uses origin 0,0 and the icon size as bounds. The right and bottom margins become the anchor
   * offsets, getFontSize2 and getScaleFactor become the text and zoom scales, and the left and top
   * margins become the alignment codes.
   */
  public TextPlacement(TLcdS52Text symbol, FontMetrics fontMetrics) {
    this(0, 0, fontMetrics, new Rectangle(symbol.getIconWidth(), symbol.getIconHeight()), symbol.getMarginRight(), symbol.getMarginBottom(),
         symbol.getFontSize2(), symbol.getScaleFactor(), symbol.getMarginLeft(), symbol.getMarginTop());
  }

  public TextPlacement(int originX, int originY, FontMetrics fontMetrics, Rectangle2D bounds, int anchorX, int anchorY,
                       int textScale, double zoomScale, int horizontalAlign, int verticalAlign) {
    this.originX = originX;
    this.originY = originY;

    this.fontMetrics = fontMetrics;
    this.bounds = bounds;

    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.textScale = textScale;
    this.zoomScale = zoomScale;

    // Alignment
    this.horizontalAlign = horizontalAlign;
    this.verticalAlign = verticalAlign;

    // Calculate the result
    computePosition();
  }

  public int getResultX() {
    return resultX;
  }

  public int getResultY() {
    return resultY;
  }

  /**
   * For example, anchorX 10 with textScale 1 and zoomScale 1 gives 10*0.351 = 3.51, which
   * truncates to 3. Horizontal code 1 centres the text on the anchor and 2 right-aligns it; any
   * other code leaves x unchanged. Vertical codes 1, 2 and 3 add 0, half or the full bounds
   * height, each minus the descent. The max ascent is subtracted for every code.
   */
  private TextPlacement computePosition() {
    // Calculate margin
    resultX = (int) (originX + ((double) anchorX) * textScale * PIXEL_SIZE * zoomScale);
    resultY = (int) (originY + ((double) anchorY) * textScale * PIXEL_SIZE * zoomScale);

    // Position depends on horizontal alignment
    if (horizontalAlign == 3) {        // Horizontal: left
    } else if (horizontalAlign == 1) {  // Horizontal: center
      resultX -= (int) (bounds.getWidth() / 2d);
    } else if (horizontalAlign == 2) {   // Horizontal: right
      resultX -= (int) bounds.getWidth();
    }

    // Position depends on vertical alignment
    if (verticalAlign == 1) {           // Vertical: top
      resultY += -fontMetrics.getDescent();
    } else if (verticalAlign == 2) { // Vertical: center
      resultY += ((int) (bounds.getHeight() / 2d)) - fontMetrics.getDescent();
    } else if (verticalAlign == 3) {        // Vertical:bottom
      resultY += ((int) bounds.getHeight()) - fontMetrics.getDescent();
    }
    resultY -= fontMetrics.getMaxAscent();
    return this;
  }
}
