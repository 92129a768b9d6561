/*
 * Value key made of a name string and a type string. Two keys are equal only when both strings are
 * equal. hashCode combines the same two fields, so equal keys hash alike and work as map keys.
 */
package com.luciad.internal.imaging.engine.opencl;

class CacheKey {
  private final String keyName;
  private final String keyType;

  public CacheKey(String keyName, String keyType) {
    this.keyName = keyName;
    this.keyType = keyType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CacheKey)) {
      return false;
    }
    CacheKey that = (CacheKey) o;
    if (!this.keyType.equals(that.keyType)) {
      return false;
    }
    if (!this.keyName.equals(that.keyName)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = keyName.hashCode();
    result = 31 * result + keyType.hashCode();
    return result;
  }
}
