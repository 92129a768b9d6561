package com.luciad.beans;

import java.beans.PropertyChangeEvent;

/**
 * Tagged version of the java.beans.PropertyChangeEvent.<p>
 * 
 * Besides the adjusting flag ({@code isAdjusting} boolean) the other information typically provided
 * by the java.beans.PropertyChangeEvent is being reported.
 * @see java.beans.PropertyChangeEvent
 */
@Deprecated
public class TLcdPropertyChangeEvent extends PropertyChangeEvent {

  private boolean adjusting = false;

  /**
   * Constructs a new tagged PropertyChangeEvent instance.
   * @param aSource The PropertyChangeEvent's source object.
   * @param aPropertyName The propertyName that was changed.
   * @param aOldValue The old value of the property.
   * @param aNewValue The new value of the property.
   * @param aAdjusting The adjusting flag for this property change event.
   * @throws IllegalArgumentException if the source object is null.
   */
  public TLcdPropertyChangeEvent( Object aSource, String aPropertyName, Object aOldValue, Object aNewValue, boolean aAdjusting ) {
    // The superclass constructor rejects a null source with IllegalArgumentException.
    super( aSource, aPropertyName, aOldValue, aNewValue );
    adjusting = aAdjusting;
  }

  /**
   * Get the adjusting flag of this PropertyChangeEvent.
   * The adjusting flag indicates if the object is not completely configured yet
   * (the PropertyChange notification will come soon again).
   * @return Boolean indicating if the event will be fired again.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

  /**
   * Returns a String representation of this PropertyChangeEvent.
   * @return A string representation of the PropertyChangeEvent.
   */
  public String toString() {
    // The property name is not part of this text, only the old and new values and the flag.
    return getClass().getName() + ":property changed: [" + getOldValue() + "] -> [" + getNewValue() + "], is adjusting [" + isAdjusting() + "]";
  }
}
