/*
 * Forwards accepted, non-adjusting property changes to a subclass together with a weakly held
 * target, and unregisters itself from the event source once that target has been collected. The
 * source is cast to ALcyProperties on removal, so it must be one.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.beans.TLcdPropertyChangeEvent;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Property change listener that only weakly references its target object and
 * unregisters itself from the properties once that object has been garbage collected.
 */
abstract class WeakPropertyListener implements PropertyChangeListener {

  private WeakReference target = null;
  private boolean lastAdjusting = false;

  public WeakPropertyListener(Object aObject) {
    target = new WeakReference(aObject);
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    Object object = target.get();
    if (object == null) {
      ((ALcyProperties)aEvent.getSource()).removePropertyChangeListener(this);
    } else {
      final boolean is_adjusting = aEvent instanceof TLcdPropertyChangeEvent && ((TLcdPropertyChangeEvent)aEvent).isAdjusting();
      if (!is_adjusting && acceptsChange(aEvent)) {
        handleChange(aEvent, object);
      }
      // Updated after handling, so during handleChange wasLastEventAdjusting reports the previous
      // event; the first non-adjusting event after a run of adjusting events sees true.
      lastAdjusting = is_adjusting;
    }
  }

  public boolean wasLastEventAdjusting() {
    return lastAdjusting;
  }

  protected abstract boolean acceptsChange(PropertyChangeEvent aEvent);

  protected abstract void handleChange(PropertyChangeEvent aEvent, Object aTarget);
}
