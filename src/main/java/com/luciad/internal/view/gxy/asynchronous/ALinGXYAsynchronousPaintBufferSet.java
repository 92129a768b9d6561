/*
 * Keeps the paint listeners of an asynchronous paint buffer set and sends state changes to them.
 * Subclasses report their mode count and call the notify method with a layer wrapper, a state code
 * and the synchronous view. Every event carries the source given at construction.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintListener;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintEvent;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ALinGXYAsynchronousPaintBufferSet implements ILinGXYAsynchronousPaintBufferSet {

  private Vector listeners = new Vector();

  private final Object eventSource;

  public ALinGXYAsynchronousPaintBufferSet(Object aEventSource) {
    eventSource = aEventSource;
  }

  public void addGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    listeners.add(aListener);
  }

  public void removeGXYAsynchronousPaintListener(ILcdGXYAsynchronousPaintListener aListener) {
    listeners.remove(aListener);
  }

  public void destroy() {
    listeners.clear();
  }

  public abstract int getModeCount();

  protected void notifyGXYAsynchronousPaintListeners(ILcdGXYAsynchronousLayerWrapper aLayer, int aState, ILcdGXYView aSynchronousView) {
    // Iterates over a copy, so a listener that adds or removes listeners from its callback does
    // not disturb this loop.
    Vector listeners = (Vector) this.listeners.clone();
    Enumeration enumeration = listeners.elements();
    while (enumeration.hasMoreElements()) {
      ILcdGXYAsynchronousPaintListener listener = (ILcdGXYAsynchronousPaintListener) enumeration.nextElement();
      // Each listener receives its own event object.
      listener.asynchronousPaintStateChanged(new TLcdGXYAsynchronousPaintEvent(eventSource, aState, aLayer, aSynchronousView));
    }
  }

}
