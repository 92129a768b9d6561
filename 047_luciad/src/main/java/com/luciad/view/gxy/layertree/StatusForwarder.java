package com.luciad.view.gxy.layertree;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

/**
 * Listens to painting progress. It is added to PainterProviders that produce StatusSource painters.
 */
class StatusForwarder implements StatusListener {

  final AsynchronousLayerTreeCellRenderer owner;

  StatusForwarder(AsynchronousLayerTreeCellRenderer aOwner) {
    owner = aOwner;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    // The status event is handed to PaintQueueUtil.invokeLater, which applies the pending set and
    // map updates later rather than during this callback.
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new StatusUpdateTask(this, aEvent));
  }
}
