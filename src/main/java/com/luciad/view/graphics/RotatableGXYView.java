package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdRotationCapableGXYView;

/**
 * Extension of <code>GXYView</code> whose rotation can be read and changed.
 */
public interface RotatableGXYView extends ILcdRotationCapableGXYView {

  /**
   * Rotates the view until its {@link #getRotation()} is <code>aRotation</code>.
   *
   * @param aRotation the new value.
   */
  @Override
  public void setRotation( double aRotation );

  /**
   * Rotates the view until its {@link #getRotation()} is <code>aRotation</code> using an
   * animation.
   *
   * @param aRotation the new value.
   */
  public void setRotationAnimated( double aRotation, boolean aSynchronous );

  /**
   * Returns the rotation of the view.
   */
  @Override
  public double getRotation();

}
