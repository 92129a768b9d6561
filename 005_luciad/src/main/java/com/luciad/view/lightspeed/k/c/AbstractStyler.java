package com.luciad.view.lightspeed.k.c;

import com.luciad.internal.view.e.s.H;
import com.luciad.view.lightspeed.k.e;

import java.util.Collection;

/**
 * Abstract support implementation of the <code>Styler</code> interface.
 */
public abstract class AbstractStyler implements Styler {

  /**
   * Event handling is handed to this helper, which is given this styler when created.
   */
  private final H listeners = new H(this);

  @Override
  public void addStyleChangeListener(StyleChangeListener changeListener) {
    listeners.addStyleChangeListener(changeListener);
  }

  @Override
  public void removeStyleChangeListener(StyleChangeListener changeListener) {
    listeners.removeStyleChangeListener(changeListener);
  }

  /**
   * Fires a style change event to all registered listeners.
   *
   * @param rModel the model that styles of some objects changed for.
   * @param affectedObjects the objects whose styles have changed.
   * @param previousStyles the previous styles of the objects.
   */
  public void fireStyleChangeEvent(com.luciad.model.ILcdModel rModel, Collection<Object> affectedObjects, Collection<e> previousStyles) {
    // A targeted event; the listeners receive the model, affected objects and previous styles
    // unchanged.
    listeners.fireStyleChangeEvent(rModel, affectedObjects, previousStyles);
  }

  /**
   * Fires a style change event to all registered listeners.
   */
  public void fireStyleChangeEvent() {
    // The no-argument form passes no model or objects along.
    listeners.fireStyleChangeEvent();
  }
}
