package com.luciad.internal.lightspeed.view.styling;

import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.lang.ref.WeakReference;

/**
 * A {@link ILspStyleChangeListener} that only maintains a {@link WeakReference} to the
 * wrapped listener, the underlying style, and the containing registry.
 * When the wrapped listener has been reclaimed by the garbage collector, this listener
 * removes itself from the styles of the registry.
 */
final class WeakStyleChangeListener implements ILspStyleChangeListener {

  private final WeakReference<StyleRegistry> registryRef;
  private final WeakReference<ILspStyleChangeListener> listenerRef;
  private final WeakReference<ILspStyler> styleRef;
  private long warningCount = 0;

  /**
   * Creates a new {@code WeakStyleChangeListener} with {@link WeakReference}s to
   * the listener, the original style, and the parent registry.
   *
   * @param aListener  the original listener to wrap
   * @param aRegistry  the parent registry
   * @param aOriginal  the underlying style on which the listener is registered
   */
  WeakStyleChangeListener(ILspStyleChangeListener aListener, StyleRegistry aRegistry,
                          ILspStyler aOriginal) {
    listenerRef = new WeakReference<ILspStyleChangeListener>(aListener);
    styleRef = new WeakReference<ILspStyler>(aOriginal);
    registryRef = new WeakReference<StyleRegistry>(aRegistry);
  }

  /**
   * If the underlying listener is still reachable, its styleChanged method
   * is delegated to. If not, {@code this} {@code WeakStyleChangeListener} removes itself from all
   * styles registered in the registry.
   *
   * @param aEvent the underlying {@code TLspStyleChangeEvent}
   */
  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    ILspStyleChangeListener listener = listenerRef.get();
    if (listener != null) {
      ILspStyler original = styleRef.get();
      // An event from any source other than the registered style is re-sent with that style as its
      // source.
      if (original != null && aEvent.getStyler() != original) {
        // Warns on the 1st, 101st, 201st and later mismatches, to limit log volume.
        if (warningCount++ % 100 == 0) {
          StyleRegistry.logger.warn("Received style change event from unknown styler: expected " + original + " but got " + aEvent.getStyler());
        }
        aEvent = new TLspStyleChangeEvent(original, aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
      }

      listener.styleChanged(aEvent);
    } else {
      // Once the wrapped listener is collected, this listener unregisters itself from every style
      // currently in the registry's map. If the registry is gone too, it does nothing.
      StyleRegistry registry = registryRef.get();
      if (registry != null) {
        for (ILspStyler style : registry.stylesByTarget.values()) {
          style.removeStyleChangeListener(this);
        }
      }
    }
  }
}
