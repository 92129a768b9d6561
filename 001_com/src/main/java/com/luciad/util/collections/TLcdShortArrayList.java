package com.luciad.util.collections;

import java.util.AbstractList;
import java.util.Collection;

/**
 * Simple resizable array implementation of a {@link ILcdShortList primitive short list},
 * with extra capabilities like {@link #getShort(int) indexing}, {@link #setShort(int, short) replacing}
 * and {@link #removeShort(int) deleting} elements, {@link #toShortArray() returning} the contents as an array, ...
 *
 * <p>This implementation is a lightweight alternative to a classic {@code List<Short>}.</p>
 *
 * <p>Although this list can be used as a {@code List<Short>}, the elements are internally stored
 * as primitive shorts, so operations on the extended {@link ILcdShortList} API avoid
 * unnecessary (un)boxing.</p>
 *
 * <p>This implementation is not safe for concurrent modifications. Extra synchronisation around
 * mutating methods is required if you share instances between multiple threads in a mutable way.</p>
 *
 * @see ILcdShortList
 */
public class TLcdShortArrayList extends AbstractList<Short> implements ILcdShortList, Cloneable {

  /**
   * Only the first count slots hold list elements; slots from count up to elements.length are
   * spare capacity and may keep stale values.
   */
  private short[] elements;
  private int count;

  /**
   * Default constructor of the arraylist. The internal, initial array is of size 1.
   */
  public TLcdShortArrayList() {
    // A capacity of 1 means the first add needs no growth; the second grows it to 1 * 3 / 2 + 1 =
    // 2.
    this(1);
  }

  /**
   * Constructor of the arraylist. The internal, initial array is of given initial capacity.
   *
   * @param aInitialCapacity the initial capacity
   */
  public TLcdShortArrayList( int aInitialCapacity ) {
    // A negative capacity makes the array allocation throw NegativeArraySizeException; zero is
    // allowed and grows on the first add.
    elements = new short[ aInitialCapacity ];
  }

  /**
   * @see ILcdShortList#size()
   */
  @Override
  public int size() {
    return count;
  }

  /**
   * @see ILcdShortList#get(int)
   */
  @Override
  public Short get( int index ) {
    return getShort( index );
  }

  /**
   * @see ILcdShortList#set(int,Object)
   */
  @Override
  public Short set( int index, Short element ) {
    return setShort( index, element );
  }

  /**
   * @see ILcdShortList#add(int,Object)
   */
  @Override
  public void add( int index, Short element ) {
    addShort( index, element );
  }

  /**
   * @see ILcdShortList#addAll(Collection)
   */
  @Override
  public boolean addAll( Collection<? extends Short> c ) {
    return addAll( size(), c );
  }

  /**
   * @see ILcdShortList#addAll(int,Collection)
   */
  @Override
  public boolean addAll( int index, Collection<? extends Short> c ) {
    // A source of the same class is copied straight from its backing array, bounded by its count,
    // so no intermediate array or boxing is needed.
    if ( c instanceof TLcdShortArrayList ) {
      TLcdShortArrayList intArrayList = (TLcdShortArrayList) c;
      return addAll( index, intArrayList.elements, 0, intArrayList.count );
    } else if ( c instanceof ILcdShortList ) {
      ILcdShortList intList = (ILcdShortList) c;
      // Other primitive short lists go through one array copy; only plain collections fall back to
      // element-by-element boxed insertion.
      return addAll( index, intList.toShortArray() );
    } else {
      return super.addAll( index, c );
    }
  }

  /**
   * @see ILcdShortList#remove(int)
   */
  @Override
  public Short remove( int index ) {
    return removeShort( index );
  }

  /**
   * Returns the {@code short} element at the given index.
   *
   * @param aIndex the index of the element.
   *
   * @return the element at the given index.
   */
  public short getShort( int aIndex ) {
    // Only the upper bound is checked here; a negative index still fails, with the array's own
    // IndexOutOfBoundsException.
    if ( aIndex < count ) {
      return elements[ aIndex ];
    }
    throw new IndexOutOfBoundsException( "" + aIndex );
  }

  /**
   * Replaces the {@code short} element at the given index.
   *
   * @param aIndex the index of the element.
   * @param aValue the new value.
   *
   * @return the previous element at the given index.
   */
  public short setShort( int aIndex, short aValue ) {
    // No check against count, so an index in the spare capacity is written without error and
    // without growing the list.
    short old = elements[ aIndex ];
    elements[ aIndex ] = aValue;
    return old;
  }

  /**
   * @see ILcdShortList#addShort(int,short)
   */
  @Override
  public void addShort( int aIndex, short aValue ) {
    ensureCapacity( count + 1 );
    // Shifts the tail right by one to open the slot; this must happen after ensureCapacity so the
    // target array has room.
    System.arraycopy( elements, aIndex, elements, aIndex + 1, count - aIndex );
    elements[ aIndex ] = aValue;
    count += 1;
  }

  /**
   * Removes the {@code short} element at the given index.
   *
   * @param aIndex the index of the element.
   *
   * @return the removed element.
   */
  public short removeShort( int aIndex ) {
    short removed = elements[ aIndex ];
    // Shifts the tail left over the removed slot; the old last slot keeps a stale copy beyond
    // count.
    System.arraycopy( elements, aIndex + 1, elements, aIndex, count - aIndex - 1 );
    count -= 1;
    return removed;
  }

