/*
 * Wraps one value in the counting of AbstractRefCounted, which starts at 1; because dispose does
 * nothing, reaching zero only makes later retain and release calls throw.
 */
package com.luciad.internal.util.refcount;

/**
 * An implementation of a simple RefCountedValue.
 */
public class SimpleRefCountedData<T> extends AbstractRefCounted implements RefCountedValue<T> {

  // Static data.
  private final T data;

  public SimpleRefCountedData(T aData) {
    data = aData;
  }

  @Override
  protected void dispose(Object aResource) {
    // Nothing.
  }

  @Override
  public T getValue() {
    return data;
  }

  @Override
  public String toString() {
    return "SimpleRefCountedData{" +
           "RefCount=" + getRefCount() +
           ",Data=" + data +
           '}';
  }

  /**
   * Equality and hash code use only the held data and ignore the count, so a released holder
   * equals a live one with equal data.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SimpleRefCountedData)) {
      return false;
    }

    SimpleRefCountedData that = (SimpleRefCountedData) o;

    if (data != null ? !data.equals(that.data) : that.data != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return data != null ? data.hashCode() : 0;
  }
}
