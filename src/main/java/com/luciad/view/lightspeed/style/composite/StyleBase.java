/*
 * Keeps style change listeners for a styler and sends each of them a TLspStyleChangeEvent on
 * request. Subclasses call one of the fireStyleChangeEvent methods whenever their styles change.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for paint requests that keep their own style change listeners and tell them when the
 * styles they hand out change.
 */
public abstract class StyleBase implements ILspStyler {

  /**
   * Copy-on-write means a listener may add or remove listeners while being notified, and it only
   * affects later events. Adding the same listener twice gets it notified twice.
   */
  private final CopyOnWriteArrayList<ILspStyleChangeListener> styleChangeListeners = new CopyOnWriteArrayList<>();

  protected StyleBase() {
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aStyleChangeListener) {
    styleChangeListeners.add(aStyleChangeListener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aStyleChangeListener) {
    styleChangeListeners.remove(aStyleChangeListener);
  }

  /**
   * Tells the listeners that the styles may have changed for all objects.
   */
  protected void fireStyleChangeEvent() {
    fireStyleChangeEvent(null, null, null);
  }

  /**
   * Tells the listeners that the styles changed.
   *
   * @param aModel   the model of the objects whose styles changed, or null when unknown
   * @param aObjects the objects whose styles changed, or null for all objects
   * @param aStyles  the styles that changed, or null when unknown
   */
  protected void fireStyleChangeEvent(ILcdModel aModel, Collection<?> aObjects, Collection<ALspStyle> aStyles) {
    // Copies the objects so that later changes to the caller's collection don't reach the event.
    // Null stays null, which means all objects. The styles collection is passed as given.
    Collection<Object> objects = aObjects == null ? null : new ArrayList<Object>(aObjects);
    TLspStyleChangeEvent event = new TLspStyleChangeEvent(this, aModel, objects, aStyles);
    for (ILspStyleChangeListener listener : styleChangeListeners) {
      listener.styleChanged(event);
    }
  }
}
