package com.luciad.internal.view.overlap;

import com.luciad.shape.ILcdPolygon;

import java.awt.Rectangle;

/**
 * Instances of this class represent rectangles in view coordinates.
 */
public class Placement {
  /**
   * The view rectangle before rotation: its origin corner and its size in pixels.
   */
  public double originX;
  public double originY;
  public double width;
  public double height;
  /**
   * Only tested against 0; sine and cosine must match this angle, since the geometry reads those
   * two.
   */
  public double rotation;

  public double sine;
  public double cosine;

  public Rectangle bounds;
  public ILcdPolygon shape;
}
