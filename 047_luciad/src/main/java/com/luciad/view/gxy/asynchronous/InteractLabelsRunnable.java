/*
 * Adapts a label-interaction ResultTask to the ItemRunnable form so that LabelLocationLayer can
 * pass it to paint3.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.layerstate.ResultTask;
import com.luciad.view.gxy.ILcdGXYLayer;

class InteractLabelsRunnable implements ItemRunnable {
  InteractLabelsRunnable( LabelLocationLayer aLayer, ResultTask aTask ) {
    fOwner = aLayer;
    fTask = aTask;
  }

  @Override
  public void run( ILcdGXYLayer aLayer ) {
    // The layer argument is ignored, because the task already holds the wrapped layer.
    fTask.run();
  }

  final ResultTask fTask;
  final LabelLocationLayer fOwner;
}
