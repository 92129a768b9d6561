package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircularArcBy3Points;

/**
 * Met deze interface kan je de punten van een vierhoek verzetten
 */
public interface MutableQuadrilateral2D extends ILcdCircularArcBy3Points, ILcd2DEditableShape {

  /**
   * The setters take the new x and y of the named corner of the quadrilateral.
   */
  public void setMinCorner(double x, double y);
  public void setMaxCorner(double x, double y);
  public void setLowerLeft(double x, double y);
  public void setLowerRight(double x, double y);
  public void setUpperLeft(double x, double y);
  public void setUpperRight(double x, double y);

}
