package com.luciad.internal.bim.weight;

import com.luciad.internal.bim.model.element.BimElement;

/**
 * Weighs every element equally, so a weighted split counts elements.
 */
public class ConstantWeightFunction implements WeightFunction {

  @Override
  public int getWeight(BimElement item, int axis) {
    return 1;
  }
}
