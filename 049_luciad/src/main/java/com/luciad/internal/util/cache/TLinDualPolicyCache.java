package com.luciad.internal.util.cache;

import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;

/**
 * <p>This class provides a cache with two policies:
 * <ul>
 *   <li>entries with a memory size below a certain threshold are subject to the memory policy</li>
 *   <li>entries with a large memory size are subject to a weak cache policy</li>
 * </ul></p>
 *
 * <p>Entries evicted from the memory policy are moved to the weak cache policy.</p>
 *
 * <p>This cache _does not_ support reference counting.</p>
 */
public class TLinDualPolicyCache<K, V> {

  /**
   * The listener is told about values whose weak references were cleared and then picked up by
   * purge.
   */
  private final EvictionListener<K, V> evictionListener;
  private final ILinMemoryLimitedCache memoryCache;
  /**
   * The underlying weak cache, keyed by the original key (compared by identity)
   */
  private final IdentityHashMap<K, WeakValue<K, V>> weakValues;

  /**
   * The identity keys used for the memory cache
   */
  private final IdentityHashMap<K, IdentityKey<K>> identityKeys = new IdentityHashMap<>();

  private final ReferenceQueue<V> fReferenceQueue;

  public TLinDualPolicyCache(long aMaxBytes) {
    this(aMaxBytes, null);
  }

  public TLinDualPolicyCache(long aMaxBytes, EvictionListener<K, V> aEvictionListener) {
    fReferenceQueue = new ReferenceQueue<>();
    weakValues = new IdentityHashMap<>();
    evictionListener = aEvictionListener;
    // This runs when the memory cache evicts an entry for lack of room. The entry leaves
    // identityKeys and moves to the weak map, so get can still return it until the value is
    // collected. The size is narrowed back to int, since put only takes int sizes.
    EvictionCallback callback = (aKey, aValue, aSizeInBytes) -> {
      K originalKey = ((IdentityKey<K>) aKey).key;
      identityKeys.remove(originalKey);
      weakValues.put(
          originalKey,
          new WeakValue<>(
              originalKey,
              aValue,
              (int) aSizeInBytes,
              fReferenceQueue
          )
      );
    };
    // A max count of -1 disables the entry limit, and reference counting is off. Keys are
    // IdentityKey wrappers, so two distinct keys that are equal by equals still get separate
    // entries.
    memoryCache = new TLinMemoryLimitedCache(
        aMaxBytes,
        -1,
        false,
        callback,
        TLcdLoggerFactory.getLogger(TLinDualPolicyCache.class)
    );
  }

  /**
   * Adds key/value pair into the cache. The given value must be non-null.
   * If you want to remove a value from cache use the {@link #remove(Object)} method.
   *
   * @param aKey        the key to be added/replaced.
   * @param aValue      the non-null value whose key is added/replaced.
   * @param aSizeInBytes the size in bytes of the value, such that the cache knows when to evict the object
   * @return The previous value mapped to the given key, or <code>null</code> if it wasn't mapped yet
   */
  public V put(K aKey, V aValue, int aSizeInBytes) {
    // purge stale values
    purge();
    // One IdentityKey is kept per original key, so later lookups reuse the same wrapper instance.
    IdentityKey<K> identityKey = identityKeys.get(aKey);
    // This is the same threshold the memory cache applies to its own oversized entries, so values
    // above it go straight to the weak map. Example: with a maxBytes of 64 MB, anything over 32 MB
    // is held only weakly.
    long maxResourceBytes = memoryCache.getMaxBytes() / 2;
    if (aSizeInBytes > maxResourceBytes) {
      // Remove object from memory cache
      V oldMemoryLimitedValue = null;
      if (identityKey != null) {
        oldMemoryLimitedValue = (V) memoryCache.get(identityKey);
        if (oldMemoryLimitedValue != null) {
          IdentityKey<K> finalIdentityKey = identityKey;
          // Removing by predicate does not fire the eviction callback, so the old value is not
          // also copied into the weak map.
          memoryCache.removeAllThat((k, v) -> finalIdentityKey.equals(k));
          identityKeys.remove(aKey);
        }
      }
      WeakValue<K, V> oldWeakValue = weakValues.put(
          aKey,
          new WeakValue<>(
              aKey,
              aValue,
              aSizeInBytes,
              fReferenceQueue
          )
      );
      // The value from memory is returned first. The weak value may already be collected, and then
      // it yields null.
      if (oldMemoryLimitedValue != null) {
        return oldMemoryLimitedValue;
      } else if (oldWeakValue != null) {
        return oldWeakValue.get();
      }
      return null;
    } else {
      // Put the object in cache.
      if (identityKey == null) {
        identityKey = new IdentityKey<>(aKey);
        identityKeys.put(aKey, identityKey);
      }
      V result = (V) memoryCache.put(identityKey, aValue, aSizeInBytes);
      // A null result means the key was not in memory. Any older weak entry is dropped so the key
      // stays under one policy, and its referent is returned as the previous value.
      if (result == null) {
        WeakValue<K, V> oldWeakValue = weakValues.remove(aKey);
        if (oldWeakValue != null) {
          return oldWeakValue.get();
        }
      }
      return result;
    }
  }

