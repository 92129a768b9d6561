/*
 * Refreshes a TLcdFXIcon when a change is reported by calling its invalidate method;
 * stateChangedImpl casts the source, so that source must be a TLcdFXIcon or the cast throws.
 */
package com.luciad.gui.javafx;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.WeakChangeListener;

class IconRefreshListener extends WeakChangeListener {

  IconRefreshListener(TLcdFXIcon icon) {
    super(icon);
  }

  protected void onStateChanged(TLcdFXIcon source, ChangeEvent2 state) {
    source.invalidate();
  }

  @Override
  protected void stateChangedImpl(final Object source, ChangeEvent2 state) {
    onStateChanged((TLcdFXIcon) source, state);
  }
}
