package com.luciad.util;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * <p>A cache can hold recently requested data for faster retrieval.</p>
 *
 * <p>The {@code TLcdCache} class implements the {@code ILcdCache} interface. The cache is
 * not limited in size. By default, keys in the cache are only weakly referenced and values
 * only softly referenced, so entries can be garbage-collected to free up memory.</p>
 *
 */
public class TLcdCache implements ILcdCache {

  /**
   * Copy-on-write array: every insert or removal builds a new array, so lookup is a linear scan
   * and the cost grows with the entry count. It is only touched under the instance lock.
   */
  private ILcdAssoc[] assocs = new ILcdAssoc[0];

  private static boolean defaultWeakKeyReferences;

  private static boolean defaultSoftValueReferences;

  static {
    // Both default to true. A non-empty system property overrides them, and any value other than
    // "true" (ignoring case) counts as false.
    boolean useWeakKeyReferences = true;
    boolean useSoftValueReferences = true;
    try {
      String propertyValue = System.getProperty("com.luciad.util.TLcdCache.useWeakKeyReferences");
      if (propertyValue != null && propertyValue.length() > 0) {
        useWeakKeyReferences = Boolean.valueOf(propertyValue).booleanValue();
      }
      propertyValue = System.getProperty("com.luciad.util.TLcdCache.useSoftValueReferences");
      if (propertyValue != null && propertyValue.length() > 0) {
        useSoftValueReferences = Boolean.valueOf(propertyValue).booleanValue();
      }
    } catch (SecurityException e) {}

    // If reading the properties throws a SecurityException, the defaults stay true.
    defaultWeakKeyReferences = useWeakKeyReferences;
    defaultSoftValueReferences = useSoftValueReferences;
  }

  public static boolean isUseWeakKeyReferences() {
    return defaultWeakKeyReferences;
  }

  /**
   * Only affects caches constructed afterwards; existing caches keep the flags they were built
   * with.
   */
  public static void setUseWeakKeyReferences(boolean aUseWeakKeyReferences) {
    defaultWeakKeyReferences = aUseWeakKeyReferences;
  }

  public static boolean isUseSoftValueReferences() {
    return defaultSoftValueReferences;
  }

  public static void setUseSoftValueReferences(boolean aUseSoftValueReferences) {
    defaultSoftValueReferences = aUseSoftValueReferences;
  }

  private final boolean useWeakKeyReferences;

  private final boolean useSoftValueReferences;

  /**
   * Constructs a new {@code TLcdCache} with default settings.
   */
  public TLcdCache() {
    this(defaultWeakKeyReferences);
  }

  /**
   * Constructs a new {@code TLcdCache} with the specified settings.
   *
   * @param aUseWeakKeyReferences whether to keep only a weak reference to the keys instead of
   *                             storing them in a {@code TLcdAssoc}.
   */
  public TLcdCache(boolean aUseWeakKeyReferences) {
    this(aUseWeakKeyReferences, defaultSoftValueReferences);
  }

  /**
   * Constructs a new {@code TLcdCache} with the specified settings.
   *
   * @param aUseWeakKeyReferences whether to keep only a weak reference to the keys instead of
   *                             storing them in a {@code TLcdAssoc}.
   * @param aUseSoftValueReferences whether to wrap values in a soft reference, automatically releasing them
   *                               under heap space pressure.
   */
  public TLcdCache(boolean aUseWeakKeyReferences, boolean aUseSoftValueReferences) {
    useWeakKeyReferences = aUseWeakKeyReferences;
    useSoftValueReferences = aUseSoftValueReferences;
  }

  /**
   * Returns the number of objects currently stored in the cache.
   *
   * @return the number of objects currently stored in the cache.
   */
  public synchronized int size() {
    return assocs.length;
  }

