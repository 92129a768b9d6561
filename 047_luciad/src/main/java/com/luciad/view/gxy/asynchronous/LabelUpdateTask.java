/*
 * Copies a captured wrapper label state onto the wrapped layer's tracker when the painter runs it;
 * the layer argument is ignored.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;

class LabelUpdateTask implements ItemRunnable {
  LabelUpdateTask( LabelLocationLayer aLayer, LabelState aLabelSet ) {
    fOwner = aLayer;
    fLabelSet = aLabelSet;
  }

  @Override
  public void run( ILcdGXYLayer aLayer ) {
    fOwner.fWrappedLabels.applyState( fLabelSet );
  }

  final LabelState fLabelSet;
  final LabelLocationLayer fOwner;
}
