/*
 * Holds one value under the inherited reference count, which starts at 1; when it reaches zero
 * nothing is freed, so later retain calls just fail. Equality and hash depend on the value alone.
 */
package com.luciad.internal.util.memory;

public class TLinSimpleRefCountedData<T> extends ALinReferenceCounted implements ILinRefCountedData<T> {

  private final T fData;

  public TLinSimpleRefCountedData(T aData) {
    fData = aData;
  }

  public T getData() {
    return fData;
  }

  protected void doRelease(Object aContext) {
    // nothing to do
  }

  @Override
  public String toString() {
    return "SimpleRefCountedData{" +
        "RefCount=" + getReferenceCount() +
        ",Data=" + fData +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLinSimpleRefCountedData)) {
      return false;
    }

    TLinSimpleRefCountedData that = (TLinSimpleRefCountedData) o;

    // Two holders with null values are equal, and counts are ignored, so a released holder still
    // equals a live one with the same value.
    if (fData != null ? !fData.equals(that.fData) : that.fData != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return fData != null ? fData.hashCode() : 0;
  }
}
