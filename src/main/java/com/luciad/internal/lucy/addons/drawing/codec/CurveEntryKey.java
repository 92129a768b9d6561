/*
 * A map key that pairs a curve's index with the key that curve's own codec used. This lets the
 * entries of several curves share one map and still be split again by index. equals and hashCode
 * both use the index and the inner key, so two curves that use the same inner key still get
 * different entries.
 */
package com.luciad.internal.lucy.addons.drawing.codec;

class CurveEntryKey {
  private final int index;
  private final Object key;

  public CurveEntryKey(int index, Object key) {
    this.index = index;
    this.key = key;
  }

  public int getIndex() {
    return index;
  }

  public Object getKey() {
    return key;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CurveEntryKey that = (CurveEntryKey) o;

    if (index != that.index) return false;
    // key must not be null, because both equals and hashCode call methods on it.
    if (!key.equals(that.key)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = index;
    // Example: index 2 with an inner key whose hash is 10 gives 31 * 2 + 10 = 72.
    result = 31 * result + key.hashCode();
    return result;
  }
}
