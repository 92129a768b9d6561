package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.label.adapter.AbstractPathList;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * A path list whose curves are sampled by a {@link CurveSampleIterator}
 */
class CurvePlacementEvaluator extends AbstractPathList {

  /**
   * The sampler works on the same paths this list holds.
   */
  private final CurveSampleIterator sampler;

  /**
   * Creates a new curve placement evaluator.
   *
   * @param list    A list of curves (sequence of points).
   * @param minSpan the minimum span a curve gap needs to be sampled
   */

  public CurvePlacementEvaluator(List<ClippedPath<List<List<ILcdPoint>>>> list, double minSpan) {
    super(list);
    sampler = new CurveSampleIterator(getPaths(), minSpan);
  }

  public CurveSampleIterator getSampler() {
    return sampler;
  }

}
