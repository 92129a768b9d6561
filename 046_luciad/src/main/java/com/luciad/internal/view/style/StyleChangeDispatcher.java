package com.luciad.internal.view.style;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.composite.PaintRequest;
import com.luciad.view.lightspeed.style.composite.StyleChangeEvent;
import com.luciad.view.lightspeed.style.composite.StyleChangeListener;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class StyleChangeDispatcher {

  /**
   * Copy-on-write, so listeners may register or unregister during dispatch.
   */
  private CopyOnWriteArrayList<StyleChangeListener> listeners = new CopyOnWriteArrayList<>();

  private final PaintRequest styler;

  public StyleChangeDispatcher(PaintRequest aStyler) {
    styler = aStyler;
  }

  public void addStyleChangeListener(StyleChangeListener aListener) {
    listeners.add(aListener);
  }

  public void removeStyleChangeListener(StyleChangeListener aListener) {
    listeners.remove(aListener);
  }

  public void fireStyleChangeEvent(ILcdModel aModel, Collection<Object> aModifiedResources, Collection<ALspStyle> aModifiedStyles) {
    // One event, with the styler as its source, is shared by all listeners.
    StyleChangeEvent event = new StyleChangeEvent(styler, aModel, aModifiedResources, aModifiedStyles);
    for (StyleChangeListener styleChangeListener : listeners) {
      styleChangeListener.styleChanged(event);
    }
  }

  /**
   * Forwards an existing event unchanged. Its source is not replaced with this styler.
   */
  public void dispatch(StyleChangeEvent aEvent) {
    for (StyleChangeListener styleChangeListener : listeners) {
      styleChangeListener.styleChanged(aEvent);
    }
  }

  public void fireStyleChangeEvent() {
    // The null model, resources and styles are passed into the event as they are.
    fireStyleChangeEvent(null, null, null);
  }
}
