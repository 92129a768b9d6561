/*
 * Identifies a label and sub-label within a layer, with its last applied location index.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

class LabelKey {

  final int labelIndex;
  final int subLabelIndex;
  int locationIndex;

  LabelKey(int aLabelIndex, int aSubLabelIndex) {
    this.labelIndex = aLabelIndex;
    this.subLabelIndex = aSubLabelIndex;
  }
}
