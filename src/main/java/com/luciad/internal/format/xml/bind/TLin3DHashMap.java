/*
 * Stores values under a chain of three keys by nesting hash maps three levels deep. put creates
 * any missing inner maps on the way down, while get returns null as soon as a level is absent. The
 * keySet overloads expose the keys of each level, and values flattens every innermost map into one
 * set.
 */
package com.luciad.internal.format.xml.bind;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TLin3DHashMap<T, U, V, W> {

  /**
   * Maps each first key to its second-level map; inner maps are only created by put, so a present
   * key never leads to a null map.
   */
  private Map<T, Map<U, Map<V, W>>> map = new HashMap<>();

  public W get( T aFirstKey, U aSecondKey, V aThirdKey ) {
    Map<U, Map<V, W>> first_map = map.get( aFirstKey );
    if ( first_map != null ) {
      Map<V, W> second_map = first_map.get( aSecondKey );
      if ( second_map != null ) {
        return second_map.get( aThirdKey );
      }
    }
    return null;
  }

  public W put( T aFirstKey, U aSecondKey, V aThirdKey, W aValue ) {
    Map<U, Map<V, W>> first_map = map.get( aFirstKey );
    if ( first_map == null ) {
      first_map = new HashMap<U, Map<V, W>>();
      map.put( aFirstKey, first_map );
    }
    Map<V, W> second_map = first_map.get( aSecondKey );
    if ( second_map == null ) {
      second_map = new HashMap<V, W>();
      first_map.put( aSecondKey, second_map );
    }
    // Returns the value previously stored under the same three keys, or null when there was none.
    return second_map.put( aThirdKey, aValue );
  }

  public Set<T> keySet() {
    return map.keySet();
  }

  public Set<U> keySet( T aFirstKey ) {
    // Expects aFirstKey to have been put before, since the nested lookup is dereferenced directly.
    return map.get( aFirstKey ).keySet();
  }

  public Set<V> keySet( T aFirstKey, U aSecondKey ) {
    return map.get( aFirstKey ).get( aSecondKey ).keySet();
  }

  public Set<W> values() {
    // Collected into a set, so equal values stored under different key triples appear once.
    Set<W> valueSet = new HashSet<W>();

    for ( Map<U, Map<V, W>> firstMap : map.values() ) {
      for ( Map<V, W> secondMap : firstMap.values() ) {
        valueSet.addAll( secondMap.values() );
      }
    }

    return valueSet;
  }
}
