package com.luciad.internal.bim.weight;

import com.luciad.internal.bim.model.element.BimElement;

/**
 * Weighs an element by its size and ignores the axis.
 */
public class SizeWeightFunction implements WeightFunction {

  @Override
  public int getWeight(BimElement item, int axis) {
    return item.getSize();
  }
}