  @Override
  public boolean addAll( int aIndex, short[] aValues, int aOffset, int aLength ) {
    if ( aIndex < 0 || aIndex > count ) {
      throw new IndexOutOfBoundsException( String.format( "addAll: aIndex (%d) is out of bounds for this list (size:%d)", aIndex, count ) );
    }
    if ( aOffset < 0 ) {
      throw new IndexOutOfBoundsException( String.format( "aOffset should be positive, but was %d", aOffset ) );
    }
    if ( aLength < 0 ) {
      throw new IndexOutOfBoundsException( String.format( "aLength should be positive, but was %d", aLength ) );
    }
    // The sum is compared as int, so a very large offset plus length can overflow past this check.
    if ( aOffset + aLength > aValues.length ) {
      throw new IndexOutOfBoundsException( String.format( "aOffset + aLength (%d + %d) exceeds the length of the input array (%d)",
                                                          aOffset, aLength, aValues.length ) );
    }

    ensureCapacity( count + aLength );
    // The existing tail is moved first to make a gap of aLength, then the new values fill it;
    // reversing the order would overwrite the tail.
    System.arraycopy( elements, aIndex, elements, aIndex + aLength, count - aIndex );
    System.arraycopy( aValues, aOffset, elements, aIndex, aLength );
    count += aLength;
    // Reports a change only when something was inserted, so an empty range returns false after the
    // checks pass.
    return aLength > 0;
  }

  @Override
  public void clear() {
    // The backing array is kept at its current capacity and only logically emptied.
    count = 0;
  }

  /**
   * @see ILcdShortList#toShortArray()
   */
  @Override
  public short[] toShortArray() {
    short[] array = new short[ count ];
    System.arraycopy( elements, 0, array, 0, count );
    return array;
  }

  /*
   * @see Object#clone()
   */
  @Override
  public TLcdShortArrayList clone() {
    TLcdShortArrayList clone = null;
    try {
      clone = (TLcdShortArrayList) super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
    // The clone gets its own trimmed array, so changes to either list never show in the other;
    // capacity shrinks to count.
    clone.elements = new short[ count ];
    System.arraycopy( elements, 0, clone.elements, 0, count );
    return clone;
  }

  /**
   * Ensures an internal capacity minimum. When growing, the internal capacity becomes 1.5 times the old
   * capacity plus one, or {@code minCapacity} if that is larger.
   *
   * @param minCapacity the minimum internal capacity.
   *
   * @see java.util.ArrayList#ensureCapacity(int)
   */
  public void ensureCapacity( int minCapacity ) {
    // find the length of the backing array
    int oldCapacity = elements.length;

    // enlarge the backing array, if necessary
    if ( minCapacity > oldCapacity ) {
      // remember the old elements
      short oldData[] = elements;
      // Growth by 1.5x plus one: capacity 10 becomes 16, and capacity 0 becomes 1, so growth
      // always makes progress.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if ( newCapacity < minCapacity ) {
        newCapacity = minCapacity;
      }
      // create new backing array and copy the data
      elements = new short[ newCapacity ];
      // Only the first count values are carried over; spare slots in the new array start at zero.
      System.arraycopy( oldData, 0, elements, 0, count );
    }
  }

  /**
   * Finds a value in this {@link TLcdShortArrayList}.
   *
   * @param aO the object to search for.
   *
   * @return the index of a value in this {@link TLcdShortArrayList}
   *
   * @see #lastIndexOf(Object)
   * @see #indexOfShort(short)
   * @see #contains(Object)
   */
  @Override
  public int indexOf( Object aO ) {
    if ( aO instanceof Short ) {
      // Only Short instances match; an Integer of equal value gives -1.
      return indexOfShort( (Short) aO );
    }
    return -1;
  }

  /**
   * Finds a {@code short} value in this list.
   *
   * @param aValue the value to search for.
   *
   * @return the index of the first occurrence of the value, or -1 if it is not present.
   */
  public int indexOfShort( short aValue ) {
    for ( int i = 0; i < count; i++ ) {
      if ( aValue == elements[ i ] ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Finds a value in this {@link TLcdShortArrayList} starting from the last element.
   *
   * @param aO the object to search for.
   *
   * @return the index of a value in this {@link TLcdShortArrayList} starting from the last element.
   *
   * @see #indexOf(Object)
   * @see #lastIndexOfShort(short)
   */
  @Override
  public int lastIndexOf( Object aO ) {
    if ( aO instanceof Short ) {
      return lastIndexOfShort( (Short) aO );
    }
    return -1;
  }

  /**
   * Finds a {@code short} value in this list, starting from the last element.
   *
   * @param aValue the value to search for.
   *
   * @return the index of the last occurrence of the value, or -1 if it is not present.
   */
  public int lastIndexOfShort( short aValue ) {
    for ( int i = count - 1; i >= 0; i-- ) {
      if ( aValue == elements[ i ] ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns {@code true} if this list contains the given {@code short} element.
   *
   * @param aValue the element to search for.
   *
   * @return {@code true} if this list contains the given {@code short} element, {@code false} otherwise.
   */
  public boolean containsShort( short aValue ) {
    return indexOfShort( aValue ) >= 0;
  }

  @Override
  public boolean contains( Object aO ) {
    if ( aO instanceof Short ) {
      return containsShort( (Short) aO );
    }
    return false;
  }

}
