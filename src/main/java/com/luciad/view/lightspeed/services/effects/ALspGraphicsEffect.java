package com.luciad.view.lightspeed.services.effects;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class for a graphical effect that can be added and removed from a view.
 */
public abstract class ALspGraphicsEffect {

  /**
   * Effects start out visible; this flag is the only state that equality and hashing look at here.
   */
  private boolean visible = true;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  protected ALspGraphicsEffect() {
  }

  /**
   * Adds a listener that is notified whenever one of the provided properties changes.
   *
   * @param aListener the listener to add.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a listener that was previously added to receive change notification on the provided properties.
   *
   * @param aListener the listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Returns whether this effect is applied to the view.
   *
   * @return true if the effect is applied
   */
  public boolean isEnabled() {
    return visible;
  }

  /**
   * Sets whether this effect is applied to the view. Listeners get an "enabled" property change.
   *
   * @param aEnabled true to apply the effect
   */
  public void setEnabled(boolean aEnabled) {
    boolean old = visible;
    visible = aEnabled;
    firePropertyChange("enabled", old, aEnabled);
  }

  /**
   * Notifies the listeners of a change of one of the properties of this effect.
   */
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    changeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Comparison ignores the PropertyChangeListener.
   *
   * @param o object to compare
   * @return a boolean
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class comparison, so instances of different subclasses are never equal even with the
    // same visibility.
    if (o == null || getClass() != o.getClass()) return false;

    ALspGraphicsEffect that = (ALspGraphicsEffect) o;

    if (visible != that.visible) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses only the visible flag, matching equals, so equal effects always hash the same.
    return (visible ? 1 : 0);
  }
}
