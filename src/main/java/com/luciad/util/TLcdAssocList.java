package com.luciad.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p>
 *   An implementation of a set that maps objects to objects.
 *   Specifically, it can be seen as a 'list' of pairs of
 *   objects, the first is the key object, the second is the value
 *   object. The order from which the pairs are added
 *   is preserved.
 * </p>
 * <p>
 *   Note that a reference to the internal array of ILcdAssoc is given to the user
 *   when the user requests the contents; no copy is made.
 *   It is certainly advisable not to modify the contents.
 * </p>
 * <p>
 *   A <code>TLcdAssocList</code> can be copied with {@link #cloneAsILcdAssocSet()}.
 * </p>
 * <p>
 *   This class is thread safe.
 * </p>
 *
 */
public class TLcdAssocList implements ILcdAssocSet {

  /**
   * Package-visible and read outside synchronized blocks by the enumeration; writers
   * replace it.
   */
  ILcdAssoc[] assocs = new ILcdAssoc[0];

  /**
   * Default constructor.
   */
  public TLcdAssocList() {
  }

  /**
   * Constructs a new <code>TLcdAssocList</code> with the provided key and value-objects.
   * @param aKeys An array containing <code>Object</code>'s used as keys.
   * @param aValues An array containing the values of the keys to be added.
   */
  public TLcdAssocList( Object[] aKeys, Object[] aValues ) {
    // Extra keys or values beyond the shorter array are silently dropped.
    int min = Math.min( aKeys.length, aValues.length );
    assocs = new ILcdAssoc[min];
    for ( int index = 0; index < min; index++ ) {
      // Duplicate keys are not merged here, unlike add, so getValue returns the first occurrence.
      assocs[index] = new TLcdAssoc( aKeys[index], aValues[index] );
    }
  }

  /**
   * Constructs a new <code>TLcdAssocList</code> and clones the contents of the specified
   * <code>ILcdAssocSet</code>.
   * @param aAssocSet the <code>ILcdAssocSet</code> to copy the elements from.
   */
  public TLcdAssocList( ILcdAssocSet aAssocSet ) {
    ILcdAssoc[] assocs = aAssocSet.getAssocs();
    this.assocs = new ILcdAssoc[assocs.length];
    for (int index = 0; index < this.assocs.length; index++) {
      // Each pair is cloned, so pair edits on the copy do not touch the source, though key and
      // value objects are shared.
      this.assocs[index] = assocs[index].cloneAsILcdAssoc();
    }
  }

  /**
   * Constructs an <code>TLcdAssocList</code> with the provided array of associative structures.
   * @param aAssocArray the provided associative array.
   */
  public TLcdAssocList( ILcdAssoc[] aAssocArray ) {
    // Keeps the caller's array by reference; later changes by the caller show through.
    setAssocs( aAssocArray );
  }

  /**
   * Returns the associative count.
   * @return the associative count.
   */
  @Override
  public int size() {
    return assocs.length;
  }

  /**
   * Returns an <code>Enumeration</code> of all keys in the list.
   * @return an <code>Enumeration</code> of all keys.
   */
  @Override
  public Enumeration keys() {
    // Mode 0 makes the enumeration yield keys; mode 1 yields values.
    return new AssocEnumeration( 0 );
  }

  /**
   * Returns an <code>Enumeration</code> of all associated values in the list.
   * @return an <code>Enumeration</code> of all values.
   */
  @Override
  public Enumeration elements() {
    return new AssocEnumeration( 1 );
  }

  /**
   * Enumeration used by the {@link #keys} and {@link #elements} methods.
   * It walks the list from the last element to the first.
   */
  class AssocEnumeration implements Enumeration {
    /**
     * Captures the size when created and walks backwards, so elements come out newest first.
     */
    int index = size()-1;
    int mode = 0;

    public AssocEnumeration( int aMode ) {
      mode = aMode;
    }

    @Override
    public boolean hasMoreElements() {
      return index >= 0;
    }

    @Override
    public Object nextElement() {
      if ( index >= 0 ) {
        if ( mode == 0 ) {
          // Reads the current assocs field, so a remove after creation can make index point past
          // the end.
          return assocs[index--].getKey();
        } else {
          return assocs[index--].getValue();
        }
      } else {
        throw new NoSuchElementException();
      }
    }
  }

  /**
   * Returns the array of all the associative structures.
   * @return the array of all associative structures.
   */
  @Override
  public synchronized ILcdAssoc[] getAssocs() {
    return assocs;
  }

  /**
   * Sets the provided array of associative structures.
   * @param aAssocArray the associative structures to associate.
   */
  @Override
  public synchronized void setAssocs( ILcdAssoc[] aAssocArray ) {
    // Stored without copying; the list and the caller share the array.
    assocs = aAssocArray;
  }

  /**
   * Adds the associative structure <code>aAssoc</code>. If the same key
   * was found in another associative structure, the latter structure is overwritten.
   * @param aAssoc a new associative structure to add.
   */
  @Override
  public synchronized void add( ILcdAssoc aAssoc ) {
    // Matches keys with equals; a null key passed to add throws NullPointerException on the first
    // comparison.
    int found_index = findIndex( aAssoc.getKey() );
    if ( found_index == -1 ) {
      // Key is not found.
      ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length + 1];
      // Appending builds a new array, so arrays handed out earlier by getAssocs stay unchanged.
      System.arraycopy( assocs, 0, new_assocs, 0, assocs.length );
      new_assocs[assocs.length] = aAssoc;
      assocs = new_assocs;
    } else {
      // Key is found, overwrite the previous association.
      assocs[found_index] = aAssoc;
    }
  }

  /**
   * Adds a key and a value to this key-value set ( Map ).
   * If the same key is found in another associative structure, the latter structure is overwritten.
   * @param aKey   a key to add.
   * @param aValue a value to add.
   */
  @Override
  public void put( Object aKey, Object aValue ) {
    add( new TLcdAssoc( aKey, aValue ) );
  }

  /**
   * Removes the associative structures with the provided key.
   * @param aKey the key which determines which structure to remove.
   * @return the old value of the associative structure, <code>null</code>
   *         if there is no association for the specified key.
   */
  @Override
  public synchronized Object remove( Object aKey ) {
    int found_index = findIndex( aKey );
    if ( found_index == -1 ) {
      // Key is not found.
      return null;
    } else {
      Object value = assocs[found_index].getValue();
      // Builds a new array one shorter, skipping found_index, to keep order.
      ILcdAssoc[] new_assocs = new ILcdAssoc[assocs.length - 1];
      System.arraycopy( assocs, 0, new_assocs, 0, found_index );
      System.arraycopy( assocs, found_index + 1, new_assocs, found_index, assocs.length - found_index - 1 );
      assocs = new_assocs;
      return value;
    }
  }

  /**
   * Removes all associations of this set.
   */
  @Override
  public synchronized void removeAll() {
    assocs = new ILcdAssoc[0];
  }

  /**
   * Returns the index of the provided key in the list.
   *
   * @param aKey the key for which the index is wanted.
   * @return The index of the provided key, or -1 if not.
   */
  public synchronized int findIndex( Object aKey ) {
    for ( int index = 0; index < assocs.length; index++ ) {
      // Calls equals on the stored key, so a stored null key throws NullPointerException.
      if ( assocs[index].getKey().equals( aKey ) ) {
        return index;
      }
    }
    return -1;
  }

  /** Returns whether a given key has a value or not.
   * @param aKey the given key to be looked up.
   * @return whether the given key has a value or not.
   */
  @Override
  public boolean hasValue( Object aKey ) {
    return (findIndex( aKey ) != -1);
  }

  /** Returns the associated value.
   * @param aKey the given key to be looked up.
   * @return the corresponding value or null if not found.
   */
  @Override
  public synchronized Object getValue( Object aKey ) {
    int found_index = findIndex( aKey );
    if ( found_index != -1 ) {
      return assocs[found_index].getValue();
    } else {
      return null;
    }
  }

  /**
   * Returns a deep copy of the contents of the set in the form of a new <code>TLcdAssocList</code>
   * instance.
   * @return a deep copy of this set.
   */
  @Override
  public ILcdAssocSet cloneAsILcdAssocSet() {
    return new TLcdAssocList( this );
  }
}
