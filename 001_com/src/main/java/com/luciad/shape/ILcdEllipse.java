package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>This interface provides access to basic ellipse data.</p>
 * <p>Ellipse is defined by <code>ILcdPoint</code> being the center of ellipse and its axis 
 * length <code>a</code> and <code>b</code> measured from the center point.
 * Axis can be rotated by rotation angle which is measured clockwise with respect to
 * the <code>X</code> axis.</p>
 * <p>All dimensions are measured in units returned by {@link ALcdShape#getSizeUnit()}.</p>
 * <p>
 * Rotation angle is measured in math angle convention degrees ({@link LcdConstant#DEGREE_UNIT}).
 * </p>
 * @see com.luciad.shape.shape2D.TLcdXYEllipse
 */
public interface ILcdEllipse extends ILcdShape {

  /**
   * Returns the <code>ILcdPoint</code> instance marking the center of the
   * ellipse. This point lies at the intersection of the two ellipse axes.
   */
  ILcdPoint getCenter();

  /**
   * Returns the length of the first ellipse axis.
   * @return the length
   */
  double getA();

  /**
   * Returns the length of the second ellipse axis.
   * @return the length
   */
  double getB();

  /**
   * Returns the rotation angle measured in math angle convention degrees. It  
   * is used to rotate the ellipse coordinate system. The rotation angle is 
   * measured clockwise with respect to <code>X</code> axis.
   */
  double getRotAngle();

  /**
   * Returns a corner of the smallest box around the ellipse.
   * @param aPoint an <code>ILcd2DEditablePoint</code> that is set to the
   * first two coordinates of the corner of the full ellipse.
   */
  void corner2DEditablePointSFCT(int aIndex, ILcd2DEditablePoint aPoint);
}
