package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;

/**
 *  Expresses geographical scales for the scale x and y axes in the model, and the current world reference.
 */
public interface ModelWorldMapping {
  /**
   * Scale along x at the given model point; it may vary from point to point.
   */
  public double getScaleX (ILcdPoint aPoint);
  public double getScaleY (ILcdPoint aPoint);
  public ILcdModelReference getModelReference();
  public void setModelReference(ILcdModelReference aModelReference);
  /**
   * Typed as WorldReference, not XYWorldReference, unlike ModelXYWorldTransformation.
   */
  public ILcdXYZWorldReference getWorldReference();
  public void setWorldReference(ILcdXYZWorldReference aWorldReference);

}
