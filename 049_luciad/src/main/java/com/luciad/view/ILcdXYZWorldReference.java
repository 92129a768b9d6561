package com.luciad.view;

import java.io.Serializable;

/**
 * An XYZ world reference.
 */
public interface ILcdXYZWorldReference extends Serializable {

  /**
   * Tests to see if this XYZ Reference equals another XYZ Reference.
   *
   * @param aXYZWorldReference The ILcdXYZWorldReference to check equality with.
   * @return true if the vector values of this ILcdXYZWorldReference are equals to
   * the vector values of aXYZWorldReference.
   */
  @Override
  public boolean equals( Object aXYZWorldReference );

  /**
   * Returns a copy of the ILcdXYZWorldReference instance.
   *
   * @return a copy of the ILcdXYZWorldReference instance.
   */
  public Object clone();

  /**
   * Returns a String representing the ILcdXYZWorldReference instance.
   *
   * @return a String representing the ILcdXYZWorldReference instance.
   */
  @Override
  public String toString();

}
