package com.luciad.shape;

/**
 * This ring is defined by 3 points: the start point, 1 intermediate point for ISO interpolation, and an end point.
 *
 */
public interface ILcdCircleBy3Points extends ILcdCircle, ILcdRing {

  /**
   * Together with the start and end points of the ring, this point fixes the circle.
   */
  ILcdPoint getFirstIntermediatePoint();

  ILcdPoint getSecondIntermediatePoint();

}
