/*
 * Orders clipped paths by descending length for AbstractPathList's sort. Equal lengths compare as
 * 0, so the stable Collections.sort keeps their original order.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.clip.ClippedPath;

import java.util.Comparator;

class LengthComparator implements Comparator {
  final AbstractPathList owner;

  LengthComparator(AbstractPathList owner) {
    this.owner = owner;
  }

  public int compareLength(ClippedPath obj, ClippedPath obj1) {
    double d = obj.getLength();
    double d1 = obj1.getLength();
    if (d > d1) {
      return -1;
    }
    if (d < d1) {
      return 1;
    }
    return 0;
  }

  @Override
  public int compare(Object obj, Object obj1) {
    return compareLength((ClippedPath) obj, (ClippedPath) obj1);
  }
}