  /**
   * Inserts the specified value into the cache, using the specified key.
   *
   * @param aKey   the key by which to reference the value
   * @param aValue the value to add to the cache
   */
  @Override
  public synchronized void insertIntoCache(Object aKey, Object aValue) {
    // When soft references are on, the stored value is the SoftReference itself. getValueAt
    // unwraps it, and a cleared one reads as a miss.
    if (useSoftValueReferences) {
      aValue = new SoftReference(aValue);
    }
    ILcdAssoc assoc;
    if (useWeakKeyReferences) {
      assoc = WeakKeyAssoc.create(aKey, aValue);
    } else {
      assoc = new TLcdAssoc(aKey, aValue);
    }

    // The key is looked up before the array changes, because findIndex may drop entries whose weak
    // key was collected. That can shift the indices.
    int found_index = findIndex(aKey);
    if (found_index == -1) {
      ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length+1];
      System.arraycopy(assocs, 0, new_assocs, 0, assocs.length);
      new_assocs[assocs.length] = assoc;
      assocs = new_assocs;
    } else {
      // Replaces the whole association rather than its value, since WeakKeyAssoc.setValue does
      // nothing.
      assocs[found_index] = assoc;
    }
  }

  /**
   * Removes the object from the cache for which {@code aKey} is the key.
   *
   * @param aKey the key by which to find the corresponding object
   * @return the object that was removed
   */
  @Override
  public synchronized Object removeCachedObject(Object aKey) {
    // If the key is absent, or its soft value was already cleared, this returns null and removes
    // nothing new. A cleared value is removed inside getValueAt.
    int found_index = findIndex(aKey);
    Object value = getValueAt(found_index);
    if (value != null) {
      removeAt(found_index);
    }
    return value;
  }

  /**
   * Assumes a valid index; callers pass only an index returned by findIndex.
   */
  private void removeAt(int aIndexToRemove) {
    ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length-1];
    System.arraycopy(assocs, 0, new_assocs, 0, aIndexToRemove);
    System.arraycopy(assocs, aIndexToRemove+1, new_assocs, aIndexToRemove, assocs.length-aIndexToRemove-1);
    assocs = new_assocs;
  }

  /**
   * Clears the cache.
   */
  @Override
  public synchronized void clearCache() {
    assocs = new ILcdAssoc[0];
  }

  /**
   * Returns the object that is mapped to the given key in this cache.
   *
   * @param aKey the key of the object to look for
   * @return the requested object or {@code null} if none is found
   */
  @Override
  public synchronized Object getCachedObject(Object aKey) {
    // Null when absent or when the soft value was collected; a stored null value also reads as a
    // miss.
    return getValueAt(findIndex(aKey));
  }

  private int findIndex(Object aKey) {
    int i = 0;
    while (i < assocs.length) {
      Object key = assocs[i].getKey();
      // Removing shifts the next entry into slot i, so i is not advanced here.
      if (key == null) { // This means the hashed key was garbage collected
        removeAt(i);
        continue;
      }
      // A null aKey never matches, because equals is called on the stored key.
      if (key.equals(aKey)) {
        return i;
      }
      i++;
    }
    return -1;
  }

  /**
   * When removeAt runs here, the array shrinks and any index held by the caller is stale.
   * removeCachedObject relies on the null result to skip a second removal.
   */
  private Object getValueAt(int aIndex) {
    Object result = aIndex != -1 ? assocs[aIndex].getValue() : null;
    if (useSoftValueReferences && result instanceof SoftReference) {
      result = ((SoftReference) result).get();
      if (result == null) {
        removeAt(aIndex);
      }
    }
    return result;
  }

  /**
   * An {@code ILcdAssoc} with a weak reference to the key.
   */
  private static class WeakKeyAssoc extends WeakReference implements ILcdAssoc {

    /**
     * Constructs a new instance using the given key/value pair.
     *
     * @return the newly created instance.
     */
    static ILcdAssoc create(Object aKey, Object aValue) {
      return new WeakKeyAssoc(aKey, aValue);
    }

    private Object value;

    /**
     * Constructs an {@code ILcdAssoc} implementation instance.
     *
     * @param aKey   the object identifying this association
     * @param aValue the value for this association
     */
    public WeakKeyAssoc(Object aKey, Object aValue) {
      // Only the key is weakly held. The value is held strongly here, so a value that refers to
      // its own key keeps the entry alive.
      super(aKey);
      value = aValue;
    }

    /**
     * Returns the key of the association.
     *
     * @return the key of the association.
     */
    @Override
    public Object getKey() {
      return get();
    }

    /**
     * Does nothing; the key cannot be changed.
     *
     * @param aKey ignored.
     */
    @Override
    public void setKey(Object aKey) {
      // this event is ignored.
    }

    /**
     * Returns the value of the association.
     *
     * @return the value of the association.
     */
    @Override
    public Object getValue() {
      return value;
    }

    /**
     * Does nothing; the value cannot be changed.
     *
     * @param aValue ignored.
     */
    @Override
    public void setValue(Object aValue) {
      // this event is ignored.
    }

    /**
     * Cloning is not supported.
     *
     * @return always {@code null}.
     */
    @Override
    public ILcdAssoc cloneAsILcdAssoc() {
      return null;
    }

  }



}
