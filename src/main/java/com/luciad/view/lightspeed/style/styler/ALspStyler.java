/*
 * Keeps a styler's style change listeners and notifies them. Subclasses call fireStyleChangeEvent
 * after changing how objects are styled.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for stylers: keeps the style change listeners and tells them about changes.
 */
public abstract class ALspStyler implements ILspStyler {

  /**
   * Copy-on-write lets a listener add or remove listeners during notification without disturbing
   * the running loop.
   */
  private final CopyOnWriteArrayList<ILspStyleChangeListener> styleChangeListeners = new CopyOnWriteArrayList<ILspStyleChangeListener>();

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    styleChangeListeners.add(aListener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    styleChangeListeners.remove(aListener);
  }

  /**
   * Tells the listeners that any object may be styled differently now.
   */
  public void fireStyleChangeEvent() {
    fireStyleChangeEvent(null, null, null);
  }

  /**
   * Tells the listeners which objects of which model, and which styles, changed. A null
   * collection means: all of them.
   */
  public void fireStyleChangeEvent(ILcdModel aAffectedModel, Collection<Object> aAffectedObjects,
                                   Collection<ALspStyle> aAffectedStyles) {
    // Returns early when there are no listeners, so no event is built.
    if (styleChangeListeners.isEmpty()) {
      return;
    }
    // Unlike StyleBase, the object collection goes into the event as given, without a copy.
    TLspStyleChangeEvent event = new TLspStyleChangeEvent(this, aAffectedModel, aAffectedObjects, aAffectedStyles);
    for (ILspStyleChangeListener listener : styleChangeListeners) {
      listener.styleChanged(event);
    }
  }
}
