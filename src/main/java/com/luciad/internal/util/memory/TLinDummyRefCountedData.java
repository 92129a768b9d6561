/*
 * Implements the reference-counting contract as a no-op around one fixed value, so code written
 * for counted resources can take a value that must never be freed.
 */
package com.luciad.internal.util.memory;

/**
 * Holder for a shared placeholder value that is never released: retaining and releasing it do not
 * change anything, so one instance can be handed out to any number of users.
 */
public class TLinDummyRefCountedData<T> implements ILinRefCountedData<T> {

  private final T fData;

  public TLinDummyRefCountedData(T aData) {
    fData = aData;
  }

  public T getData() {
    return fData;
  }

  public void retain() {
    // the placeholder is never released, so there is nothing to count
  }

  public void release(Object aContext) {
    // the placeholder is never released
  }

  public boolean tryRetain() {
    return true;
  }

  public int getReferenceCount() {
    // A constant count of one, which never reaches zero however many releases come.
    return 1;
  }

  @Override
  public String toString() {
    return "DummyRefCountedData{" +
        "Data=" + fData +
        '}';
  }
}
