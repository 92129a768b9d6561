package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.Point2;
import com.luciad.view.ILcdXYZWorldReference;

/**
 *  Expresses geographical scales for the scale x and y axes in the model, and the current world reference.
 */
public interface ModelWorldMapping {
  /**
   * Scale along x at the given model point; it may vary from point to point.
   */
  public double getScaleX (Point2 aPoint);
  public double getScaleY (Point2 aPoint);
  public ILcdModelReference getModelReference();
  public void setModelReference(ILcdModelReference aModelReference);
  /**
   * Typed as WorldReference, not XYWorldReference, unlike ModelXYWorldTransformation.
   */
  public ILcdXYZWorldReference getWorldReference();
  public void setWorldReference(ILcdXYZWorldReference aWorldReference);

}
