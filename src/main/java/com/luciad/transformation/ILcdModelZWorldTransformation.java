package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * This interface defines methods to transform the Z value of a model point into the Z value of a world point,
 * and vice-versa, from a model reference to a world reference.
 */
public interface ILcdModelZWorldTransformation {

  /**
   * Converts the Z value of a point from the model reference into an appropriate Z value in world reference.
   * @param aModelPoint a point in model reference
   * @return an appropriate Z value in world reference
   */
  public double modelZ2worldZ(ILcdPoint aModelPoint);

  /**
   * Converts the Z value of a point from the world reference into an appropriate Z value in model reference.
   * @param aWorldPoint a point in world reference
   * @return an appropriate Z value in model reference
   */
  public double worldZ2ModelZ(ILcdPoint aWorldPoint);

  /**
   * Returns the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelZ2worldZ</code> and the Z values returned by <code>worldZ2ModelZ</code> are expressed.
   * @return the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelZ2worldZ</code> and the Z values returned by <code>worldZ2ModelZ</code> are expressed
   */
  public ILcdModelReference getModelReference();

  /**
   * Sets the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelZ2worldZ</code> and the Z values returned by <code>worldZ2ModelZ</code> are expressed.
   * @param aModelReference the model reference in which the <code>modelPoint</code> inputs of
   * <code>modelZ2worldZ</code> and the Z values returned by <code>worldZ2ModelZ</code> are expressed
   */
  public void setModelReference( ILcdModelReference aModelReference );

  /**
   * Returns the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldZ2ModelZ</code> and the Z values returned by <code>modelZ2worldZ</code> are expressed.
   * @return the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldZ2ModelZ</code> and the Z values returned by <code>modelZ2worldZ</code> are expressed
   */
  public ILcdXYZWorldReference getWorldReference();

  /**
   * Sets the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldZ2ModelZ</code> and the Z values returned by <code>modelZ2worldZ</code> are expressed.
   * @param aWorldReference the world reference in which the <code>worldPoint</code> inputs of
   * <code>worldZ2ModelZ</code> and the Z values returned by <code>modelZ2worldZ</code> are expressed
   */
  public void setWorldReference( ILcdXYZWorldReference aWorldReference );

}
