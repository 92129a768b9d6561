package com.luciad.internal.util;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A utility class that provides a few helper method for drawing rectangles with and without a halo.
 *
 */
public class RectangleDrawer {

  /**
   * Draw a rectangle with a given line-width and color, without halo, at the given location and with given width and height.
   * Changes the stroke of the graphics to a plain line.
   * @param aGraphics the graphics context to use
   * @param aLineWidth the width of the rectangle line
   * @param aColor the color to use
   * @param aX the x-coordinate of the left margin of the rectangle (or where it would be if your "pen" had zero width)
   * @param aY the y-coordinate of the top margin of the rectangle (or where it would be if your "pen" had zero width)
   * @param aWidth the width of the rectangle (will be filled to the right of aX)
   * @param aHeight the height of the rectangle (will be filled down from aY)
   */
  public static void drawRect(Graphics aGraphics, int aLineWidth, Color aColor, int aX, int aY, int aWidth, int aHeight) {
    //first line
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, aLineWidth);
    aGraphics.setColor(aColor);
    aGraphics.drawRect(aX, aY, aWidth, aHeight);
  }

  /**
   * Draw a rectangle with a given line-width and color, with a halo, at the given location and with given width and height.
   * Changes the stroke of the graphics to a plain line.
   * @param aGraphics the graphics context to use
   * @param aLineWidth the width of the rectangle line
   * @param aColor the color to use
   * @param aHaloWidth the width of the halo which to use
   * @param aHaloColor the color of the halo which to use
   * @param aX the x-coordinate of the left margin of the rectangle (or where it would be if your "pen" had zero width)
   * @param aY the y-coordinate of the top margin of the rectangle (or where it would be if your "pen" had zero width)
   * @param aWidth the width of the rectangle (will be filled to the right of aX)
   * @param aHeight the height of the rectangle (will be filled down from aY)
   */
  public static void drawHaloRect(Graphics aGraphics, int aLineWidth, Color aColor, int aHaloWidth, Color aHaloColor, int aX, int aY, int aWidth, int aHeight) {
    //first draw the halo
    int y;
    int height;
    int width;
    int x;
    // The halo is drawn first so the rectangle's own line is painted over it.
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, aHaloWidth);

    aGraphics.setColor(aHaloColor);

    // the outset drawing (outside of the line)
    y = aY - Math.round((aHaloWidth + 1) / 2) - (int) Math.floor(aLineWidth / 2);
    height = aHeight + (aLineWidth + aHaloWidth);
    x = aX - Math.round((aHaloWidth + 1) / 2) - (int) Math.floor(aLineWidth / 2);
    width = aWidth + (aLineWidth + aHaloWidth);

    aGraphics.drawRect(x, y, width, height);

    // the inset drawing (inside of the line)
    y = aY + Math.round((aLineWidth + 1) / 2) + (int) Math.floor(aHaloWidth / 2);
    height = aHeight - (aLineWidth + aHaloWidth);
    x = aX + Math.round((aLineWidth + 1) / 2) + (int) Math.floor(aHaloWidth / 2);
    width = aWidth - (aLineWidth + aHaloWidth);

    aGraphics.drawRect(x, y, width, height);

    // then draw the actual rectangle
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, aLineWidth);
    aGraphics.setColor(aColor);
    aGraphics.drawRect(aX, aY, aWidth, aHeight);
  }
}
