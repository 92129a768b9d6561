/*
 * Stores per-key property values that override subclass-supplied defaults, and notifies listeners
 * when they change. putValue writes into a map, wrapping null in a sentinel so a stored null
 * differs from an absent key; getValue reads the map first and falls back to getDefaultValue.
 * ProxyListener forwards change events from another object to a weakly referenced holder, dropping
 * that key's override so the new value shows through.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holder for settable properties.
 * <p/>
 * For each key, a default value, and an 'alternative' value can be configured.
 * An alternative value for a key, if set, overrides the default value.
 */
abstract class PropertyValueHolder {
  /**
   * Sentinel stored in place of null, because HashMap.get returns null both for a missing key and
   * for a null value.
   */
  private static final Object NULL = new Object();

  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

  private final Map<String, Object> values = new HashMap<String, Object>();

  public PropertyValueHolder() {
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener( aPropertyChangeListener );
  }

  public Object getValue(String aKey) {
    if (isStoredKey( aKey )) {
      Object alternateValue = values.get( aKey );
      if (alternateValue != null) {
        // The sentinel marks an explicit null override, so null is returned instead of the
        // default.
        return alternateValue == NULL ? null : alternateValue;
      }

      return getDefaultValue( aKey );
    }
    else {
      return getDefaultValue( aKey );
    }
  }

  /**
   * Return the default value for the given key.
   * @param aKey The key to obtain the default value for.
   * @return The default value for the given key.
   */
  protected abstract Object getDefaultValue(String aKey);

  protected abstract void putDefaultValue(String aKey, Object aValue);

  private boolean isStoredKey(String aKey) {
    // always store
    return true;
  }

  public void putValue(String aKey, Object aValue) {
    if (isStoredKey( aKey )) {
      // The old value is read before the put so the event reports the effective prior value,
      // including a default.
      Object oldValue = getValue( aKey );
      Object internalValue = aValue == null ? NULL : aValue;
      values.put( aKey, internalValue );
      propertyChangeSupport.firePropertyChange( aKey, oldValue, aValue );
    }
    else {
      putDefaultValue( aKey, aValue );
    }
  }

  public static abstract class ProxyListener implements PropertyChangeListener {
    private WeakReference<PropertyValueHolder>  proxyRef;

    public ProxyListener( PropertyValueHolder aProxyActiveSettable ) {
      proxyRef = new WeakReference<PropertyValueHolder>( aProxyActiveSettable );
    }

    public abstract void removePropertyChangeListener(Object aDelegee, PropertyChangeListener aProxyListener);

    @SuppressWarnings("unchecked")
    public void propertyChange(PropertyChangeEvent evt) {
      PropertyValueHolder proxy = proxyRef.get();
      // Once the holder has been garbage collected, the subclass hook is asked to detach this
      // listener from the event source.
      if ( proxy == null ) {
        Object delegee = evt.getSource();
        removePropertyChangeListener( delegee, this );
        return;
      }

      String propertyName = evt.getPropertyName();
      // Removing the override lets the default show again; a removed entry becomes the reported
      // old value, otherwise the event's own old value is used.
      Object oldValue = proxy.values.remove( propertyName );

      if ( oldValue == NULL ) {
        oldValue = null;
      }
      else if ( oldValue == null ) {
        oldValue = evt.getOldValue();
      }

      proxy.propertyChangeSupport.firePropertyChange(
          propertyName,
          oldValue,
          evt.getNewValue()
      );
    }
  }

}
