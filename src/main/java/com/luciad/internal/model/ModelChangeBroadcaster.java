/*
 * Lets a model publish its own change events and also relay the events of other models it listens
 * to. Changes reported through its methods are collected by a ModelChangeCollector for the model
 * and sent when fireCollectedModelChanges or endChangeBatch(0) runs. Events from watched models go
 * through one shared forwarder. That forwarder either sends a copy straight to the registered
 * listeners or feeds the changes back into the collector.
 */
package com.luciad.internal.model;

import com.luciad.model.ModelChangeCollector;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModel;

import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModelChangeBroadcaster {
  final ILcdModel model;
  private final ModelChangeCollector notifier;
  /**
   * Mirrors the collector's listeners so CopyingChangeForwarder can call them directly; the
   * copy-on-write set allows listeners to register or leave while an event is being delivered.
   */
  final Set<ILcdModelListener> listeners = new CopyOnWriteArraySet<ILcdModelListener>();
  private final ILcdModelListener forwarder;

  public ModelChangeBroadcaster(ILcdModel model, ILcdModel... list) {
    this(model, true, list);
  }

  public ModelChangeBroadcaster(ILcdModel model, boolean withCopy, ILcdModel... list) {
    this.model = model;

    this.notifier = new ModelChangeCollector(model);

    // True sends copies immediately to the listeners; false feeds the changes into the collector,
    // where they wait for a fire call.
    this.forwarder = withCopy ?
                     new CopyingChangeForwarder(this) :
                     new DirectChangeForwarder(this);

    for (ILcdModel mdl : list) {
      listenTo(mdl);
    }
  }

  public void listenTo(ILcdModel model) {
    model.addModelListener(forwarder);
  }

  public void stopListeningTo(ILcdModel model) {
    model.removeModelListener(forwarder);
  }

  public void addModelListener(ILcdModelListener listener) {
    notifier.addModelListener(listener);
    listeners.add(listener);
  }

  public void removeModelListener(ILcdModelListener listener) {
    notifier.removeModelListener(listener);
    listeners.remove(listener);
  }

  public void elementsAdded(Vector elements, int mode) {
    notifier.elementsAdded(elements, mode);
  }

  public void elementsRemoved(Vector elements, int mode) {
    notifier.elementsRemoved(elements, mode);
  }

  public void elementRemoved(Object element, int mode) {
    notifier.elementRemoved(element, mode);
  }

  public void elementChanged(Object element, int mode) {
    notifier.elementChanged(element, mode);
  }

  public void allElementsChanged(int mode) {
    notifier.allElementsChanged(mode);
  }

  public void elementAdded(Object element, int mode) {
    notifier.elementAdded(element, mode);
  }

  public void elementsChanged(Vector elements, int mode) {
    notifier.elementsChanged(elements, mode);
  }

  public void allElementsRemoved(int mode) {
    notifier.allElementsRemoved(mode);
  }

  public void fireCollectedModelChanges() {
    notifier.fireCollectedModelChanges();
  }

  /**
   * Only the outermost batch, depth 0, fires; nested depths leave the changes collected.
   */
  public void endChangeBatch(int depth) {
    if (depth == 0) {
      notifier.fireCollectedModelChanges();
    }
  }
}
