/*
 * Declares only point retrieval: callers fill their own editable point with the position at
 * parameter aS.
 */
package com.luciad.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * A path in model coordinates that is walked with a parameter: 0 gives its start point, 1 its end
 * point, and the values between them the points along the way.
 */
public interface ILcdParameterizedPath {

  void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT);
}
