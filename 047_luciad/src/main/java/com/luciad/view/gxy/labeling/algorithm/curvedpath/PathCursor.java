package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.graphics.LabelGeometry;

import java.util.List;

/**
 * A cursor managing PathInfo states for a single label.
 */
class PathCursor extends PathInfo {
  /**
   * Each nextPath call uses up one candidate, so a cursor yields each path at most once.
   */
  private int nextIndex = 0;

  PathCursor( List<PathLabel<LabelGeometry>> aAlignablesList ) {
    super( aAlignablesList );
  }

  /**
   * Returns the next aligned path, or <code>null</code> if there are no more options for this label.
   *
   * @return The next aligned path geometry.
   */
  public PathLabel<LabelGeometry> nextPath() {
    if ( nextIndex >= getSortedLabels().size() ) {
      return null;
    }
    return getSortedLabels().get( nextIndex++ );
  }
}
