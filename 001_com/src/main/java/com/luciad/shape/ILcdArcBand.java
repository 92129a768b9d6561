package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>This interface provides acces to the basic circular arcband
 * data: min and max radius, start angle and arc angle.</p>
 *
 * <p>Arcbands can be used to illustrate radar heights. The arcband has a
 * <b>minRadius</b> (not necessarily 0) and a <b>maxRadius</b>. The start
 * and arc angles are measured in math angle convention degrees
 * ({@link LcdConstant#DEGREE_UNIT}).</p>
 *
 *
 */
public interface ILcdArcBand extends ILcdShape {

  /**
   * Returns the <code>ILcdPoint</code> instance marking the center of the
   * circle from which this <code>ILcdArcBand</code> is built.
   */
  ILcdPoint getCenter();

  /**
   * Returns the inner radius of the <code>ILcdArcBand</code>
   */
  double getMinRadius();

  /**
   * Returns the outerdius of the <code>ILcdArcBand</code>
   */
  double getMaxRadius();

  /**
   * Returns the start angle measured in math angle convention degrees
   */
  double getStartAngle();

  /**
   * Returns the arc angle measured in math angle convention degrees.
   */
  double getArcAngle();

  /**
   * Returns a corner of the smallest box around the arc.
   * @param aPointSFCT an <code>ILcdEditablePoint</code> that is set to the
   * first two coordinates of the corner of the full ellipse.
   */
  void corner2DEditablePointSFCT(int aIndex, ILcd2DEditablePoint aPointSFCT);

}
