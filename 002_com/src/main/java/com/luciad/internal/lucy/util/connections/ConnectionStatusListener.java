/*
 * Releases a latch when the watched connect task reports that it has ended, so
 * ServiceDataSourceHandler.canHandleDataSource can stop waiting for its ServiceConnectThread.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;

import java.util.concurrent.CountDownLatch;

class ConnectionStatusListener implements StatusListener {

  final CountDownLatch latch;
  final ServiceDataSourceHandler owner;

  ConnectionStatusListener(ServiceDataSourceHandler owner, CountDownLatch threadFinished) {
    this.owner = owner;
    this.latch = threadFinished;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    // the connect task has ended
    if (aEvent.getID() == 2) {
      // Counting down first wakes the waiting caller; the listener then detaches itself, so later
      // events from the same source are ignored.
      latch.countDown();
      ((StatusSource) aEvent.getSource()).removeStatusListener(this);
    }
  }
}
