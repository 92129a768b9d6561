/*
 * One candidate spot: an index into the curve list, that curve, and a position along it.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.graphics.LabelGeometry;

class PathPlacementParameter {
  int pathIndex;
  PathLabel<LabelGeometry> pathInfo;
  double position;
}
