/*
 * Gives every geometry weight 1, so summed weights just count geometries.
 */
package com.luciad.internal.bim.weight;

import com.luciad.internal.bim.geometry.BimGeometry;

public class ConstantWeightFunction implements WeightFunction {

  @Override
  public int getWeight(BimGeometry item, int axis) {
    return 1;
  }
}
