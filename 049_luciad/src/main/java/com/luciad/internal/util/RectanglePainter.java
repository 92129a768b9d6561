package com.luciad.internal.util;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Color;
import java.awt.Graphics;

public class RectanglePainter {
  /**
   * Draws the painted object as a plain rectangle with a width defined by
   * <code>aLineWidth</code> and with a color defined by aColor
   *
   * @param aGraphics The Graphics object used to paint the object.
   * @param aLineWidth The line width used to paint the rectangle.
   * @param aColor The color used to draw the rectangle.
   * @param aX The X coordinate where to draw the rectangle
   * @param aY The Y coordinate where to draw the rectangle
   * @param aWidth The width of the rectangle.
   * @param aHeight The height of the rectangle.
   */
  public static void drawPlainRectangle(Graphics aGraphics, int aLineWidth, Color aColor, int aX, int aY, int aWidth, int aHeight) {
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, aLineWidth);
    aGraphics.setColor(aColor);
    aGraphics.drawRect(aX, aY, aWidth, aHeight);
  }

  /**
   * Draws the painted object as a rectangle with a width defined by
   * <code>aLineWidth</code> and with a color defined by aColor and with a halo
   * of aHaloWidth and a color of aHaloColor.
   *
   * @param aGraphics The Graphics object used to paint the object.
   * @param aLineWidth The line width used to paint the rectangle.
   * @param aColor The color used to draw the rectangle.
   * @param aHaloWidth The halo width used in the painting
   * @param aHaloColor The color of the halo that is drawn around the boundaries
   * @param aX The X coordinate where to draw the rectangle
   * @param aY The Y coordinate where to draw the rectangle
   * @param aWidth The width of the rectangle.
   * @param aHeight The height of the rectangle.
   */
  public static void drawHaloRectangle(Graphics aGraphics, int aLineWidth, Color aColor, int aHaloWidth, Color aHaloColor,
                                       int aX, int aY, int aWidth, int aHeight) {
    // The halo is drawn as an outer and an inner outline around the rectangle, before the main
    // outline, so the main line ends up on top.
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, aHaloWidth);
    int diff = aLineWidth + aHaloWidth;
    aGraphics.setColor(aHaloColor);
    // All divisions here are integer divisions. For example, with line width 2 and halo width 3
    // (diff 5), the outer outline starts 3 px outside at aX - 3 with width aWidth + 5. The inner
    // outline starts at aX + 2 with width aWidth - 5.
    aGraphics.drawRect(aX - Math.round((aHaloWidth + 1) / 2) - (int) Math.floor(aLineWidth / 2), aY - Math.round((aHaloWidth + 1) / 2) - (int) Math.floor(aLineWidth / 2), aWidth + diff, aHeight + diff);
    aGraphics.drawRect(aX + Math.round((aLineWidth + 1) / 2) + (int) Math.floor(aHaloWidth / 2), aY + Math.round((aLineWidth + 1) / 2) + (int) Math.floor(aHaloWidth / 2), aWidth - diff, aHeight - diff);
    // The main outline is drawn last, at its own width and color. Its width and color stay set on
    // aGraphics after return.
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, aLineWidth);
    aGraphics.setColor(aColor);
    aGraphics.drawRect(aX, aY, aWidth, aHeight);
  }

}
