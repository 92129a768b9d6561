/*
 * Counterpart of LabelLocationTracker for label-painted events: each visited label's view is added
 * once to the shared LabelScaleTracker list before scales are recorded.
 */
package com.luciad.view.graphics;

import com.luciad.view.LabelVisitor2;
import com.luciad.view.ILcdView;

class LabelPaintedTracker extends LabelVisitor2 {
  final LabelScaleTracker tracker;

  LabelPaintedTracker( LabelScaleTracker aLabelScaleTracker ) {
    this.tracker = aLabelScaleTracker;
  }

  @Override
  public boolean applyOnLabel( Object aLabelLocator, int aLabelIndex, int aLabelPart, ILcdView aLayer, boolean aPainted) {
    if (!this.tracker.paintedLabels.contains(aLayer)) {
      this.tracker.paintedLabels.add(aLayer);
    }
    return true;
  }
}
