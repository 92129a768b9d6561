package com.luciad.internal.bim.weight;

import com.luciad.internal.bim.model.element.BimElement;

/**
 * Gives the weight of an element along one axis, which partitioners use to decide where to split.
 */
public interface WeightFunction {
  public int getWeight(BimElement item, int axis);
}
