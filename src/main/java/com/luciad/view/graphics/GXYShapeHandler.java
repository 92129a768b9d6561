package com.luciad.view.graphics;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Callback that is handed shapes one by one, each together with a tolerance value.
 */
public interface GXYShapeHandler {

  /**
   * Handles the specified shape.
   *
   * @param aTolerance the tolerance for the shape
   * @param aShape the shape
   */
  public void handleShape( double aTolerance, ILcd2DEditablePoint aShape );

}
