package com.luciad.internal.lucy.addons.tea;

import com.luciad.event.AdjustingPropertyChangeEvent;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Base class implementing a weak property listener.
 */
abstract class WeakPropertyListener implements PropertyChangeListener {

  /**
   * Held weakly so that registering this listener does not keep the owner alive.
   */
  private WeakReference owner = null;

  // Whether the last received event was still adjusting
  private boolean adjusting = false;

  /**
   * Constructs the weak property listener
   *
   * @param owner owner of this listener
   */
  public WeakPropertyListener(Object owner) {
    this.owner = new WeakReference(owner);
  }

  /**
   * Passes accepted, non-adjusting events on to {@link #apply}.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Once the owner is collected, the listener unregisters itself. The event source must be an
    // ALcyProperties, or the cast throws.
    Object target = owner.get();
    if (target == null) { // Target is cleaned up, remove this listener.
      ((ALcyProperties) evt.getSource()).removePropertyChangeListener(this);
    } else {
      // Events still marked adjusting are skipped. Only the final, non-adjusting event reaches
      // apply.
      boolean nowAdjusting = evt instanceof AdjustingPropertyChangeEvent && ((AdjustingPropertyChangeEvent) evt).isAdjusting();
      if (!nowAdjusting && accepts(evt)) {
        apply(evt, target);
      }
      // Updated after apply, so during apply isAdjusting2 still reports the previous event's
      // state.
      adjusting = nowAdjusting;
    }
  }

  public boolean isAdjusting2() {
    return adjusting;
  }

  protected abstract boolean accepts(PropertyChangeEvent evt);

  protected abstract void apply(PropertyChangeEvent evt, Object object);
}
