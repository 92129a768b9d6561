package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.util.Map;

/**
 * Map that stores soft references to values.
 * The keys are held by strong references.
 */
public class SoftReferenceMap<K, V> extends ReferenceMap<K, V> {

  public SoftReferenceMap() {
  }

  public SoftReferenceMap( Map<K, V> aMap ) {
    super( aMap );
  }

  @Override
  protected ReferenceEntry<K, V> createEntry( K aKey, V aValue, ReferenceQueue<? super V> aReferenceQueue ) {
    // Values are soft references, so they may be cleared under memory pressure while keys stay.
    return new SoftReferenceEntry<K, V>( aKey, aValue, aReferenceQueue );
  }

}
