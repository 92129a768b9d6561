package com.luciad.internal.lucy.addons.map;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * This interface defines an GXY painter that can deliver the model point list
 * of a shape painted using a given model reference.
 *
 */
public interface ModelPointListPainter extends ILcdGXYPainter {

  /**
   * Returns the model point list for the shape painted using the given model reference.
   *
   * @param aMR The model reference in which the coordinates of the model point list must be expressed
   *
   * @return The model point list for the shape painted using the given model reference.
   */
  ILcdPointList getModelPointList(ILcdModelReference aMR);

}
