/*
 * Relays each layered event of the manager's view onto that view's paint thread.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayeredStateListener implements ILcdLayeredListener {

  LayeredStateListener( PaintQueueManager aManager ) {
    // Held strongly, unlike the weak reference kept by AsyncPaintListener.
    fManager = aManager;
  }

  @Override
  public void layeredStateChanged( TLcdLayeredEvent aE ) {
    TLinThreadInvocationUtil.invokeLaterInPaintThread( fManager.fView,
                                      new LayeredStateTask( this, aE ) );
  }

  final PaintQueueManager fManager;
}
