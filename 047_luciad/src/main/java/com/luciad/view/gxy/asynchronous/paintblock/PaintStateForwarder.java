package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.view.gxy.asynchronous.AsynchronousPaintStateEvent;
import com.luciad.view.gxy.asynchronous.PaintStateListener;

/**
 * {@link PaintStateListener} used to forward paint state events from the wrapped paint queue,
 * re-issuing them with the view paint queue as source.
 */
class PaintStateForwarder implements PaintStateListener {

  final ViewPaintQueue owner;

  PaintStateForwarder(ViewPaintQueue aOwner) {
    owner = aOwner;
  }

  @Override
  public void asynchronousPaintStateChanged(AsynchronousPaintStateEvent aEvent) {
    // A new event with the wrapper as source. State, layer and view are passed through unchanged.
    AsynchronousPaintStateEvent event = new AsynchronousPaintStateEvent(owner, aEvent.getState(), aEvent.getLayer(), aEvent.getGXYView());
    for (PaintStateListener listener : owner.listeners) {
      listener.asynchronousPaintStateChanged(event);
    }
  }
}
