/*
 * Narrows ArrayKeyMap to Object keys and values, with entryPairs and valuesView yielding
 * ObjectArrayKeyMap children. The withKeys and withoutKeys defaults forward to withKeysNew and
 * withoutKeysNew, so implementors only write those two.
 */
package com.luciad.util.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ObjectArrayKeyMap extends ArrayKeyMap<Object, Object> {

  public ObjectArrayKeyMap withoutKeysNew(Object[] aKeys);

  public ObjectArrayKeyMap withKeysNew(Object[] aKeys);

  @Override
  public Set<? extends Map.Entry<Object, ? extends ObjectArrayKeyMap>> entryPairs();

  @Override
  public Collection<? extends ObjectArrayKeyMap> valuesView();

  // default implementations
  
  @Override
  default public ArrayKeyMap withKeys(Object[] aKeys) {
    return withKeysNew(aKeys);
  }
  
  @Override
  default public ArrayKeyMap withoutKeys(Object[] aKeys) {
    return withoutKeysNew(aKeys);
  }
}
