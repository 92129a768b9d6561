/*
 * Weighs a geometry by the number of points in its contour along the given axis. Each (axis,
 * geometry) pair is memoised in a HashMap, so its contour is built at most once.
 */
package com.luciad.internal.bim.weight;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.tiling.ContourOptions;
import com.luciad.util.TLcdPair;

import java.util.HashMap;
import java.util.Map;

public class CachedWeightFunction implements WeightFunction {

  private final Map<TLcdPair<Integer, BimGeometry>, Integer> cache = new HashMap<>();

  @Override
  public int getWeight(BimGeometry item, int axis) {
    return cache.computeIfAbsent(new TLcdPair<>(axis, item), z -> computeWeight(z.getValue(), axis));
  }

  private int computeWeight(BimGeometry item, int axis) {
    try {
      return item.getContour(axis, null, ContourOptions.DEFAULT).getPoints().size();
    } catch (ContourException e) {
      return 0;
    }
  }
}
