/*
 * Supplies LabelPathResolver with path info for curve labels: the createPathInfo hook delegates to
 * createCurveEvaluator, which wraps the clipped curves in a CurvePlacementEvaluator.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.label.adapter.AbstractPathList;
import com.luciad.internal.view.label.adapter.LabelPathResolver;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

/**
 * Creates curve evaluators
 */
class CurveEvaluatorFactory extends LabelPathResolver {

  final PathLabelProvider owner;

  CurveEvaluatorFactory(PathLabelProvider labelProvider) {
    owner = labelProvider;
  }

  protected CurvePlacementEvaluator createCurveEvaluator(List<List<ILcdPoint>> geometries, List<ClippedPath<List<List<ILcdPoint>>>> curves, TLspContext ref) {

    double scale = ViewScaleUtils.getWorldScale(ref);
    // The minimum sample span is 20 times the view's world scale, so at a world scale of 0.5 a
    // curve gap needs 10 units of curve length to yield a sample.
    return new CurvePlacementEvaluator(curves, scale * 20);
  }

  @Override
  protected AbstractPathList createPathInfo(List<List<ILcdPoint>> geometries, List<ClippedPath<List<List<ILcdPoint>>>> curves, TLspContext ref) {
    return createCurveEvaluator(geometries, curves, ref);
  }
}
