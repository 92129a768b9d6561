/*
 * On any style change, clears the owner's cached filter under the owner's filterLock, so the
 * owner's next applyColorFilter call rebuilds the filter from the current style values.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.event.StyleChangeListener;

/**
 * When the style changes, the alpha filter must be recreated
 */
class FilteredStyleListener implements StyleChangeListener {

  final FilteredTileProducer owner;

  FilteredStyleListener(FilteredTileProducer owner) {
    this.owner = owner;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    synchronized (owner.filterLock) {
      owner.filter = null;
    }
  }
}
