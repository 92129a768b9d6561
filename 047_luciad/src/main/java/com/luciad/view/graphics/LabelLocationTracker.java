/*
 * Visits each label of a location event and adds the label's view to the shared LabelScaleTracker
 * list, skipping views already present so each appears once.
 */
package com.luciad.view.graphics;

import com.luciad.view.LabelVisitor;
import com.luciad.view.ILcdView;

class LabelLocationTracker extends LabelVisitor {
  final LabelScaleTracker tracker;

  LabelLocationTracker( LabelScaleTracker aLabelScaleTracker ) {
    this.tracker = aLabelScaleTracker;
  }

  @Override
  public boolean applyOnLabel( Object aLabelLocator, int aLabelIndex, int aLabelPart, ILcdView aLayer ) {
    if ( !tracker.paintedLabels.contains( aLayer ) ) {
      tracker.paintedLabels.add( aLayer );
    }
    return true;
  }
}
