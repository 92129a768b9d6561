/*
 * Weighs each geometry by its own getSize value and ignores the axis.
 */
package com.luciad.internal.bim.weight;

import com.luciad.internal.bim.geometry.BimGeometry;

public class SizeWeightFunction implements WeightFunction {

  @Override
  public int getWeight(BimGeometry item, int axis) {
    return item.getSize();
  }
}
