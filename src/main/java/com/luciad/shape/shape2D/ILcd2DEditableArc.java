package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;

/**
 * An interface for a mutable (editable) ILcdArc.
 */
public interface ILcd2DEditableArc extends ILcdArc, ILcd2DEditableShape {

  //// updates on points (generic)

  /**
   * Updates this instance for a change at the given point index.
   *
   * @param aPointIndex The point index of the corner point that has been changed.
   * @param aPoint      The result of the change.
   */
  void updateForCornerPoint2D( int aPointIndex, ILcdPoint aPoint );

  //// updates on arcs

  void setA( double aA );

  /**
   * Sets the second of the arc's two axis values; setA sets the first.
   */
  void setB( double aB );

  void setArcAngle( double aArcAngle );

  void setStartAngle( double aStartAngle );

  void setRotAngle( double aRotAngle );
}
