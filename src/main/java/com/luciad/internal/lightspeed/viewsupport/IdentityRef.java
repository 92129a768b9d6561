/*
 * Holds a value and equals another IdentityRef only when both hold the very same instance; the
 * hash comes from the value's own hashCode, which such refs share.
 */
package com.luciad.internal.lightspeed.viewsupport;

public class IdentityRef<T> implements ValueRef<T>{

  private final T value;

  public IdentityRef( T aValue ) {
    value = aValue;
  }

  @Override
  public boolean equals( Object aOther ) {
    return
    this == aOther
    || (aOther instanceof IdentityRef
        && value == ((IdentityRef<?>)aOther).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public T get() {
    return value;
  }

}
