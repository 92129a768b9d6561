/*
 * Re-publishes change events from a replaceable delegate model as events of a fixed delegating
 * model. It is registered on the delegate only while it has at least one listener of its own, and
 * all three mutators keep that registration in step under the object's lock.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * A model listener that delegates incoming events by adapting the source.<br>
 * It only listens to the delegate model while listeners are registered.
 */
public class TLinDelegateModelListener implements ILcdModelListener {

  private final Set<ILcdModelListener> listeners = new HashSet<ILcdModelListener>();
  private final ILcdModel delegatingModel;
  private ILcdModel delegateModel;

  public TLinDelegateModelListener(ILcdModel aDelegatingModel) {
    this.delegatingModel = aDelegatingModel;
  }

  /**
   * Moves the registration from the old delegate to the new one only when listeners exist; with
   * none, only the reference changes.
   */
  public synchronized void setDelegateModel(ILcdModel aDelegatedModel) {
    if (!listeners.isEmpty() && delegateModel != null) {
      delegateModel.removeModelListener(this);
    }

    delegateModel = aDelegatedModel;

    if (!listeners.isEmpty() && delegateModel != null) {
      delegateModel.addModelListener(this);
    }
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // Copies every element and its change code so a new event can carry delegatingModel as its
    // source.
    Hashtable<Object, Integer> adaptedModelChanges = new Hashtable<Object, Integer>(aEvent.elementCount());
    Enumeration en = aEvent.elements();
    while (en.hasMoreElements()) {
      Object o = en.nextElement();
      int change = aEvent.retrieveChange(o);
      adaptedModelChanges.put(o, change);
    }

    TLcdModelChangedEvent adaptedEvent = new TLcdModelChangedEvent(delegatingModel, aEvent.getCode(), adaptedModelChanges);
    // Snapshot under the lock, then notify outside it, so listeners may add or remove themselves
    // during dispatch without touching the iterated set.
    Set<ILcdModelListener> listeners = new HashSet<ILcdModelListener>();
    synchronized (this) {
      listeners.addAll(this.listeners);
    }

    for (ILcdModelListener modelListener : listeners) {
      modelListener.modelChanged(adaptedEvent);
    }
  }

  /**
   * Registers on the delegate before the first listener is added; later additions find the set
   * non-empty and register nothing.
   */
  public synchronized void addModelListener(ILcdModelListener aModelListener) {
    if (listeners.isEmpty() && delegateModel != null) {
      delegateModel.addModelListener(this);
    }

    listeners.add(aModelListener);
  }

  public synchronized void removeModelListener(ILcdModelListener aModelListener) {
    listeners.remove(aModelListener);

    if (listeners.isEmpty() && delegateModel != null) {
      delegateModel.removeModelListener(this);
    }
  }
}
