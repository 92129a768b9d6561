package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.graphics.LabelGeometry;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * The <code>PathInfo</code> class contains a collection of information about a path used by the
 * <code>CurvedPathLabelingAlgorithm</code>.
 * </p>
 */
class PathInfo {

  private List<PathLabel<LabelGeometry>> sortedLabels;


  /**
   * <p>
   * Internal Constructor.
   * </p>
   */
  public PathInfo(List<PathLabel<LabelGeometry>> aCurvedPaths) {
    // The given list is sorted in place, so the caller's list is reordered as well.
    sortedLabels = aCurvedPaths;
    // sort the list according its length, start with the longest.
    if (sortedLabels.size() > 1) {
      Collections.sort(sortedLabels, new LengthComparator(this));
    }
  }

  /**
   * <p>
   * Returns the list of <code>PathLabel</code> instances used to label the associated path. The list is sorted by size: the
   * first element of the list is the largest so it can contain the largest labels.
   * </p>
   *
   * @return the list of <code>PathLabel</code> instances.
   */
  public List<PathLabel<LabelGeometry>> getSortedLabels() {
    return sortedLabels;
  }
}
