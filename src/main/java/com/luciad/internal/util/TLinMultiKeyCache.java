package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Basic implementation of a cache which uses a list of multiple keys to refer to an object.
 * <p/>
 * A classic utilization scenario for this class occurs when users want to construct
 * a new interface based on one or more given interfaces. To allow fast and reliable
 * access to such a new interface, users can create and insert a single instance of
 * the new interface into this cache. The latter can then be accessed and reused based
 * on the given interfaces.
 */
public class TLinMultiKeyCache<T> {
  // Underlying map.
  private HashMap<KeyList<Object>, CacheEntry<T>> cache = new HashMap<KeyList<Object>, CacheEntry<T>>();
  /**
   * Weak keys are registered here; once collected, their entry is removed the next time a public
   * method goes through cleanedCache().
   */
  private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();

  /**
   * Puts the given value with the given list of keys in the cache. Keys that were added
   * as weak references to the list are held through weak references, preventing those
   * keys from getting a strong reference from within the cache.
   * @param aKeys a list containing all the keys for this value. Retrieving this value from
   *              the cache can only happen with references contained in this list, either
   *              strong or weak.
   * @param aValue the cached value
   */
  public void put(ReferenceList aKeys, T aValue) {
    // Replaces any entry with equal keys. The entry gets an empty validation list, so get with a
    // non-empty validation list will not return it.
    cleanedCache().put(createKeys(aKeys), new CacheEntry<T>(aValue, new ValidationList()));
  }

  /**
   * Puts the given value with the given list of keys and the validation list in the cache.
   * @param aKeys a list containing all the keys for this value. Retrieving this value from
   *              the cache can only happen with references contained in this list, either
   *              strong or weak.
   * @param aValidationList a list containing all the keys for this value that must still
   *                        be present to indicate that the value can be retrieved from
   *                        the cache. The values in this list are ONLY used for validation
   *                        of this cache entry. Retrieving this value is NOT possible with
   *                        these references. The elements of this list should also be part
   *                        of {@code aKeys}. If one of the elements of this list gets garbage
   *                        collected, this cache considers the cache entry as invalidated and
   *                        removes the value. Regular use of this class doesn't thus require
   *                        invalidating and rebuilding the cache manually.
   * @param aValue the cache value
   */
  public void put(ReferenceList aKeys, ReferenceList aValidationList, T aValue) {
    KeyList<Object> keys = createKeys(aKeys);
    // Validation references are tied to the entry's key list, so collecting a validation object
    // removes this entry even though it is not part of the key.
    cleanedCache().put(keys, new CacheEntry<T>(aValue, createValidationList(keys, aValidationList)));
  }

  /**
   * Tries to find and retrieve a value in the cache by all the references contained
   * in the reference list.  If no value is found, {@code null} is returned.
   * @param aKeys the keys to retrieve the value
   * @return the cacked value, or {@code null} if no items was found.
   */
  public T get(ReferenceList aKeys) {
    CacheEntry<T> value = cleanedCache().get(createKeys(aKeys));
    return value != null ? value.value : null;
  }

  /**
   * Tries to find and retrieve a value in the cache by all the references contained
   * in the reference list.  If no value is found, {@code null} is returned.
   * @param aKeys the keys to retrieve the value
   * @param aValidationList additional list to validate the value
   * @return the cacked value, or {@code null} if no items was found.
   */
  public T get(ReferenceList aKeys, ReferenceList aValidationList) {
    KeyList<Object> keys = createKeys(aKeys);
    CacheEntry<T> value = cleanedCache().get(keys);
    // Validation lists are compared element by element and in order: strong references first, then
    // weak ones by referent.
    return value != null && value.matches(createValidationList(keys, aValidationList)) ? value.value : null;
  }

  /**
   *  Removes all items in the cache.
   */
  public void clear() {
    cleanedCache().clear();
  }

  /**
   * Returns the number of items in the cache.
   * @return the number of items in the cache
   */
  public int size() {
    // Entries whose weak keys are unreachable but not yet enqueued are still counted.
    return cleanedCache().size();
  }

  private HashMap<KeyList<Object>, CacheEntry<T>> cleanedCache() {
    removeExpiredEntries();
    return cache;
  }

  private void removeExpiredEntries() {
    KeyReference staleReference;
    while ((staleReference = (KeyReference) referenceQueue.poll()) != null) {
      // Removal finds the entry by the stored key list itself; its hash stays stable because
      // KeyReference caches the referent's hash.
      cache.remove(staleReference.getKeyList());
    }
  }

  public static class ReferenceList {

    private ArrayList<Object> strongReferences = new ArrayList<Object>();
    private ArrayList<Object> weakReferences = new ArrayList<Object>();

    public ReferenceList() {
    }

    /**
     * Every varargs element is added as a strong reference.
     */
    public ReferenceList(Object... aStrongReferences) {
      for (Object reference : aStrongReferences) {
        add(reference);
      }
    }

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

    /**
     * Clears both lists so the instance can be reused for another lookup.
     */
    public void reset() {
      strongReferences.clear();
      weakReferences.clear();
    }
  }

  private KeyList<Object> createKeys(ReferenceList aReferenceList) {
    KeyList<Object> keys = new KeyList<Object>();
    // Strong keys always precede weak keys whatever the add order, and order matters for equality:
    // keys (a, b) and (b, a) do not match.
    keys.addAll(aReferenceList.strongReferences);
    for (Object parameter : aReferenceList.weakReferences) {
      // Each lookup wraps weak keys in fresh KeyReferences; these match stored ones through
      // KeyReference.equals on the referents.
      keys.add(new KeyReference(parameter, keys, referenceQueue));
    }
    return keys;
  }

  private ValidationList createValidationList(KeyList<Object> aKeys, ReferenceList aReferenceList) {
    ValidationList parameters = new ValidationList();
    parameters.addAll(aReferenceList.strongReferences);
    for (Object parameter : aReferenceList.weakReferences) {
      parameters.add(new KeyReference(parameter, aKeys, referenceQueue));
    }
    return parameters;
  }

  private class KeyList<E> extends ArrayList<E> {
  }

  private class ValidationList<E> extends ArrayList<E> {
  }

  private class CacheEntry<T> {
    private T value;
    private ValidationList validationList;

    private CacheEntry(T aValue, ValidationList aValidationList) {
      value = aValue;
      validationList = aValidationList;
    }

    public boolean matches(ValidationList aParams) {
      return aParams.equals(validationList);
    }
  }

  private class KeyReference<U> extends WeakReference<U> {
    private int hash;
    private KeyList<Object> keyList;

    public KeyReference(U referent, KeyList<Object> aList, ReferenceQueue<? super U> aQueue) {
      super(referent, aQueue);
      // The hash is taken now because the referent may be cleared later; a null weak key fails
      // here.
      hash = referent.hashCode();
      keyList = aList;
    }

    @Override
    public int hashCode() {
      return hash;
    }

    @Override
    public boolean equals(Object obj) {
      U u = get();
      if (obj instanceof KeyReference) {
        obj = ((KeyReference) obj).get();
      }
      // A cleared reference equals nothing, so a key list holding one can no longer be matched by
      // a fresh lookup.
      return u != null && u.equals(obj);
    }

    public KeyList<Object> getKeyList() {
      return keyList;
    }
  }
}
