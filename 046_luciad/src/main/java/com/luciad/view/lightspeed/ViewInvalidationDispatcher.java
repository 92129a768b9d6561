/*
 * Fans out invalidation events to registered listeners, re-posting each delivery through the
 * event's ExternalView runOnView so listeners run asynchronously on the view thread.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.ViewInvalidationEvent;
import com.luciad.view.ViewListener;

import java.util.concurrent.CopyOnWriteArrayList;

class ViewInvalidationDispatcher implements ViewListener {

  /**
   * Copy-on-write lets listeners be added or removed while a delivery loop iterates.
   */
  private CopyOnWriteArrayList<ViewListener> listeners = new CopyOnWriteArrayList<>();

  public ViewInvalidationDispatcher() {
  }

  public void destroy() {
    listeners.clear();
    listeners = null;
  }

  @Override
  public void viewInvalidated(ViewInvalidationEvent event) {
    // Assumes the event comes from an ExternalView; any other view throws ClassCastException here.
    ExternalView view = (ExternalView) event.getView();
    view.runOnView(() -> {
      for (ViewListener listener : listeners) {
        listener.viewInvalidated(event);
      }
    });
  }

  public void addListener(ViewListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ViewListener listener) {
    listeners.remove(listener);
  }
}
