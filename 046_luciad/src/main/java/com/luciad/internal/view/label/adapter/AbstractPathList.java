/*
 * Holds clipped paths and sorts the given list in place, longest first, when constructed, so
 * getPaths returns the caller's own list with the longest path at index 0. hasPositiveLength
 * reports whether any path has a length above zero.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.clip.ClippedPath;
import com.luciad.shape.ILcdPoint;

import java.util.Collections;
import java.util.List;

/**
 * List of clipped paths, sorted descending by length.
 */
public class AbstractPathList {

  private List<ClippedPath<List<List<ILcdPoint>>>> paths;

  public AbstractPathList(List<ClippedPath<List<List<ILcdPoint>>>> paths) {
    this.paths = paths;
    if (paths.size() > 1) {
      // sort descending by length
      Collections.sort(paths, new LengthComparator(this));
    }
  }

  public List<ClippedPath<List<List<ILcdPoint>>>> getPaths() {
    return paths;
  }

  /**
   * False for an empty list, or when every path's length is zero or less.
   */
  public boolean hasPositiveLength() {
    boolean positiveLength = false;
    for (ClippedPath x : getPaths()) {
      if (x.getLength() > 0) {
        positiveLength = true;
      }
    }
    return positiveLength;
  }
}
