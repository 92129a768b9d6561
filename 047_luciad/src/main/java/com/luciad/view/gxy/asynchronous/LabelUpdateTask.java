package com.luciad.view.gxy.asynchronous;

import com.luciad.view.graphics.GXYLayer;

/**
 * Runs on the painter and applies a captured wrapper state to the wrapped-layer tracker. The layer
 * argument is ignored.
 */
class LabelUpdateTask implements ItemRunnable {
  LabelUpdateTask( LabelLocationLayer aLayer, LabelState aLabelSet ) {
    fOwner = aLayer;
    fLabelSet = aLabelSet;
  }

  @Override
  public void run( GXYLayer aLayer ) {
    fOwner.fWrappedLabels.applyState( fLabelSet );
  }

  final LabelState fLabelSet;
  final LabelLocationLayer fOwner;
}
