/*
 * Resolves label paths by wrapping the clipped path information in a PathSequence; the raw path
 * list and the context are accepted but only the clipped information is passed on.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.label.adapter.AbstractPathList;
import com.luciad.internal.view.label.adapter.LabelPathResolver;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

class PathEvaluatorAdapter extends LabelPathResolver {
  final LabelPlacer owner;

  PathEvaluatorAdapter(LabelPlacer labelPlacer) {
    this.owner = labelPlacer;
  }

  protected PathSequence createPathEvaluator(List<List<ILcdPoint>> paths,
                                             List<ClippedPath<List<List<ILcdPoint>>>> pathInfo,
                                             TLspContext ref) {
    return new PathSequence(pathInfo);
  }

  @Override
  protected AbstractPathList createPathInfo(List paths, List pathInfo, TLspContext ref) {
    return createPathEvaluator(paths, pathInfo, ref);
  }
}
