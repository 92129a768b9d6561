package com.luciad.lucy.util.properties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Unmodifiable view on a set of properties. The wrapped properties are not copied.
 * <p/>
 * Modifying the wrapped properties after wrapping them is treated as an error.
 */
class UnmodifiableProperties extends ALcyPropertiesWrapper {
  public UnmodifiableProperties(ALcyProperties aProperties) {
    super(aProperties);
    // The guard stays registered on the wrapped properties for their whole lifetime, so any later
    // change to them throws from inside the event notification.
    aProperties.addPropertyChangeListener(new ModificationGuard());
  }

  @Override
  protected void putImpl(String aKey, Object aNewValue) {
    // Every write path throws, so the view only reflects content present at wrap time.
    throw new UnsupportedOperationException("TLcyUnmodifiableProperties cannot be modified");
  }

  @Override
  public void remove(String aKey) {
    throw new UnsupportedOperationException("TLcyUnmodifiableProperties cannot be modified");
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException("TLcyUnmodifiableProperties cannot be modified");
  }

  @Override
  public void putAll(ALcyProperties aFromNode) {
    throw new UnsupportedOperationException("TLcyUnmodifiableProperties cannot be modified");
  }

  /**
   * Prevent modifications of the original properties.
   */
  private static class ModificationGuard implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      // Thrown from within the modifier's event dispatch, so the change itself has already
      // happened when this fails.
      throw new IllegalStateException("The properties [" + evt.getSource() + "] were modified " +
                                      "but were also wrapped to be unmodifiable.");
    }
  }
}
