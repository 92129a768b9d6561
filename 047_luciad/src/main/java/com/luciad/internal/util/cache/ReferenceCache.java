package com.luciad.internal.util.cache;

import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.ReferenceQueue;
import java.util.IdentityHashMap;

/**
 * A ReferenceCache can be used to keep track of objects in which multiple copies can exist. In
 * addition to just having one copy of an object, this caching implementation can help to avoid
 * creating multiple copies of the same object at the cost of some extra memory, in the case when:
 * <ul>
 * <li>A certain amount of objects is expected to be in memory</li>
 * <li>There's a big risk that objects can get passed in multiple times</li>
 * <li>It's quite expensive to create identical copies of the objects</li>
 * <li>It's possible to construct the objects in such a way that the caller can only still have a
 * weak reference to an object</li>
 * </ul>
 * <p/>
 * The ReferenceCache keeps strong references to objects added using {@link #put(K, V, int)}, up to
 * the maximum size. When objects are evicted, only weak references to them and the keys used to add
 * them are kept, allowing to return the same object if {@link #get(K)} is called before it is
 * collected by the Garbage Collector.
 *
 * @param <K> the type of the keys to identify objects
 * @param <V> the type of the objects being cached
 */
public class ReferenceCache<K, V> {

  private final RemovalListener<K, V> listener;

  /**
   * KeyHolder wrappers are the keys handed to the sized cache, so eviction can be mapped back to
   * the original key.
   */
  private final IdentityHashMap<K, KeyHolder<K>> keyHolders = new IdentityHashMap<>();

  private final SizedCache sizedCache;

  /**
   * Values evicted from the sized cache, held only weakly; a key lives in either this map or
   * keyHolders, not both.
   */
  private final IdentityHashMap<K, ValueReference<K, V>> entries = new IdentityHashMap<>();

  private final ReferenceQueue<V> queue = new ReferenceQueue<>();

  /**
   * Constructs a new ReferenceCache with the given maximum size.
   *
   * @param maxBytes the maximum number of bytes to keep in memory
   */
  public ReferenceCache(long maxBytes) {
    this(maxBytes, null);
  }

  /**
   * Constructs a new ReferenceCache with the given maximum size and removal listener.
   *
   * @param maxBytes the maximum number of bytes to keep in memory
   * @param listener the listener to track the removed values, or null if no listener is necessary
   */
  public ReferenceCache(long maxBytes, RemovalListener<K, V> listener) {
    this.listener = listener;
    // Runs inside the sized cache's eviction: moves the value from strong to weak storage and
    // drops its KeyHolder.
    EvictionListener evictionListener = (key, value, size) -> {
      key = ((KeyHolder<K>) key).key;
      keyHolders.remove(key);
      entries.put((K) key, new ValueReference<>((K) key, (V) value, (int) size, queue));
    };
    // Weak values are off, so the sized cache never retains or releases reference-counted values
    // on our behalf.
    sizedCache = new ByteLruCache(maxBytes, -1, false, evictionListener, LoggerFactory.getLogger(ReferenceCache.class));
  }

  /**
   * Puts a value of a given key into this ReferenceCache.
   * <p/>
   * If the new value is larger than half the maximum size, then the value is only kept as a weak
   * reference.
   *
   * @param key   entry key
   * @param value entry value
   * @param size  size of the entry
   * @return previous value, or <code>null</code>, if there was no previous value
   * @see Map#put
   */
  public V put(K key, V value, int size) {
    expungeStaleEntries();
    KeyHolder<K> keyHolder = keyHolders.get(key);

    // Values over half the byte limit are refused by ByteLruCache, so they go straight to weak
    // storage; e.g. with 100 bytes, size 51 is weak.
    if (size > sizedCache.getMaxBytes() / 2) {

      Object oldValue = null;
      if (keyHolder != null) {
        oldValue = sizedCache.get(keyHolder);
        if (oldValue != null) {
          final KeyHolder<K> keyHolder2 = keyHolder;
          // The holder is removed through removeIf because SizedCache exposes no remove by key.
          sizedCache.removeIf((k, v) -> keyHolder2.equals(k));
          keyHolders.remove(key);
        }
      }
      ValueReference<K, V> oldReference = entries.put(key, new ValueReference<>(key, value, size, queue));
      if (oldValue != null) {
        return (V) oldValue;
      } else if (oldReference != null) {
        return oldReference.get();
      } else {
        return null;
      }
    } else {
      // Make sure that the new value is preferred over any WeakReference
      if (keyHolder == null) {
        // There is no local entry yet for this key, create one and insert it in the cache.
        keyHolder = new KeyHolder<>(key);
        keyHolders.put(key, keyHolder);
      }

      // Reusing the existing KeyHolder makes the sized cache replace the previous strong value
      // rather than adding a second entry.
      Object oldValue = sizedCache.put(keyHolder, value, size);
      if (oldValue == null) {
        // Only remove the weak reference when there was no strong value yet
        ValueReference<K, V> oldReference = entries.remove(key);
        if (oldReference != null) {
          return oldReference.get();
        }
      }
      return (V) oldValue;
    }
  }

  /**
   * Gets the value for the given key from this ReferenceCache.
   *
   * @param key the key to retrieve
   * @return the cached value for the key, or null when there is no cached value
   * @see Map#get
   */
  public V get(K key) {
    expungeStaleEntries();
    KeyHolder<K> keyHolder = keyHolders.get(key);
    if (keyHolder != null) {
      Object value = sizedCache.get(keyHolder);
      if (value != null) {
        return (V) value;
      }
    }
    ValueReference<K, V> reference = entries.get(key);
    if (reference != null) {
      // A value found weakly is promoted back to strong storage with its recorded size, which may
      // evict other entries.
      entries.remove(key);
      Object value = reference.get();
      if (value != null) {
        put(key, (V) value, reference.size);
      }
      return (V) value;
    } else {
      return null;
    }
  }

  /**
   * Removes the cached value for the given key from this ReferenceCache.
   *
   * @param key the key to retrieve
   * @return the removed value, or null when there was no cached value
   * @see Map#remove
   */
  public V remove(K key) {
    expungeStaleEntries();
    KeyHolder<K> keyHolder = keyHolders.remove(key);
    if (keyHolder != null) {
      Object value = sizedCache.get(keyHolder);
      sizedCache.removeIf((k, v) -> keyHolder.equals(k));
      return (V) value;
    } else {
      ValueReference<K, V> reference = entries.remove(key);
      if (reference != null) {
        return reference.get();
      } else {
        return null;
      }
    }
  }

  /**
   * Clear the cache.
   *
   * @see Map#clear()
   */
  public void clear() {
    expungeStaleEntries();
    sizedCache.clear();
    entries.clear();
    keyHolders.clear();
  }

  /**
   * Drains collected values; the key may already be collected too, in which case the listener
   * receives null.
   */
  private void expungeStaleEntries() {
    ValueReference<K, V> ref;
    while ((ref = (ValueReference<K, V>) queue.poll()) != null) {
      K key = ref.keyRef.get();
      if (key != null) {
        entries.remove(key);
      }
      if (listener != null) {
        listener.onRemove(key, ref.get());
      }
    }
  }

  public int size() {
    expungeStaleEntries();
    // Counts strong and weak entries together; weak entries whose values were collected but not
    // yet polled are included.
    return sizedCache.size() + entries.size();
  }

  public long getBytes() {
    // Only strongly held bytes are counted; weakly held values are not.
    return sizedCache.getBytes();
  }
}
