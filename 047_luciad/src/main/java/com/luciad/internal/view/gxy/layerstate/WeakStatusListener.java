/*
 * Turns status events into the begin and end of an AsyncPainter paint cycle while holding the
 * painter only through a weak reference, so registering it does not keep the painter reachable.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;

import java.lang.ref.WeakReference;

class WeakStatusListener implements StatusListener {

  private final WeakReference<AsyncPainter> ownerRef;

  public WeakStatusListener(AsyncPainter aOwner) {
    ownerRef = new WeakReference<AsyncPainter>(aOwner);
  }

  //////////////////////////////////////////////////////////////////////
  //// StatusListener implementation
  //////////////////////////////////////////////////////////////////////
  @Override
  public void statusChanged(StatusEvent e) {
    AsyncPainter owner = ownerRef.get();
    if ( owner != null ) {
      if (e.getID() == 1) {
        owner.beginPaintCycle();
      }
      if (e.getID() == 2) {
        owner.endPaintCycle();
      }
    }
    else {
      // Once the painter is gone the listener detaches itself from the event's source; a source
      // that is not a StatusSource cannot be detached from, and an IllegalArgumentException is
      // thrown.
      Object src = e.getSource();
      if ( src instanceof StatusSource ) {
        ( (StatusSource) src ).removeStatusListener(this);
      }
      else {
        throw new IllegalArgumentException("Unsupported view: " + src + " is not a status source. Cannot paint asynchronously.");
      }
    }
  }
}
