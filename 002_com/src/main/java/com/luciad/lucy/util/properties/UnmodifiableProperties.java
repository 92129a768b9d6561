package com.luciad.lucy.util.properties;

/**
 * This is a wrapper around an existing {@link ALcyProperties}. It doesn't allow under cover modifications (just like
 * {@link java.util.Collections#unmodifiableMap(java.util.Map)}). However, it does monitor the delegate for changes.
 */
class UnmodifiableProperties extends ALcyPropertiesWrapper {

  public UnmodifiableProperties(ALcyProperties aProperties) {
    super(aProperties);
    // listen to changes of the delegate.
    aProperties.addPropertyChangeListener(new PropertyChangeWatcher());
  }

  @Override
  protected void setRawValue(String aKey, Object aValue) {
    // Every write path in the base class ends here or in remove(), so all typed setters throw as
    // well.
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
  public void putAll(ALcyProperties aProperties) {
    // This must be overridden, because the version in ALcyPropertiesWrapper would modify the
    // delegate.
    throw new UnsupportedOperationException("TLcyUnmodifiableProperties cannot be modified");
  }
}
