package com.luciad.util;

import java.beans.PropertyChangeListener;

/**
 * An object to which <code>PropertyChangeListener</code>s can be added,
 * just like a <code>javabean</code>.
 */
public interface ILcdPropertyChangeSource {

  /**
   * Registers a listener that is notified when the properties are modified.
   *
   * @param aListener the listener.
   * @see java.beans.PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * The opposite of the addPropertyChangeListener, this method
   * removes the listener again.
   * <p>
   * This method will do nothing when the listener is not registered.
   * </p>
   *
   * @param aListener the listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener);

}
