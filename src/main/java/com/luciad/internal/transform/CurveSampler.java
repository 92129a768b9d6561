/*
 * Stateful point source: start once, then pull points forward or backward until false.
 */
package com.luciad.internal.transform;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

interface CurveSampler {
  void start(double aFixed, double[] aValues);

  boolean nextPoint(ILcd3DEditablePoint aPointToSet);

  boolean previousPoint(ILcd3DEditablePoint aPointToSet);

}
