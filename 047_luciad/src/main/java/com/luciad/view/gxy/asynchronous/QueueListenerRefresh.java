/*
 * Re-registers the manager's property listener on a painter, removing it first so that it is not
 * registered twice.
 */
package com.luciad.view.gxy.asynchronous;

class QueueListenerRefresh implements Runnable {
  QueueListenerRefresh( LayeredStateTask aParent, AsyncPainter aQueue ) {
    fTask = aParent;
    fQueue = aQueue;
  }

  @Override
  public void run() {
    fQueue.removePaintStateListener( fTask.fOwner.fManager.propertyListener );
    fQueue.addPaintStateListener( fTask.fOwner.fManager.propertyListener );
  }

  final AsyncPainter fQueue;
  final LayeredStateTask fTask;
}
