package com.luciad.view;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.io.Serializable;

/**
 * Encapsulates the XY bounds pertaining to a world reference.
 */
public interface ILcdXYWorldReference extends Serializable {

  /**
   * Returns whether bounds are available for this reference.
   * @return whether bounds are known for the data source at all.
   */
  public boolean isBoundsAvailable();

  /**
   * Returns the bounds of this reference.
   * @return a writable instance representing the bounds.
   */
  public ILcd2DEditableBounds get2DEditableBounds();

  /**
   * Tests to see if this XYReference equals another XYReference.
   * @param aXYWorldReference An object (reference) to test for equality.
   * @return true if the bounds associated with the ILcdXYWorldReference of this class are equals to
   *   the bounds associated with aXYWorldReference.
   */
  @Override
  public boolean equals( Object aXYWorldReference );

  /**
   * Returns a copy of the ILcdXYWorldReference instance.
   * @return a copy of the ILcdXYWorldReference instance.
   */
  public Object clone();

  /**
   * Returns a String representing the ILcdXYWorldReference instance.
   * @return a String representing the ILcdXYWorldReference instance.
   */
  @Override
  public String toString();
}
