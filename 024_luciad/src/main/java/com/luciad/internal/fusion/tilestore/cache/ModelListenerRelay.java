/*
 * Forwards change events from a swappable current model to its own listeners, and rewraps each
 * event so that it names the fixed model given at construction. The relay is registered on the
 * current model only while it has at least one listener. The first add attaches it, the last
 * remove detaches it, and setModel moves an existing registration from the old model to the new
 * one. All listener bookkeeping is synchronized on the relay itself.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.model.ModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/** Relays the change events of the current model to its own listeners, with the relay's model as the event model. */
public class ModelListenerRelay implements ILcdModelListener {
  private final Set<ILcdModelListener> listeners = new HashSet<ILcdModelListener>();
  private final com.luciad.model.ILcdModel model;
  private com.luciad.model.ILcdModel currentModel;

  public ModelListenerRelay(com.luciad.model.ILcdModel model) {
    this.model = model;
  }

  public synchronized void setModel(com.luciad.model.ILcdModel model) {
    // With no listeners the relay was never attached, so there is nothing to detach here and
    // nothing to attach below.
    if (!listeners.isEmpty() && currentModel != null) {
      currentModel.removeModelListener(this);
    }
    currentModel = model;
    if (!listeners.isEmpty() && currentModel != null) {
      currentModel.addModelListener(this);
    }
  }

  @Override
  public void modelChanged(ModelChangedEvent event) {
    // Copies each changed element with its change code into a new table, so the rewrapped event
    // carries the same changes.
    Hashtable<Object, Object> hashtable = new Hashtable<Object, Object>(event.elementCount());
    for (Enumeration<?> enu = event.elements(); enu.hasMoreElements(); ) {
      Object key = enu.nextElement();
      hashtable.put(key, event.getChange(key));
    }
    ModelChangedEvent publicEvent = new ModelChangedEvent(
            model, event.getCode(), hashtable);
    Set<ILcdModelListener> listeners2;
    // The listener set is copied under the lock and called outside it, so a listener may add or
    // remove listeners during delivery without disturbing the loop.
    synchronized (this) {
      listeners2 = new HashSet<ILcdModelListener>();
      listeners2.addAll(listeners);
    }
    for (ILcdModelListener listener : listeners2) {
      listener.modelChanged(publicEvent);
    }
  }

  /** Add a listener; the first listener attaches this relay to the current model. */
  public synchronized void addModelListener(ILcdModelListener listener) {
    // The emptiness check must come before the add, so only the first listener registers the
    // relay.
    if (listeners.isEmpty() && currentModel != null) {
      currentModel.addModelListener(this);
    }
    listeners.add(listener);
  }

  public synchronized void removeModelListener(ILcdModelListener listener) {
    listeners.remove(listener);
    // Detaching after the remove means only the last removal unregisters the relay.
    if (listeners.isEmpty() && currentModel != null) {
      currentModel.removeModelListener(this);
    }
  }
}
