/*
 * Value key that pairs a TextureManager owner with a name: two keys are equal only when both
 * owners and both names are equal, so one name under two owners gives two different keys.
 */
package com.luciad.internal.view.mesh;

class CacheKey {
  private final TextureManager owner;
  final String name;

  public CacheKey( TextureManager aOwner, String aName ) {
    owner = aOwner;
    name = aName;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    CacheKey other = (CacheKey) o;

    if ( !owner.equals( other.owner ) ) {
      return false;
    }
    return name.equals( other.name );

  }

  @Override
  public int hashCode() {
    // Both fields must be non-null, because equals and hashCode dereference them.
    int result = owner.hashCode();
    result = 31 * result + name.hashCode();
    return result;
  }
}
