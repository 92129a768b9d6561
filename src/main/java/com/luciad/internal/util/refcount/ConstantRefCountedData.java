package com.luciad.internal.util.refcount;

/**
 * An implementation of a RefCountedValue that has a static value
 * and will never be destroyed.
 */
public class ConstantRefCountedData<T> implements RefCountedValue<T> {

  // Static value.
  private final T value;

  /**
   * Retain and release do nothing, so the value outlives any number of releases and dispose never
   * happens.
   */
  public ConstantRefCountedData(T aValue) {
    value = aValue;
  }

  @Override
  public void retain() {
    // Nothing.
  }

  @Override
  public void release(Object aOptionalData) {
    // Nothing.
  }

  @Override
  public boolean tryRetain() {
    // Always retainable.
    return true;
  }

  @Override
  public T getValue() {
    return value;
  }

  @Override
  public int getRefCount() {
    return 0;
  }
}
