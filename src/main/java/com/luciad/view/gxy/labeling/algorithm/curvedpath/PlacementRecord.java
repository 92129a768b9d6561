package com.luciad.view.gxy.labeling.algorithm.curvedpath;

/**
 * <p>
 * Cache record storing the placement parameter data
 * </p>
 *
 */
class PlacementRecord {

  /**
   * Identity of the record; only the placement fields below change.
   */
  final int labelIndex;
  final int subLabelIndex;
  int segmentIndex;
  double startPosition;
  double endPosition;

  PlacementRecord(int aLabelIndex, int aSubLabelIndex) {
    labelIndex = aLabelIndex;
    subLabelIndex = aSubLabelIndex;
  }
}
