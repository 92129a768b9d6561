/*
 * Hands out the clipped paths given at construction one at a time, in order, and returns null once
 * all have been handed out; the cursor is never reset.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.atmosphere.labeling.algorithm.path.AbstractPathList;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;

import java.util.List;

class PathSequence extends AbstractPathList {
  private int nextIndex = 0;

  PathSequence(List<ClippedPath<List<List<ILcdPoint>>>> aClippedPaths) {
    super(aClippedPaths);
  }

  public ClippedPath<List<List<ILcdPoint>>> nextPath() {
    if (nextIndex >= getPaths().size()) {
      return null;
    }
    return (ClippedPath<List<List<ILcdPoint>>>) getPaths().get(nextIndex++);
  }
}
