package com.luciad.internal.util;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class RectanglePainter {

  /**
   * A stroke is centred on its path, so insetting by half the width and shrinking by the full
   * width keeps the outline inside aRectangle. Example: size 4 on 20x10 draws a 16x6 path at (2,
   * 2).
   */
  public static void drawRectangleOutline(Graphics aGraphics, int aSize, Color aColor, Rectangle aRectangle) {

    //Change the style
    Graphics2D g2D = (Graphics2D) aGraphics;
    Color color = g2D.getColor();
    Stroke pen = g2D.getStroke();
    g2D.setColor(aColor);
    g2D.setStroke(new BasicStroke(aSize));

    //Draw the rectangle
    Rectangle2D smallerRect = new Rectangle2D.Float(aRectangle.x + (aSize / 2.f),
                                                    aRectangle.y + (aSize / 2.f),
                                                    aRectangle.width - aSize,
                                                    aRectangle.height - aSize);
    g2D.draw(smallerRect);

    //Restore style
    g2D.setStroke(pen);
    g2D.setColor(color);
  }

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
