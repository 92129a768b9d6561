/*
 * Immutable key that pairs an authority with a numeric code, used to index references in hash
 * maps. Equality and hashing use both fields, and toString gives forms such as "EPSG:4326".
 */
package com.luciad.internal.reference.format;

class ReferenceKey {
  public final String authority;
  public final int code;

  ReferenceKey(String authority, int code) {
    this.authority = authority;
    this.code = code;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ReferenceKey that = (ReferenceKey) o;
    if (code != that.code) return false;
    return authority.equals(that.authority);
  }

  @Override
  public int hashCode() {
    // The authority must not be null, because both equals and hashCode dereference it.
    int result = authority.hashCode();
    result = 31 * result + code;
    return result;
  }

  @Override
  public String toString() {
    return authority + ":" + code;
  }

}
