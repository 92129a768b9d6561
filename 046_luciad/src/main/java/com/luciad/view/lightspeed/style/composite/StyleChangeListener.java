package com.luciad.view.lightspeed.style.composite;

import java.util.EventListener;

/**
 * Listens to changes of the styles that a {@link PaintRequest} hands out.
 */
public interface StyleChangeListener extends EventListener {

  /**
   * Called when the styling of (some of) the objects has changed.
   *
   * @param aStyleChangeEvent describes the change
   */
  void styleChanged(StyleChangeEvent aStyleChangeEvent);
}
