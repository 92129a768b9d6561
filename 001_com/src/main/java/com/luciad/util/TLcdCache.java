package com.luciad.util;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * <p>A cache to store key-value pairs, whose values can be retrieved given their key.
 * The cached objects stored in the TLcdCache can be garbage collected
 * if there aren't other references to them.
 * </p>
 * <b>By default</b>, the keys of the cache are stored with weak references and the values
 * with soft references. A weak reference
 * does not keep objects from being garbage collected. Because the cache keeps only a weak
 * reference to the keys, when an object is garbage collected, the cached object is automatically
 * removed from the cache. Similarly, if the value becomes sufficiently weak, such that a
 * request for memory cannot be satisfied without clearing non-strongly reachable objects,
 * the value will be garbage collected.
 * </p>
 *
 * It's also possible to use the
 * {@link #TLcdCache(boolean, boolean)} constructor to
 * specify the type of references, allowing this cache to be used
 * in situations where Weak and Soft references
 * are not suitable.
 * <p>
 * To create a TLcdCache with weak references, the default value of the
 * {@link #TLcdCache(boolean)}
 * constructor can also be changed by setting the
 * <code>"com.luciad.util.TLcdCache.useWeakKeyReferences"</code>
 * system property to "true" or "false".
 * Similarly, to create a TLcdCache with soft references, the default value of the
 * {@link #TLcdCache(boolean, boolean)} constructor can also be changed by setting the
 * <code>"com.luciad.util.TLcdCache.useSoftValueReferences"</code>
 * system property to "true" or "false".
 * </p>
 *
 *
 */
public class TLcdCache implements ILcdCache {

  /**
   * The collection of ILcdAssocs of cache entries.
   */
  private ILcdAssoc[] assocs = new ILcdAssoc[0];

  private final boolean weakKeyReferences;
  private final boolean softValueReferences;

  private static boolean defaultWeakKeyReferences;
  private static boolean defaultSoftValueReferences;

  static {
    boolean useWeakKeyReferences = true;
    boolean useSoftValueReferences = true;
    try {
      String value = System.getProperty( "com.luciad.util.TLcdCache.useWeakKeyReferences" );
      // An empty or unset property keeps the default true; any value other than "true", ignoring
      // case, gives false.
      if ( value != null && value.length() > 0 ) {
        useWeakKeyReferences = Boolean.valueOf( value );
      }
      value = System.getProperty( "com.luciad.util.TLcdCache.useSoftValueReferences" );
      if ( value != null && value.length() > 0 ) {
        useSoftValueReferences = Boolean.valueOf( value );
      }
    }
    catch ( SecurityException e ) {
      // be silent
    }
    defaultWeakKeyReferences = useWeakKeyReferences;
    defaultSoftValueReferences = useSoftValueReferences;
  }

  /**
   * Creates a new empty cache.
   * The default value <code>true</code> is used for the useWeakKeyReferences parameter,
   * unless the system property says otherwise.
   */
  public TLcdCache() {
    this( defaultWeakKeyReferences );
  }

  /**
   * Creates a new empty cache with the given reference types. If true is specified, a weak
   * reference will be used for the keys
   * Furthermore, by default a <code>SoftReference</code> will be used for the values.
   *
   * @param aUseWeakKeyReferences The reference type
   */
  public TLcdCache( boolean aUseWeakKeyReferences ) {
    this( aUseWeakKeyReferences, defaultSoftValueReferences );
  }

  /**
   * Creates a new empty cache with the given reference types.
   * If the boolean argument is <code>true</code>, Java Weak References will be used for the keys
   * instead of strong references. If the aUseSoftValueReferences argument
   * is <code>true</code>, Java Soft References will be used for the values instead of strong
   * references.
   *
   * @param aUseWeakKeyReferences whether to use Weak- instead of strong
   * references for the keys in the cache.
   * @param aUseSoftValueReferences whether to use Soft- instead of strong
   * references for the values in the cache.
   */
  public TLcdCache( boolean aUseWeakKeyReferences, boolean aUseSoftValueReferences ) {
    weakKeyReferences = aUseWeakKeyReferences;
    softValueReferences = aUseSoftValueReferences;
  }

  /**
   * Returns the number of entries in the cache.
   *
   * @return The number of entries in the cache.
   */
  public synchronized int size() {
    return assocs.length;
  }

  /**
   * Puts a new entry into the cache, or updates an existing entry if a key equal to aKey already existed.
   *
   * @param aKey   The object that identifies the new entry, and can consequently be used to get the object from
   *               the cache with the <code>getCachedObject()</code> method.
   * @param aValue The object that has to be stored into this cache.
   */
  @Override
  public synchronized void insertIntoCache( Object aKey, Object aValue ) {
    Object value = aValue;
    if ( softValueReferences ) {
      // A null value gets wrapped too; its get() returns null, so it later reads as missing.
      value = new SoftReference<Object>( value );
    }
    ILcdAssoc assoc;
    if ( weakKeyReferences ) {
      assoc = WeakAssoc.create( aKey, value );
    }
    else {
      assoc = new TLcdAssoc( aKey, value );
    }
    // This lookup may also purge entries whose weak keys were collected, so assocs can shrink
    // before the index is used.
    int found_index = findIndex( aKey );
    if ( found_index == -1 ) {
      // Only if not found: add the new one to the end...
      ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length + 1];
      System.arraycopy( assocs, 0, new_assocs, 0, assocs.length );
      new_assocs[assocs.length] = assoc;
      assocs = new_assocs;
    }
    else {
      // Replacing an entry keeps its position; only new keys are appended.
      assocs[found_index] = assoc;
    }
  }


  /**
   * Retrieves the value object of the cache entry indicated by the given key,
   * and removes it from the cache.
   *
   * @param aKey The key that identifies the entry to be removed.
   *
   * @return The object that was stored
   */
  @Override
  public synchronized Object removeCachedObject( Object aKey ) {
    int found_index = findIndex( aKey );
    Object value = resolveValue( found_index );
    // Entries whose values were stored as strong nulls are never removed here, because the null
    // result skips removeAt.
    if ( value != null ) {
      removeAt( found_index );
    }
    return value;
  }

  private void removeAt( int aIndexToRemove ) {
    // The caller must pass a valid index; the array is reallocated one shorter on every removal.
    ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length - 1];
    System.arraycopy( assocs, 0, new_assocs, 0, aIndexToRemove );
    System.arraycopy(
        assocs, aIndexToRemove + 1,
        new_assocs, aIndexToRemove,
        assocs.length - aIndexToRemove - 1
    );
    assocs = new_assocs;
  }

  /**
   * Clears the cache completely.
   */
  @Override
  public synchronized void clearCache() {
    assocs = new ILcdAssoc[0];
  }

  /**
   * Retrieves the value stored in the cache associated with the given key.
   *
   * @param aKey The key that identifies the requested cache entry.
   *
   * @return The value object of the cache entry identified by the given key,
   *         or null if no entry was found.
   */
  @Override
  public synchronized Object getCachedObject( Object aKey ) {
    int found_index = findIndex( aKey );
    return resolveValue( found_index );
  }

  // Removes entries whose weak key has been collected while searching.
  private int findIndex( Object aKey ) {
    int index = 0;
    while ( index < assocs.length ) {
      Object key = assocs[index].getKey();
      if ( key == null ) {
        // The index is not advanced, because the next entry has shifted into this slot.
        removeAt( index );
      }
      else if ( key.equals( aKey ) ) {
        return index;
      }
      else {
        index++;
      }
    }
    return -1;
  }

  // Unwraps a soft value; removes the entry if the value has been collected.
  private Object resolveValue( int aIndex ) {
    Object result = aIndex != -1 ? assocs[aIndex].getValue() : null;
    if ( softValueReferences ) {
      if ( result instanceof SoftReference ) {
        result = ((SoftReference)result).get();
        if ( result == null ) {
          // The collected value's entry is dropped, so a stale entry is not found again. The
          // method then returns null.
          removeAt( aIndex );
        }
      }
    }
    return result;
  }

  /**
   * The key is the referent of the reference itself, so once the key is collected, getKey returns
   * null and findIndex purges the entry.
   */
  private static class WeakAssoc extends WeakReference implements ILcdAssoc {
    private Object value;

    static ILcdAssoc create( Object aKey, Object aValue ) {
      return new WeakAssoc( aKey, aValue );
    }

    public WeakAssoc( Object aKey, Object aValue ) {
      super( aKey );
      value = aValue;
    }

    @Override
    public Object getKey() {
      return get();
    }

    @Override
    public void setKey( Object aKey ) {
      // not permitted
    }

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue( Object aValue ) {
      // not permitted
    }
  }
}
