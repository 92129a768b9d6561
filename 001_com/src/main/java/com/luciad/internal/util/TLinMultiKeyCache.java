/*
 * Caches values under a composite key built from a list of objects, some held strongly and some
 * only weakly, and checks each hit against a second list of validation objects. put and get both
 * turn a ReferenceList into a KeyList whose weak members are wrapped in KeyReferences that are
 * registered on one shared queue and carry the KeyList they belong to. Each cache access first
 * drains that queue and drops the entries whose weak objects were collected. A hit counts only if
 * the validation list equals the one stored by put.
 */
package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TLinMultiKeyCache<T> {

  private HashMap<KeyList<Object>, CacheValue<T>> cache = new HashMap<KeyList<Object>, CacheValue<T>>();
  private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();

  public void put(ReferenceList aKeys, ReferenceList aValidationList, T aValue) {
    KeyList<Object> keys = createKeys(aKeys);
    getCache().put(keys, new CacheValue<T>(aValue, createValidationList(keys, aValidationList)));
  }

  public T get(ReferenceList aKeys, ReferenceList aValidationList) {
    KeyList<Object> keys = createKeys(aKeys);
    CacheValue<T> value = getCache().get(keys);
    // Returns null on a miss and also when the validation objects differ from those given to put,
    // e.g. in a different order or after one was collected.
    return value != null && value.isValid(createValidationList(keys, aValidationList)) ? value.value : null;
  }

  private HashMap<KeyList<Object>, CacheValue<T>> getCache() {
    purgeCollectedKeys();
    return cache;
  }

  private void purgeCollectedKeys() {
    KeyReference e;
    while ((e = (KeyReference) referenceQueue.poll()) != null) {
      cache.remove(e.getKeys());
    }
  }

  public static class ReferenceList {
    private ArrayList<Object> strongReferences = new ArrayList<Object>();
    private ArrayList<Object> weakReferences = new ArrayList<Object>();

    public void add(Object aReference) {
      add(aReference, true);
    }

    public void add(Object aReference, boolean aStrongReference) {
      if (aStrongReference) {
        strongReferences.add(aReference);
      } else {
        weakReferences.add(aReference);
      }
    }

    public void reset() {
      strongReferences.clear();
      weakReferences.clear();
    }
  }

//==============================================================================
// Private methods
//==============================================================================

  private KeyList<Object> createKeys(ReferenceList aReferenceList) {
    KeyList<Object> keys = new KeyList<Object>();

    // Strong members come first and weak wrappers after, so the same objects split differently
    // between strong and weak give a different key.
    keys.addAll(aReferenceList.strongReferences);


    for (Object parameter : aReferenceList.weakReferences) {
      keys.add(new KeyReference(parameter, keys, referenceQueue));
    }

    return keys;
  }

  private ParameterList createValidationList(KeyList<Object> aKeys, ReferenceList aReferenceList) {
    ParameterList parameters = new ParameterList();

    parameters.addAll(aReferenceList.strongReferences);
    for (Object parameter : aReferenceList.weakReferences) {
      // The wrappers stored by put are queued with the entry's key list, so collecting a weak
      // validation object also removes that entry on the next access.
      parameters.add(new KeyReference(parameter, aKeys, referenceQueue));
    }

    return parameters;
  }

//==============================================================================
// Inner classes
//==============================================================================

  private class KeyList<E> extends ArrayList<E> {
  }

  private class ParameterList<E> extends ArrayList<E> {
  }

  private class CacheValue<T> {

    private T value;
    @SuppressWarnings({"MismatchedReadAndWriteOfArray"})
    private ParameterList validationList;

    private CacheValue(T aValue, ParameterList aValidationList) {
      value = aValue;
      validationList = aValidationList;
    }

    public boolean isValid(ParameterList aParams) {
      return aParams.equals(validationList);
    }
  }

  private class KeyReference<U> extends WeakReference<U> {
    private int hash;
    private KeyList<Object> keys;

    public KeyReference(U referent, KeyList<Object> aList, ReferenceQueue<? super U> aQueue) {
      super(referent, aQueue);
      // The hash is taken now so the key keeps a stable hash after the referent is collected; a
      // null weak reference throws NullPointerException here.
      hash = referent.hashCode();
      keys = aList;
    }

    @Override
    public int hashCode() {
      return hash;
    }

    @Override
    public boolean equals(Object obj) {
      // Compares referents, so a fresh wrapper of an equal object matches a stored one; once the
      // referent is gone it equals nothing, not even itself.
      U u = get();
      obj = obj instanceof KeyReference ? ((KeyReference) obj).get() : obj;
      return u != null && u.equals(obj);
    }

    public KeyList<Object> getKeys() {
      return keys;
    }

  }
}
