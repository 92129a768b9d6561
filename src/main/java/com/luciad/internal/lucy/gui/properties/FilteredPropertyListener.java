package com.luciad.internal.lucy.gui.properties;

import com.luciad.beans.TLcdPropertyChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A specialized {@link PropertyChangeListener} that restricts the properties to which it reacts.
 * Implementations will be notified of a selection of properties in a batch, since usually,
 * several changes fire in a row.
 */
public abstract class FilteredPropertyListener implements PropertyChangeListener {
  private static final Predicate<String> nullNamePredicate = Objects::isNull;
  private static final Predicate<String> nonNullNamePredicate = nullNamePredicate.negate();

  private final Predicate<String> propertyNameFilter;

  /**
   * Null between batches. It is created on the first accepted event and dropped after each fire. A
   * later value for the same name overwrites the earlier one.
   */
  private Map<String, Object> pendingValues;

  protected FilteredPropertyListener() {
    // Accepts every name, null included.
    this(name -> true);
  }

  /**
   * Constructor
   *
   * @param aPropertyNameValidator predicate that validates property names; only matching properties are responded to.
   */
  protected FilteredPropertyListener(Predicate<String> aPropertyNameValidator) {
    propertyNameFilter = aPropertyNameValidator;
  }

  /**
   * Constructor
   *
   * @param aAcceptNullValues            whether null property names should be accepted
   * @param aNonNullPropertyNamesValidator an additional predicate to exclude specific property names to respond to
   */
  protected FilteredPropertyListener(boolean aAcceptNullValues, Predicate<String> aNonNullPropertyNamesValidator) {
    // In both branches the extra predicate never receives a null name, so it may call methods on
    // it. Null passes the or branch untested and fails the and branch before the predicate runs.
    propertyNameFilter = aAcceptNullValues ?
                         nullNamePredicate.or(aNonNullPropertyNamesValidator) :
                         nonNullNamePredicate.and(aNonNullPropertyNamesValidator);
  }

  /**
   * Collects property change events with a valid property name to a batch of properties.
   * <p>
   * The collection happens until an event that is not a {@link TLcdPropertyChangeEvent} signalling adjustment
   * is encountered. A non-adjusting {@link TLcdPropertyChangeEvent} with an invalid property name also ends the batch.
   * In both cases, {@link #firePropertiesChanged(PropertyChangeEvent, Map)} is invoked and the internal buffer cleared.
   * </p>
   *
   * @param evt the received {@link PropertyChangeEvent}
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Events are dropped, not buffered, while inactive. A batch already in progress is kept and
    // fires with the next accepted non-adjusting event.
    if (!isActive()) {
      return;
    }

    String name = evt.getPropertyName();
    boolean validPropertyName = propertyNameFilter.test(name);

    // A non-adjusting event with an invalid property name ends an adjusting sequence of property events.
    // Notify listeners that the pending changes can be processed and clear state.
    if (!validPropertyName && evt instanceof TLcdPropertyChangeEvent && !((TLcdPropertyChangeEvent) evt).isAdjusting()) {
      // With no pending values this falls through and does nothing, so a rejected event never
      // fires on its own.
      if (pendingValues != null && !pendingValues.isEmpty()) {
        firePropertiesChanged(evt, pendingValues);
        clear();
        return;
      }
    }
    if (validPropertyName) {
      // If the name is valid (which may be null), collect the value and process the batch unless still adjusting.
      if (pendingValues == null) {
        pendingValues = new HashMap<>();
      }
      // A null name is a valid key when the filter accepts it.
      pendingValues.put(name, evt.getNewValue());
      // Only adjusting TLcdPropertyChangeEvents keep buffering. A plain PropertyChangeEvent always
      // flushes the batch immediately.
      if (evt instanceof TLcdPropertyChangeEvent && ((TLcdPropertyChangeEvent) evt).isAdjusting()) {
        return;
      }
      firePropertiesChanged(evt, pendingValues);
      clear();
    }
  }

  /**
   * Subclasses should process the provided property changes as a batch
   *
   * @param aLastReceivedPropertyChangeEvent the last {@link PropertyChangeEvent} provided to {@link #propertyChange(PropertyChangeEvent)}
   * @param aPropertyNamesAndNewValuesMap    the collected property names and values since the last {@link #firePropertiesChanged(PropertyChangeEvent, Map)} execution.
   */
  protected abstract void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap);

  /**
   * Clears the internal state of this listener.
   */
  private void clear() {
    pendingValues = null;
  }

  /**
   * Whether the listener should react to received property change events.
   * <p>
   * Subclasses may override for more fine-grained control.
   * </p>
   *
   * @return whether the listener should react to received property change events.
   * @implNote By default, this returns {@code true}.
   */
  protected boolean isActive() {
    return true;
  }
}
