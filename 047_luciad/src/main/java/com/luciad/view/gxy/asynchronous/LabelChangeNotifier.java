/*
 * Fires the wrapped layer's collected label-location changes for one view. LabelLocationLayer
 * submits it to its painter for the view the painter last picked.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;

class LabelChangeNotifier implements Runnable {
  LabelChangeNotifier( LabelLocationLayer aWrapper, ILcdGXYView aView ) {
    fOwner = aWrapper;
    fView = aView;
  }

  @Override
  public void run() {
    ( (EditableLabelsLayer) fOwner.getGXYLayer() ).getLabelLocations().fireCollectedChanges( fView );
  }

  final ILcdGXYView fView;
  final LabelLocationLayer fOwner;
}
