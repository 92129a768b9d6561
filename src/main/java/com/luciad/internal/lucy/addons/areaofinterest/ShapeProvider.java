package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Interface for objects that can provide a shape for a model reference.
 */
public interface ShapeProvider extends ILcdGXYPainter {
  /**
   * Provide a shape for a model reference.
   *
   * @param aStore the model reference.
   * @return a shape
   */
  public ILcdPointList getShape(ILcdModelReference aStore);
}
