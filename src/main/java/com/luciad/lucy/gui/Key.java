/*
 * Pairs a name with an optional value, and compares and hashes instances by both fields so that
 * they can be used as map or set keys.
 */
package com.luciad.lucy.gui;

final class Key {

  final String name;
  final Object value;

  Key( String aName, Object aValue ) {
    name = aName;
    value = aValue;
  }

  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    final Key key = (Key) o;

    // A null value matches only another null value; name must not be null, or equals and hashCode
    // throw.
    return ( value == null ? key.value == null : value.equals( key.value ) ) && name.equals( key.name );
  }

  public String toString() {
    return "Key[" + name + "," + value + "]";
  }

  public int hashCode() {
    int result = value != null ? value.hashCode() : 0;
    result = 31 * result + name.hashCode();
    return result;
  }

}
