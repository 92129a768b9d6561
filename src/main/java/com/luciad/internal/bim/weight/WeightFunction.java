/*
 * Maps a geometry and an axis index to an integer weight.
 */
package com.luciad.internal.bim.weight;

import com.luciad.internal.bim.geometry.BimGeometry;

public interface WeightFunction {
  public int getWeight(BimGeometry item, int axis);
}
