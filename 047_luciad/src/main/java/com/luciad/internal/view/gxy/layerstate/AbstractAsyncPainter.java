package com.luciad.internal.view.gxy.layerstate;

import com.luciad.view.gxy.asynchronous.AsynchronousPaintStateEvent;
import com.luciad.view.gxy.asynchronous.PaintStateListener;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is an abstract base class for painter implementations.
 */
public abstract class AbstractAsyncPainter implements LayerPainter {

  /**
   * Vector methods are synchronized, so adding and removing listeners from other threads does not
   * corrupt the list.
   */
  private Vector listeners = new Vector();
  private final Object owner;

  /**
   * Generates a painter that will fire paint events in the name of the given owner.
   *
   * @param aOwner The owner to use for the events.
   */
  public AbstractAsyncPainter(Object aOwner) {
    owner = aOwner;
  }

  @Override
  public void addPaintListener(PaintStateListener aListener) {
    listeners.add(aListener);
  }

  @Override
  public void removePaintListener(PaintStateListener aListener) {
    listeners.remove(aListener);
  }

  @Override
  public void destroy() {
    // Only the listeners are dropped; subclasses that hold other resources must release them
    // themselves.
    listeners.clear();
  }

  @Override
  public abstract int modeCount();


  protected void firePaintStateChanged(PaintableLayer aPaintLayer, int aState, ILcdGXYView aView) {
    // Listeners are notified from a copy, so a listener that adds or removes listeners during its
    // callback does not disturb this loop. Each listener receives its own event instance.
    Enumeration clone = ((Vector) listeners.clone()).elements();
    while (clone.hasMoreElements()) {
      PaintStateListener paintListener = (PaintStateListener) clone.nextElement();
      paintListener.asynchronousPaintStateChanged(new AsynchronousPaintStateEvent(owner, aState, aPaintLayer, aView));
    }
  }

}
