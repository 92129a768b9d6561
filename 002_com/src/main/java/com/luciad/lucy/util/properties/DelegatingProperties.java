package com.luciad.lucy.util.properties;

import com.luciad.internal.lucy.util.Preconditions;

import java.util.Iterator;

/**
 * <p><b>Note that all changes in the delegate properties object will be reflected in {@link DelegatingProperties}.</b></p>
 * Class for, amongst other things, specifying additional functionality on a {@link AbstractProperties} object.
 */
public abstract class DelegatingProperties extends AbstractProperties {

  /**
   * All storage, removal, iteration and copyFrom go to this delegate. Listener registration is not
   * forwarded, so this object's own listeners only fire on events it raises itself.
   */
  private final AbstractProperties delegate;

  protected DelegatingProperties(AbstractProperties aProperties) {
    // The delegate is required, since every storage call is forwarded to it.
    Preconditions.checkNotNull(aProperties, "Given ALcyProperties must not be null");
    delegate = aProperties;
  }

  /**
   * Returns the underlying {@link AbstractProperties delegate} which provides the actual implementation.
   *
   * @return the underlying {@link AbstractProperties delegate} which provides the actual implementation.
   */
  public AbstractProperties getProperties() {
    return delegate;
  }

  @Override
  protected Object getRawValue(String aKey) {
    return delegate.getRawValue(aKey);
  }

  @Override
  protected void setRawValue(String aKey, Object aValue) {
    delegate.setRawValue(aKey, aValue);
  }

  @Override
  public void remove(String aKey) {
    delegate.remove(aKey);
  }

  /**
   * Copying goes straight to the delegate, so batching is applied on the delegate's events.
   */
  @Override
  public void copyFrom(AbstractProperties aProperties) {
    delegate.copyFrom(aProperties);
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public boolean containsKey(String aKey) {
    return delegate.containsKey(aKey);
  }

  @Override
  public Iterator<String> keyIterator() {
    return delegate.keyIterator();
  }

  @Override
  public void clear() {
    delegate.clear();
  }
}
