package com.luciad.internal.view.d.offsetlabel;

import com.luciad.internal.util.IntervalSet;
import com.luciad.internal.view.clip.PathLabel;

class LabelSegment {
  // the label
  PathLabel label;
  // Ratio intervals along the path that are still free for labels, initially [0, 1]
  IntervalSet freeIntervals;

  // Owner iterator
  final LineLabelIterator owner;

  LabelSegment(LineLabelIterator lineLabelIterator, PathLabel label) {
    this.owner = lineLabelIterator;
    this.label = label;
    freeIntervals = new IntervalSet();
    // Begins with the whole path free; placements only ever subtract from it.
    freeIntervals.addInterval(0.0, 1.0);
  }
}
