/*
 * Binds one axis to the weight function and splittable predicate taken from TilingSettings.
 * Partitioners can then ask whether a group may split, and what a geometry weighs, without passing
 * the axis along.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.tiling.TilingSettings;
import com.luciad.internal.bim.weight.WeightFunction;

import java.util.List;
import java.util.function.Predicate;

public class SplitContext {
  private final WeightFunction weightFunction;
  private final Predicate<List<BimGeometry>> splittablePredicate;
  private final int axis;

  public SplitContext(TilingSettings settings, int axis) {
    this.weightFunction = settings.getWeightFunction();
    // The predicate is chosen per axis.
    this.splittablePredicate = settings.getSplittablePredicate(axis);
    this.axis = axis;
  }

  public boolean isSplittable(List<BimGeometry> items) {
    return splittablePredicate.test(items);
  }

  /**
   * The stored axis is used for every weight lookup.
   */
  public int weightOf(BimGeometry geometry) {
    return weightFunction.getWeight(geometry, axis);
  }
}
