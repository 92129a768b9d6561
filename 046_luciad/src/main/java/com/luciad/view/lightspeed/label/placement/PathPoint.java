package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;

import java.util.List;

/**
 * A sampled position on a clipped path.
 */
class PathPoint {
  ClippedPath<List<List<ILcdPoint>>> shape;
  int index;
  /**
   * Turned into a path parameter by shape.getParameter when the placement is created.
   */
  double offset;
}
