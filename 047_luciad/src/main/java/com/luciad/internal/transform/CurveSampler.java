package com.luciad.internal.transform;

import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * Call start before nextPoint or previousPoint; both return false once their half is used up.
 */
interface CurveSampler {
  void start(double aFixed, double[] aValues);

  boolean nextPoint(EditablePoint3D aPointToSet);

  boolean previousPoint(EditablePoint3D aPointToSet);

}
