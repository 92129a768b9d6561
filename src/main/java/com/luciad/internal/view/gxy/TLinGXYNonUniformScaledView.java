package com.luciad.internal.view.gxy;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Non-uniform scaling implementation for {@code ILcdGXYView}.
 */
public class TLinGXYNonUniformScaledView extends TLcdGXYViewBufferedImage {

  public TLinGXYNonUniformScaledView() {
    this(BufferedImage.TYPE_INT_ARGB);
  }

  public TLinGXYNonUniformScaledView(int aBufferedImageType) {
    super(aBufferedImageType);
    // Auto update is off, so fitToArea's setters do not trigger repaints; setScale passes on this
    // same flag.
    setAutoUpdate(false);
  }

  /**
   * Fits this view to the given area, using separate scales for X and Y.
   *
   * @param aWidth      the width of the view
   * @param aHeight     the height of the view
   * @param aMinX       the min X coordinate of the area to project
   * @param aMaxX       the max X coordinate of the area to project
   * @param aMinY       the min Y coordinate of the area to project
   * @param aMaxY       the max Y coordinate of the area to project
   */
  public void fitToArea(int aWidth, int aHeight, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    setWidth(aWidth);
    setHeight(aHeight);
    setViewOrigin(new Point(aWidth / 2, aHeight / 2), false, true);
    // the world origin is the world point at the view origin: compute the fraction
    // of width/2 out of width (which is the screen width fraction)

    double worldOriginX = aMinX + (aMaxX - aMinX) * ((double) (aWidth / 2) / (double) aWidth);
    // Measured down from aMaxY because view Y grows downward while world Y grows upward.
    double worldOriginY = aMaxY - (aMaxY - aMinY) * ((double) (aHeight / 2) / (double) aHeight);
    setWorldOrigin(new TLcdXYPoint(worldOriginX, worldOriginY), false, true);

    // Pixels per world unit on each axis; 800 pixels over 400 units gives 2. Equal min and max
    // divide by zero.
    double scale_x = aWidth / (aMaxX - aMinX);
    double scale_y = aHeight / (aMaxY - aMinY);

    setScale(scale_x, scale_y, isAutoUpdate(), false);
  }

}
