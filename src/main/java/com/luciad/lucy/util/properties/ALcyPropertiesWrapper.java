/*
 * Forwards storage access, removal, size, key listing, clearing and putAll(ALcyProperties) to the
 * wrapped properties, so typed get and put convert in the wrapper and then read and write the
 * wrapped storage. Listener registration is inherited, so listeners added to the wrapper go to the
 * wrapper's own change support.
 */
package com.luciad.lucy.util.properties;

import com.luciad.internal.lucy.util.TLinCheck;

import java.util.Iterator;

public abstract class ALcyPropertiesWrapper extends ALcyProperties {

  private final ALcyProperties properties;

  protected ALcyPropertiesWrapper(ALcyProperties aProperties) {
    TLinCheck.checkNotNull(aProperties, "Given ALcyProperties must not be null");
    this.properties = aProperties;
  }

  public ALcyProperties getProperties() {
    return this.properties;
  }

  @Override
  protected Object getImpl(String aKey) {
    return this.properties.getImpl(aKey);
  }

  @Override
  protected void putImpl(String aKey, Object aValue) {
    this.properties.putImpl(aKey, aValue);
  }

  @Override
  public void remove(String aKey) {
    this.properties.remove(aKey);
  }

  @Override
  public void putAll(ALcyProperties aFromNode) {
    // The adjusting flag set during this copy is the wrapped instance's, not the wrapper's.
    this.properties.putAll(aFromNode);
  }

  @Override
  public int size() {
    return this.properties.size();
  }

  @Override
  public boolean containsKey(String aKey) {
    return this.properties.containsKey(aKey);
  }

  @Override
  public Iterator<String> keys() {
    return this.properties.keys();
  }

  @Override
  public void clear() {
    this.properties.clear();
  }

}
