/*
 * Keeps the style change listeners of one styler and delivers events to them. It either builds a
 * new event with the owner as source or passes on an existing event unchanged.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class StyleChangeSupport {
  /**
   * Copy-on-write list: firing iterates a snapshot, so a listener may add or remove listeners
   * during delivery without disturbing the loop.
   */
  private CopyOnWriteArrayList<ILspStyleChangeListener> listeners = new CopyOnWriteArrayList<>();
  private final ILspStyler owner;

  public StyleChangeSupport(ILspStyler aOwner) {
    owner = aOwner;
  }

  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.add(aListener);
  }

  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.remove(aListener);
  }

  public void fireStyleChangeEvent(ILcdModel aAffectedModel, Collection<Object> aAffectedObjects, Collection<ALspStyle> aAffectedStyles) {
    TLspStyleChangeEvent event = new TLspStyleChangeEvent(owner, aAffectedModel, aAffectedObjects, aAffectedStyles);
    for (ILspStyleChangeListener listener : listeners) {
      listener.styleChanged(event);
    }
  }

  public void forwardStyleChangeEvent(TLspStyleChangeEvent aStyleChangeEvent) {
    // The event keeps its original styler as source rather than the owner.
    for (ILspStyleChangeListener listener : listeners) {
      listener.styleChanged(aStyleChangeEvent);
    }
  }

  public void fireStyleChangeEvent() {
    // Passes null for the model, objects and styles.
    fireStyleChangeEvent(null, null, null);
  }
}
