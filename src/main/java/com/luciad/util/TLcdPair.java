package com.luciad.util;

/**
 * Pairs objects together, taking into account if the object is a first object, or a second object in the pair.
 * Class internally used by some LuciadLightspeed classes.
 *
 * @param <K> Type of the first element in the pair.
 * @param <V> Type of the second element in the pair.
 */
public class TLcdPair<K, V> {

  private final K key;
  private final V value;

  /**
   * Create a new pair for the given key and value.
   *
   * @param aKey Key of the pair
   * @param aValue Value of the pair
   */
  public TLcdPair( K aKey, V aValue ) {
    key = aKey;
    value = aValue;
  }

  /**
   * @return The key of the pair
   */
  public K getKey() {
    return key;
  }

  /**
   * @return The value of the pair
   */
  public V getValue() {
    return value;
  }

  /**
   * The hash combines both fields in order, so (a, b) and (b, a) usually differ. Null elements
   * count as 0, matching equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ( ( key == null ) ? 0 : key.hashCode() );
    result = prime * result + ( ( value == null ) ? 0 : value.hashCode() );
    return result;
  }

  @Override
  public boolean equals( Object aObj ) {
    if ( this == aObj ) {
      return true;
    }
    if ( aObj == null ) {
      return false;
    }
    // Exact class comparison keeps equals symmetric if subclasses exist. A subclass instance never
    // equals a plain pair.
    if ( getClass() != aObj.getClass() ) {
      return false;
    }
    TLcdPair<?, ?> other = (TLcdPair<?, ?>) aObj;
    if ( key == null ) {
      if ( other.key != null ) {
        return false;
      }
    } else if ( !key.equals( other.key ) ) {
      return false;
    }
    if ( value == null ) {
      if ( other.value != null ) {
        return false;
      }
    } else if ( !value.equals( other.value ) ) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
