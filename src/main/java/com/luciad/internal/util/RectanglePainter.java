package com.luciad.internal.util;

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
}
