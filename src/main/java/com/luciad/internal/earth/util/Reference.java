package com.luciad.internal.earth.util;

/**
 * Object wrapper that allows to create reference semantics for an arbitrary object.
 * <params><param name="T">the type of object to store.</param></params>
 */
public class Reference<T> {

  private T value;

  /**
   * Creates a new instance with specified value.
   *
   * @param aT the value being wrapped.
   */
  public Reference(T aT) {
    this.value = aT;
  }

  /**
   * @return The wrapped value.
   */
  public T get() {
    return this.value;
  }

  /**
   * Changes the value being wrapped.
   *
   * @param aT the new value.
   */
  public void set(T aT) {
    this.value = aT;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass rather than instanceof, so a subclass never equals a plain Reference.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Reference that = (Reference) o;

    // Two Reference objects holding null are equal, and match hashCode 0.
    if (value != null ? !value.equals(that.value) : that.value != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The hash follows the mutable value, so a Reference changed by set while stored in a hash set
    // or map becomes unfindable.
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "TLcdReference{" +
           "fT=" + value +
           '}';
  }

}
