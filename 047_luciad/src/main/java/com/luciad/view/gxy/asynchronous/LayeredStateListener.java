package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.LayeredEvent;
import com.luciad.view.LayeredListener;

/**
 * Defers every layered event to the view through invokeLaterOnView, so the layer bookkeeping runs
 * there and not on the thread that fired the event.
 */
class LayeredStateListener implements LayeredListener {

  LayeredStateListener( PaintQueueManager aManager ) {
    fManager = aManager;
  }

  @Override
  public void layeredStateChanged( LayeredEvent aE ) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread( fManager.fView,
                                      new LayeredStateTask( this, aE ) );
  }

  final PaintQueueManager fManager;
}
