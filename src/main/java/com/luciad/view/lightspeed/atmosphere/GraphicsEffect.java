/*
 * Base for atmosphere effects that report their property changes through one
 * PropertyChangeSupport. Subclasses call firePropertyChange from their setters, and the listeners
 * added through addPropertyChangeListener receive the events. Equality at this level rests on the
 * runtime class alone, and hashCode follows the same rule so that equal effects hash alike.
 */
package com.luciad.view.lightspeed.atmosphere;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A visual effect of a view's atmosphere, such as a light source, the sky colors or the visibility.
 * Changes to its properties are reported to its property change listeners, so that the view can
 * repaint.
 */
public abstract class GraphicsEffect {

  /**
   * Created with the effect itself as source, so each event names the effect that changed; final,
   * so all subclasses share this one listener list.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  protected GraphicsEffect() {
  }

  /**
   * Adds a listener that is told of each change of a property of this effect.
   *
   * @param aListener the listener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a listener that was added with {@link #addPropertyChangeListener}.
   *
   * @param aListener the listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Tells the listeners that a property changed; nothing is fired when both values are equal.
   */
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    propertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Effects hold no state at this level: two effects of the same class are equal here, and
   * subclasses compare their own properties on top of this.
   */
  @Override
  public boolean equals(Object aObject) {
    // getClass rather than instanceof, so a subclass instance never equals an instance of its
    // parent class and the relation stays symmetric.
    return this == aObject || (aObject != null && getClass() == aObject.getClass());
  }

  @Override
  public int hashCode() {
    // Matches equals: two effects of one class are equal there and get the same class hash here. A
    // subclass that compares its own properties in equals must override this too, to keep the pair
    // consistent.
    return getClass().hashCode();
  }
}
