package com.luciad.internal.view.d.offsetlabel;

import com.luciad.internal.view.clip.PathLabel;

public class PlacementCandidate {
  // The LineLabelIterator that produced this candidate
  final LineLabelIterator owner;

  // the label
  public PathLabel label;
  // Index of the associated LabelSegment
  public int segmentIndex;
  // Position along the path of the label:
  // 0.0 is at the start, 0.5 is in the center and 1.0 is at the end.
  public double ratio;

  /**
   * Owner is fixed; the other fields are set by the iterator that creates it.
   */
  public PlacementCandidate(LineLabelIterator lineLabelIterator) {
    this.owner = lineLabelIterator;
  }
}
