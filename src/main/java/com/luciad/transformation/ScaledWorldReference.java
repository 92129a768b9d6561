package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * <p>Provides scale factors for points of a model reference, together with
 * the world reference they relate to.</p>
 */
public interface ScaledWorldReference {

  /**
   * Returns the model reference.
   */
  public ILcdModelReference getModelReference();

  /**
   * Sets the model reference.
   */
  public void setModelReference(ILcdModelReference aModelReference);

  /**
   * Returns the world reference.
   */
  public ILcdXYZWorldReference getWorldReference();

  /**
   * Sets the world reference.
   *
   * @param aWorldReference the world reference
   */
  public void setWorldReference(ILcdXYZWorldReference aWorldReference);

  /**
   * Returns the factor needed to scale the Y attribute.
   */

  public double getFactorY(ILcdPoint aSourcePoint);

  /**
   * Returns the factor needed to scale the Z attribute.
   */
  public double getFactorZ(ILcdPoint aSourcePoint);

}
