package com.luciad.util;

import java.lang.ref.SoftReference;

/**
 * A cache that can hold its keys through weak references and its values through soft references.
 * <br/>
 * The default reference types are read from the system properties
 * <code>com.luciad.util.TLcdCache.useWeakKeyReferences</code> and
 * <code>com.luciad.util.TLcdCache.useSoftValueReferences</code>.
 */
public class ReferenceCache implements ILcdCache
{

  private static boolean defaultWeakKeys;
  private static boolean defaultSoftValues;

  public static boolean isDefaultWeakKeys()
  {
    return defaultWeakKeys;
  }

  public static void setDefaultWeakKeys( boolean defaultWeak )
  {
    defaultWeakKeys = defaultWeak;
  }

  public static boolean isDefaultSoftValues()
  {
    return defaultSoftValues;
  }

  public static void setDefaultSoftValues( boolean defaultSoft )
  {
    defaultSoftValues = defaultSoft;
  }

  /**
   * Entries live in a flat array that is copied on every insert and remove, so lookups cost time
   * linear in the number of entries.
   */
  private Association[] entries = new Association[0];

  private final boolean weakKeys;
  private final boolean softValues;

  static {
    boolean wk = true;
    boolean sv = true;

    // When a security manager forbids reading the properties, both defaults stay true.
    try {
      String lWeakKeys = System.getProperty("com.luciad.util.TLcdCache.useWeakKeyReferences");
      if (lWeakKeys!=null && lWeakKeys.length()>0) {
        // Any non-empty value other than "true" (case ignored) turns the option off.
        wk = Boolean.parseBoolean(lWeakKeys);
      }
      String lSoftValues = System.getProperty("com.luciad.util.TLcdCache.useSoftValueReferences");
      if (lSoftValues!=null && lSoftValues.length()>0) {
        sv = Boolean.parseBoolean(lSoftValues);
      }
    } catch (SecurityException ignore) {
    }

    defaultWeakKeys   = wk;
    defaultSoftValues = sv;
  }

  /**
   * Create a new empty cache with the default key and value reference types.
   */
  public ReferenceCache() {
    this(defaultWeakKeys);
  }

  /**
   * Create a new empty cache with the default value reference type.
   * @param aWeakKeys Boolean.true to create a cache of which the keys are weak references
   *                              or boolean.false to create a cache of which the keys are hard references.
   */
  public ReferenceCache( boolean aWeakKeys) {
    this(aWeakKeys, defaultSoftValues);
  }

  /**
   * Create a new empty cache.
   * @param aWeakKeys Boolean.true to create a cache of which the keys are weak references
   *                              or boolean.false to create a cache of which the keys are hard references.
   * @param aSoftValues Boolean.true to create a cache of which the values are soft references
   *                                or boolean.false to create a cache of which the values are hard references.
   */
  public ReferenceCache(  boolean aWeakKeys, boolean aSoftValues) {
    weakKeys   = aWeakKeys;
    softValues = aSoftValues;
  }

  /**
   * Returns the size of the cache.
   * @return The size (number of key-value associations) of the cache.
   */
  public synchronized int size() {
    return entries.length;
  }



  public synchronized void insertIntoCache( Object elem, Object cachedelem ){
    Object newValue;
    if (softValues){
      newValue = new SoftReference<>(cachedelem);
    }else{
      newValue = cachedelem;
    }

    Association entry;
    if (weakKeys){
      entry = WeakCacheEntry.create(elem, newValue);
    }else{
      entry = new MutableAssociation(elem, newValue);
    }

    // indexOf can shrink entries while it removes entries whose keys were collected. It runs
    // before entries.length is used, so the new array is sized from the pruned array.
    int idx = indexOf(elem);
    if (idx == -1) {
      Association [] newEntries = new Association[entries.length+1];
      System.arraycopy(entries, 0, newEntries, 0, entries.length);
      newEntries[entries.length] = entry;
      entries = newEntries;
    } else {
      // Replacing an entry for an equal key overwrites its value, so keys stay unique.
      entries[idx] = entry;
    }
  }


  public synchronized Object removeCachedObject( Object elem ){
    int idx = indexOf(elem);
    Object retObj = valueAt(idx);
    // A null result means either the key is absent or its soft value was cleared. In the latter
    // case valueAt has already removed the entry.
    if (retObj != null) {
      removeAt(idx);
    }

    return retObj;
  }


  private void removeAt(int idx){
    Association[] newEntries = new Association[entries.length-1];
    System.arraycopy(entries, 0, newEntries, 0, idx);
    System.arraycopy(entries, idx+1, newEntries, idx, (entries.length-idx-1));
    entries = newEntries;
  }



  public synchronized void clearCache(){
    entries = new Association[0];
  }


  public synchronized Object getCachedObject( Object elem ){
    int idx=indexOf(elem);
    return valueAt(idx);
  }


  /**
   * Entries whose weak key was collected are pruned during the lookup, so even a read can change
   * size().
   */
  private int indexOf(Object key){
    Object entryKey;
    for (int i=0; i<entries.length; i++){
       entryKey = entries[i].getKey();
       if (entryKey==null){
         // weak reference was already
         // removed -> remove entry
          removeAt(i);
          // the next entry moved to this index
          i--;
       }else{
         if (entryKey.equals(key)){
           return i;
         }
       }
    }
    return -1;
  }

  private Object valueAt(int idx){
    Object value;
    if (idx!=-1){
      value = entries[idx].getValue();
    }else{
      value = null;
    }

    // check that soft reference is not cleared
    // and return null instead of cleared
    // soft-reference
    if (softValues && (value instanceof SoftReference)){
      // When the cached value was collected, the entry is dropped and null is returned, the same
      // as on a miss.
      value = ((SoftReference) value).get();
      if (value == null) {
        // soft reference was already
        // removed -> remove entry
        removeAt(idx);
      }
    }
    return value;
  }


}
