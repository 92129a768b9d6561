package com.luciad.beans;

import java.beans.PropertyChangeEvent;

/**
 * <code>TLcdPropertyChangeEvent</code> adds an "adjusting" flag to the standard
 * <code>PropertyChangeEvent</code>. The "adjusting" flag can be used to indicate
 * whether the property change should be considered as a final change or an
 * intermediate one. For example, when dragging a slider, the property whose value
 * is set by the slider can have <code>adjusting</code> set to true to indicate that
 * the user is currently dragging the slider.  When the user releases the slider,
 * <code>adjusting</code> can be set to false to indicate the slider has reached
 * the final value.
 *
 */
public class TLcdPropertyChangeEvent extends PropertyChangeEvent {
  private boolean adjusting = false;

  /**
   * Constructs a <code>PropertyChangeEvent</code> object with <code>adjusting</code>
   * flag.
   *
   * @param aSource         The bean that fired the event.
   * @param aPropertyName   The property's name.
   * @param aOldValue       The property's previous value.
   * @param aNewValue       The property's new value.
   * @param aAdjusting      Whether the change is being adjusted or not.
   */
  public TLcdPropertyChangeEvent( Object aSource, String aPropertyName,
                                  Object aOldValue, Object aNewValue,
                                  boolean aAdjusting ) {
    super( aSource, aPropertyName, aOldValue, aNewValue );
    // The adjusting flag is fixed once set; the class exposes no setter.
    adjusting = aAdjusting;
  }

  /**
   * Indicates whether the property change has been finalized.
   *
   * @return  <code>true</code> if the property change is being adjusted and
   *          not been finalized,
   *          <code>false</code> if the change was done and that the property
   *          change should be considered final.
   */
  public boolean isAdjusting() {
    return this.adjusting;
  }

  /**
   * Returns a string describing this property change and whether it's adjusting.
   *
   * @return a string describing us.
   */
  public String toString() {
    // Neither the source nor the property name appears in this text.
    return getClass().getName() + ":property changed: [" + getOldValue() + "] -> [" + getNewValue() + "], is adjusting [" + isAdjusting() + "]";
  }
}
