package com.luciad.internal.view.tilecache;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSupport;

import java.lang.ref.WeakReference;

/**
 * Forwards change events with the painter as source; the painter
 * is only held through a weak reference.
 */
class PainterChangeListener extends ChangeSupport implements ILcdChangeListener {

  /**
   * Weak, so an entry in a view cache does not keep its painter alive.
   */
  private WeakReference<AbstractTilePainter> painterRef;

  public PainterChangeListener(AbstractTilePainter painter) {
    painterRef = new WeakReference<>(painter);
  }

  @Override
  public void stateChanged(TLcdChangeEvent e) {
    AbstractTilePainter painter = painterRef.get();
    // Once the painter has been collected, events are dropped silently.
    if (painter == null) {
      return;
    }
    // Listeners always see the painter as the event source, not the original source.
    fireChangeEvent(new TLcdChangeEvent(painter));
  }
}
