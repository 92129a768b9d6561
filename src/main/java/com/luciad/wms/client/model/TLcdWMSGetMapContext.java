/*
 * Immutable description of a requested map image: pixel width and height, the XY world reference,
 * the world bounds and the background colour. Values are stored unchecked, so zero or negative
 * sizes and null references pass on to whatever reads them; the GetFeatureInfo context extends
 * this class without adding anything.
 */
package com.luciad.wms.client.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.Color;

/**
 * The WMS client's GetMap context: the size,
 * world reference, world bounds and background of a requested map image.
 */
public class TLcdWMSGetMapContext {

  private final int width;
  private final int height;
  private final ILcdXYWorldReference xyWorldReference;
  private final ILcdBounds bounds;
  private final Color backgroundColor;

  public TLcdWMSGetMapContext(int aWidth, int aHeight, ILcdXYWorldReference aXYWorldReference, ILcdBounds aBounds, Color aBackgroundColor) {
    width = aWidth;
    height = aHeight;
    xyWorldReference = aXYWorldReference;
    bounds = aBounds;
    backgroundColor = aBackgroundColor;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return xyWorldReference;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }
}
