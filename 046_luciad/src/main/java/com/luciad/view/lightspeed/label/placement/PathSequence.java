package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.atmosphere.labeling.algorithm.path.AbstractPathList;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.Point2;

import java.util.List;

class PathSequence extends AbstractPathList {
  private int nextIndex = 0;

  PathSequence(List<ClippedPath<List<List<Point2>>>> aClippedPaths) {
    super(aClippedPaths);
  }

  /**
   * Returns the paths in list order, one per call, and null once all are used. The cursor never
   * resets.
   */
  public ClippedPath<List<List<Point2>>> nextPath() {
    if (nextIndex >= getPaths().size()) {
      return null;
    }
    return (ClippedPath<List<List<Point2>>>) getPaths().get(nextIndex++);
  }
}
