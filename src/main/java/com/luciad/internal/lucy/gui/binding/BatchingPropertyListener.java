package com.luciad.internal.lucy.gui.binding;

import com.luciad.beans.TLcdPropertyChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * <p>
 * A property change listener that batches multiple consecutive changes into a single logical change.
 * </p>
 * <p>
 * The new values of accepted properties are collected while the change is still adjusting, and dispatched together once it no longer is.
 * A non-adjusting change of a property that is not accepted also dispatches the values collected so far.
 * </p>
 */
public abstract class BatchingPropertyListener implements PropertyChangeListener {

  private static final Predicate<String> nullPredicate = Objects::isNull;
  private static final Predicate<String> nonNullPredicate = nullPredicate.negate();

  private final Predicate<String> filter;
  private Map<String, Object> pendingValues;

  protected BatchingPropertyListener() {
    this(property -> true);
  }

  protected BatchingPropertyListener(Predicate<String> filter) {
    this.filter = filter;
  }

  protected BatchingPropertyListener(boolean includeNullKey, Predicate<String> filter) {
    // With includeNullKey, a null name is always accepted. Without it, a null name is rejected
    // before filter runs, so filter never sees null. The other constructors pass null names to
    // filter unchanged.
    this.filter = includeNullKey ? nullPredicate.or(filter) : nonNullPredicate.and(filter);
  }

  /**
   * Precondition to allow this listener to process events.
   */
  protected boolean isActive() {
    return true;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // While inactive, events are dropped and values already collected are kept.
    if (!isActive()) {
      return;
    }

    String property = evt.getPropertyName();
    boolean accept = filter.test(property);

    // a non-adjusting change of another property flushes the values collected so far
    if (!accept && evt instanceof TLcdPropertyChangeEvent && !((TLcdPropertyChangeEvent) evt).isAdjusting()
        && pendingValues != null && !pendingValues.isEmpty()) {
      // The dispatched event is the unaccepted one that ended the batch. Plain
      // PropertyChangeEvents of unaccepted properties never flush.
      dispatch(evt, pendingValues);
      clear();
      return;
    }

    if (accept) {
      if (pendingValues == null) {
        pendingValues = new HashMap<>();
      }
      // A repeated property keeps its last value. Example: adjusting a=1, adjusting b=2, then
      // non-adjusting a=3 dispatches {a=3, b=2}.
      pendingValues.put(property, evt.getNewValue());

      // keep collecting while the change is still adjusting
      if (evt instanceof TLcdPropertyChangeEvent && ((TLcdPropertyChangeEvent) evt).isAdjusting()) {
        return;
      }
      // A plain PropertyChangeEvent of an accepted property dispatches at once. Either way,
      // dispatch never receives an empty map.
      dispatch(evt, pendingValues);
      clear();
    }
  }

  private void clear() {
    // The map is dropped rather than cleared, so the one handed to dispatch is never touched
    // again.
    pendingValues = null;
  }

  protected abstract void dispatch(PropertyChangeEvent evt, Map<String, Object> values);
}