  /**
   * Retrieves the value mapped to the given key.
   *
   * @param aKey the key which the returned value is mapped to.
   * @return the value mapped to the given key, or <code>null</code> if there is none.
   */
  public V get(K aKey) {
    // purge stale values
    purge();
    IdentityKey<K> identityKey = identityKeys.get(aKey);
    if (identityKey != null) {
      V value = (V) memoryCache.get(identityKey);
      if (value != null) {
        return value;
      }
    }
    WeakValue<K, V> weakValue = weakValues.get(aKey);
    // A weak hit is moved back through put with its recorded size. If the value was already
    // collected, the entry is just dropped and null is returned.
    if (weakValue != null) {
      // remove from weak cache, and put back in memory cache
      weakValues.remove(aKey);
      V value = weakValue.get();
      if (value != null) {
        put(aKey, value, weakValue.sizeInBytes);
      }
      return value;
    }
    return null;
  }

  /**
   * Removes the mapping for a key from this cache if it is present.
   *
   * @param aKey the key whose mapping is to be removed from the cache
   * @return the previous value associated with <tt>key</tt>, or
   * <tt>null</tt> if there was no mapping for <tt>key</tt>.
   */
  public V remove(K aKey) {
    // purge stale values
    purge();
    V value;
    // A key with an identity key is looked up in the memory cache; otherwise only the weak map is
    // checked.
    IdentityKey<K> identityKey = identityKeys.remove(aKey);
    if (identityKey != null) {
      value = (V) memoryCache.get(identityKey);
      memoryCache.removeAllThat((k, v) -> identityKey.equals(k));
    } else {
      WeakValue<K, V> weakValue = weakValues.remove(aKey);
      if (weakValue != null) {
        value = weakValue.get();
      } else {
        value = null;
      }
    }
    return value;
  }

  /**
   * Removes all entries from this cache.
   */
  public void clear() {
    // purge stale values
    purge();
    memoryCache.clear();
    weakValues.clear();
    identityKeys.clear();
  }

  /**
   * Remove the stale entries from the cache.
   */
  private void purge() {
    WeakValue<K, V> staleEntry;
    // Each polled reference belongs to a collected value. If its key was collected as well, no map
    // entry is removed, but the listener still runs with a null key.
    while ((staleEntry = (WeakValue<K, V>) fReferenceQueue.poll()) != null) {
      K key = staleEntry.keyRef.get();
      if (key != null) {
        weakValues.remove(key);
      }
      if( evictionListener != null ) {
        evictionListener.onRemove(key, staleEntry.get());
      }
    }
  }

  /**
   * Returns the number of elements in this cache.
   *
   * @return the number of elements currently in this cache
   */
  public int size() {
    // purge stale values
    purge();
    // Weak entries whose values are collected but not yet polled are still counted here.
    return memoryCache.size() + weakValues.size();
  }

  /**
   * @return the total size in bytes of the entries kept in the memory limited part of this cache.
   */
  public long getSizeInBytes() {
    // Entries in the weak map are not included.
    return memoryCache.getBytes();
  }

  /**
   * IdentityHashCode key for use within an HashMap
   *
   * @param <K> The key type
   */
  private static class IdentityKey<K> {

    /**
     * equals and hashCode are not overridden, so the memory cache matches this wrapper by
     * identity.
     */
    private final K key;

    public IdentityKey(K aKey) {
      key = aKey;
    }

  }

  /**
   * WeakReference to the value, with a weak reference to the original key,
   * such that the WeakReference is notified in the reference queue,
   * indicating that the value is no longer strongly reachable.
   *
   * @param <K> The original key type
   * @param <V> The value type
   */
  private static class WeakValue<K, V> extends WeakReference<V> {

    /**
     * The key is held weakly, so a weak entry does not keep its key alive.
     */
    private final WeakReference<K> keyRef;
    private final int sizeInBytes;

    public WeakValue(K aKey, V aValue, int aSizeInBytes, ReferenceQueue<V> aReferenceQueue) {
      super(aValue, aReferenceQueue);
      keyRef = new WeakReference<>(aKey);
      sizeInBytes = aSizeInBytes;
    }

  }

  /**
   * Interface for listener to get notified when objects are removed from this cache.
   * The listener gets passed both the key and the value from the object when the object is evicted.
   * @param <K> key-type
   * @param <V> value-type
   */
  public interface EvictionListener<K, V> {

    /**
     * Invoked when an object is removed from this cache.
     * Note that only one of the key or value can be passed, if the other was already GC'ed.
     * @param aKey the key, may be null if GC'ed
     * @param aValue the value, may be null if GC'ed
     */
    void onRemove(K aKey, V aValue);

  }

}
