/*
 * Holds the style change listeners of one styler and delivers events to them. fireStyleChangeEvent
 * builds a new event with the styler as its source, while dispatch passes an existing event on
 * unchanged.
 */
package com.luciad.internal.view.style;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class StyleChangeDispatcher {

  /**
   * Copy-on-write, so listeners can be added or removed during delivery; each loop sees the list
   * as it was when the loop started.
   */
  private CopyOnWriteArrayList<ILspStyleChangeListener> listeners = new CopyOnWriteArrayList<>();

  private final ILspStyler styler;

  public StyleChangeDispatcher(ILspStyler aStyler) {
    styler = aStyler;
  }

  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.add(aListener);
  }

  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.remove(aListener);
  }

  public void fireStyleChangeEvent(ILcdModel aModel, Collection<Object> aModifiedResources, Collection<ALspStyle> aModifiedStyles) {
    TLspStyleChangeEvent event = new TLspStyleChangeEvent(styler, aModel, aModifiedResources, aModifiedStyles);
    for (ILspStyleChangeListener styleChangeListener : listeners) {
      styleChangeListener.styleChanged(event);
    }
  }

  /**
   * Unlike fireStyleChangeEvent, this keeps the event's own source and contents instead of naming
   * this dispatcher's styler.
   */
  public void dispatch(TLspStyleChangeEvent aEvent) {
    for (ILspStyleChangeListener styleChangeListener : listeners) {
      styleChangeListener.styleChanged(aEvent);
    }
  }

  /**
   * Shorthand that fires an event carrying a null model, null resources and null styles.
   */
  public void fireStyleChangeEvent() {
    fireStyleChangeEvent(null, null, null);
  }
}
