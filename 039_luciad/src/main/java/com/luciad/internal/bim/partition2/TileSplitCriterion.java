package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.partition.Partitioner;
import com.luciad.internal.bim.weight.WeightFunction;
import com.luciad.shape.ILcdPoint;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * Describes a partitioning policy based on count and cumulative weight of grouped objects in a tile
 */
public class TileSplitCriterion {
  private final Partitioner sizeMeasure;
  private final WeightFunction weigher;
  private final int threshold;
  private final boolean preserveGroups;

  public TileSplitCriterion(Partitioner sizeMeasure, WeightFunction weigher, int threshold, boolean preserveGroups) {
    this.sizeMeasure = sizeMeasure;
    this.weigher = weigher;
    this.threshold = threshold;
    this.preserveGroups = preserveGroups;
  }

  public Partitioner getSizeMeasure() {
    return this.sizeMeasure;
  }

  public WeightFunction getWeigher() {
    return weigher;
  }

  public int getThreshold() {
    return threshold;
  }

  public boolean isPreserveGroups() {
    return preserveGroups;
  }

  /**
   * Returns whether a list should be split. A list whose objects all share the first object's
   * anchor point is never split, whatever its weight.
   */
  public BiPredicate<List<BimGeometry>, Integer> createPairPredicate() {
    return (objects, tileLevel) -> {
      // fewer than two objects cannot be split
      if (objects.size() < 2) return false;

      ILcdPoint compareBounds = objects.get(0).getAnchorPoint();
      boolean groupAlreadyPreserved = true; // true  -> all of the objects so far have the same anchor point
                                            // false -> the grouping can still be changed by splitting

      int weightSum = 0;
      for (BimGeometry object : objects) {
        weightSum += this.weigher.getWeight(object, tileLevel);
        // The anchor check is updated after this test, so only an object after the first mismatch
        // can trigger a split. With threshold 10, weights 6 and 6 at different anchors give false;
        // a third object of weight 1 gives true.
        if (weightSum > threshold && !groupAlreadyPreserved) {
          return true;
        }
        // check if the group is already preserved by this object
        groupAlreadyPreserved = groupAlreadyPreserved && compareBounds.equals(object.getAnchorPoint());
      }
      return false;
    };
  }

  /**
   * Fixes the tile level so the result can be used as a plain predicate.
   */
  public Predicate<List<BimGeometry>> createSizePredicate(int tileLevel) {
    BiPredicate<List<BimGeometry>, Integer> pairPredicate = createPairPredicate();
    return objects -> pairPredicate.test(objects, tileLevel);
  }
}
