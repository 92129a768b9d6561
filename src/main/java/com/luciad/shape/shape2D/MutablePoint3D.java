package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdArcBand;

/**
 * MutablePoint3D gives setters for the x, y, z and m values
 * and for the points of a point cloud.
 *
 */
public interface MutablePoint3D extends ILcdArcBand, ILcd2DEditableShape {

  /**
   * Sets the x value of this object
   *
   * @param x the new x value of this object
   */
  public void setX(double x);

  /**
   * Sets the y value of this object
   *
   * @param y the new y value of this object
   */
  public void setY(double y);

  /**
   * Sets the z value of this object
   *
   * @param z the new z value of this object
   */
  public void setZ(double z);

  /**
   * Sets the m value of this object
   *
   * @param m the new m value of this object
   */
  public void setM(double m);

  /**
   * Sets x and y for a given index
   *
   * @param index the index of this point in the cloud
   * @param x  the new x value of this point in the cloud
   * @param y  the new y value for this point in the cloud
   */
      public void setPointAt(int index, double x, double y);

}
