package com.luciad.internal.lucy.util;

import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list that keeps its objects sorted on an associated integer sort key. Objects with an
 * equal sort key keep their insertion order.
 */
public class ConverterList {
  private final ArrayList entries = new ArrayList();

  /**
   * Adds an object to the sortedList with the given sortKey
   *
   * @param aSortKey the key that is associated with the object that'll be used when sorting this list
   * @param aObject the object to add to the {@link ConverterList}, will be retrievable through {@link #getValue(int)}
   */
  public void add( int aSortKey, Object aObject ) {
    entries.add( findInsertionIndex( aSortKey ), new Entry( aSortKey, aObject ) );
  }

  /**
   * Find the position where the element should be inserted so that the list will remain sorted and a binary search
   * can be used
   *
   * @param aSortKey the key to find the insertion index for
   * @return the index where the key would be inserted in the list
   */
  private int findInsertionIndex( int aSortKey ) {
    // Upper-bound binary search: it returns the first index whose key is greater than aSortKey, so
    // equal keys go after existing ones and keep insertion order. Example: keys [1,3,3,5] with key
    // 3 give 3. An empty list gives 0.
    int low = 0;
    int high = size();
    int insert = high;
    while ( low < high ) {
      // Written as low + (high - low) / 2 so that large indices cannot overflow int.
      int mid = low + ( ( high - low ) / 2 );
      if ( getSortKey( mid ) > aSortKey ) {
        high = mid;
        insert = high;
      } else {
        low = mid + 1;
        insert = low;
      }
    }
    return insert;
  }

  /**
   * Removes an element without knowing the key
   *
   * @param aObject Element to compare against
   * @return true if an element was removed
   */
  public boolean remove( Object aObject ) {
    // The key -1 is irrelevant because Entry equality compares values only. The first entry with
    // an equal value is removed.
    return entries.remove( new Entry( -1, aObject ) );
  }

  /**
   * @return number of elements in the list
   * @see ArrayList#size()
   */
  public int size() {
    return entries.size();
  }

  /**
   * @param aIndex the index of the value that will be returned
   * @return Value gotten from the wrapper entry at the specified index
   */
  public Object getValue( int aIndex ) {
    return ( (Entry) entries.get( aIndex ) ).value;
  }

  /**
   * @param aIndex the index where to retrieve the sortkey for
   * @see ArrayList#get(int)
   * @return The sortKey for the entry at a specified index
   */
  public int getSortKey( int aIndex ) {
    return ( (Entry) entries.get( aIndex ) ).sortKey;
  }

  /**
   * Removes all elements.
   *
   * @see ArrayList#clear()
   */
  public void clear() {
    entries.clear();
  }

  /**
   * @return An iterator over the values, without the original Entry wrapper
   */
  public Iterator iterator() {
    // Yields the bare values in ascending sort-key order.
    return new com.luciad.internal.lucy.util.iterator.MorphingIterator<>( entries.iterator(),
                                 new ILcdMorphingFunction() {
                                   @Override
                                   public Object morph( Object o ) {
                                     Entry entry = (Entry) o;
                                     return entry.value;
                                   }
                                 } );
  }

  /**
   *
   * @return Returns a read only {@link List} that is backed by the underlying sorted list.
   * Changes to the underlying array of objects will be reflected and available from this list instance
   */
  public List asList() {
    ILcdMorphingFunction morphingFunction = new ILcdMorphingFunction() {
      @Override
      public Object morph( Object o ) {
        Entry entry = (Entry) o;
        return entry.value;
      }
    };

    ILcdMorphingFunction unmorphingFunction = new ILcdMorphingFunction() {
      @Override
      public Object morph( Object o ) {
        // Wrapped lookups get a dummy key. That works for contains and indexOf because equality
        // ignores the key.
        return new Entry( -1, o );
      }
    };

    // This is a read-only view backed by entries, so later add, remove and clear calls on this
    // list show through it.
    return Collections.unmodifiableList( new MorphingList( morphingFunction, unmorphingFunction, entries ) );
  }

  private static class Entry {
    private int sortKey;
    private Object value;

    /**
     * Creates a sortkey object wrapper
     * @param aSortKey - the value to sort the underlying collection on
     * @param aObject - the wrapped object
     */
    public Entry( int aSortKey, Object aObject ) {
      this.sortKey = aSortKey;
      this.value = aObject;
    }

    @Override
    public boolean equals( Object aOther ) {
      // Equality and hashCode use only the value, never the sortKey. A null value makes them throw
      // NullPointerException.
      if ( aOther instanceof Entry ) {
        return ( (Entry) aOther ).value.equals( this.value );
      }
      return false;
    }

    @Override
    public int hashCode() {
      return value.hashCode();
    }
  }

  /**
   * Class that wraps another collection, unmorphing objects before they are passed to the source collection,
   * and morphing objects that are returned from it.
   *
   * The other {@link Collection} that is used to make CRUD operations on should store the objects of this collection with the same morph function.
   */
  public static class MorphingCollection implements Collection {
    /**
     * Holds the objects in unmorphed form. Callers only ever see the morphed values.
     */
    protected final Collection delegate2;
    protected final ILcdMorphingFunction morphingFunction;
    protected final ILcdMorphingFunction unmorphingFunction;

    /**
     * Constructor
     * @param aUnmorphingFunction - the function that will unmorph any objects added to it
     * @param aMorphingFunction - the function that morphs the returned objects
     * @param aDelegate - the wrapped collection
     */
    public MorphingCollection( ILcdMorphingFunction aUnmorphingFunction, ILcdMorphingFunction aMorphingFunction, Collection aDelegate ) {
      // The unmorphing function comes first here, which is the reverse of MorphingList's
      // constructor order.
      this.unmorphingFunction = aUnmorphingFunction;
      this.morphingFunction = aMorphingFunction;
      this.delegate2 = aDelegate;
    }

    @Override
    public int size() {
      return delegate2.size();
    }

    @Override
    public boolean isEmpty() {
      return delegate2.isEmpty();
    }

    @Override
    public void clear() {
        delegate2.clear();
    }

    @Override
    public boolean contains( Object o ) {
      return delegate2.contains( unmorphingFunction.morph( o ) );
    }

    @Override
    public Iterator iterator() {
      return new MorphingIterator( delegate2.iterator(), morphingFunction );
    }

    @Override
    public Object[] toArray() {
      // null means a fresh Object array of exactly size() elements.
      return toArray( (Object[]) null );
    }

    @Override
    public Object[] toArray( Object[] aArray ) {
      Object[] targetArray;
      if ( aArray == null ) {
        targetArray = new Object[size()];
      } else if ( aArray.length >= size() ) {
        targetArray = aArray;
      } else {
        // A larger array of the caller's component type, as the Collection contract requires.
        targetArray = (Object[]) Array.newInstance( aArray.getClass().getComponentType(), size() );
      }

      // Works on a snapshot of the delegate, morphing each element into the target.
      Object[] entries = delegate2.toArray();
      for ( int i = 0; i < entries.length; i++ ) {
        Object entry = entries[ i ];
        targetArray[ i ] = morphingFunction.morph( entry );
      }

      return targetArray;
    }

    @Override
    public boolean containsAll( Collection c ) {
      return delegate2.containsAll( wrapCollection( c ) );
    }

    @Override
    public boolean retainAll( Collection c ) {
      return delegate2.retainAll( wrapCollection( c ) );
    }

    @Override
    public boolean add( Object e ) {
      return delegate2.add( unmorphingFunction.morph( e ) );
    }

    @Override
    public boolean remove( Object o ) {
      return delegate2.remove( unmorphingFunction.morph( o ) );
    }

    @Override
    public boolean addAll( Collection c ) {
      return delegate2.addAll( wrapCollection( c ) );
    }

    // The functions are swapped so that the given objects are converted to the delegate's form.
    protected final MorphingCollection wrapCollection( Collection c ) {
      return new MorphingCollection( this.morphingFunction, this.unmorphingFunction, c );
    }

    @Override
    public boolean removeAll( Collection c ) {
      return delegate2.removeAll( wrapCollection( c ) );
    }

    /**
     * Iterator that wraps another iterator by morphing the objects before returning them.
     */
    public static class MorphingIterator implements Iterator {
      protected final Iterator delegate;
      protected final ILcdMorphingFunction morphingFunction;

      /**
       * Constructor
       * @param aIterator - iterator that is being wrapped in this iterator
       * @param aMorphingFunction - the morphingFunction that should be applied to all the objects that are returned by the delegate Iterator
       */
      public MorphingIterator( Iterator aIterator, ILcdMorphingFunction aMorphingFunction ) {
        this.delegate = aIterator;
        this.morphingFunction = aMorphingFunction;
      }

      @Override
      public boolean hasNext() {
        return delegate.hasNext();
      }

      @Override
      public Object next() {
        return morphingFunction.morph( delegate.next() );
      }

      @Override
      public void remove() {
        delegate.remove();
      }
    }

  }

  /**
   * Class that wraps another list, unmorphing the object before it is added, but morphing it before it is returned to the user.
   *
   * The other {@link List} that is used to make CRUD operations on should store the objects of this collection with the same morph function.
   */
  private static class MorphingList extends MorphingCollection implements List {

    /**
     * Constructor
     * @param aMorphingFunction - the morph function that will be applied to the list
     * @param aUnmorphingFunction - the unmorphing that will be applied to all objects that will be added to this list
     * @param aList - the underlying delegate that will hold the state of the objects (will be used as {@link MorphingCollection#delegate2})
     */
    public MorphingList( ILcdMorphingFunction aMorphingFunction, ILcdMorphingFunction aUnmorphingFunction, List aList ) {
      // The arguments are swapped to match MorphingCollection's unmorph-first order.
      super( aUnmorphingFunction, aMorphingFunction, aList );
    }

    @Override
    public Object get( int index ) {
      return morphingFunction.morph( getDelegateList().get( index ) );
    }

    @Override
    public int indexOf( Object o ) {
      return getDelegateList().indexOf( unmorphingFunction.morph( o ) );
    }

    @Override
    public int lastIndexOf( Object o ) {
      return getDelegateList().lastIndexOf( unmorphingFunction.morph( o ) );
    }

    private List getDelegateList() {
      return (List) delegate2;
    }

    @Override
    public ListIterator listIterator() {
      return listIterator( 0 );
    }

    @Override
    public ListIterator listIterator( int index ) {
      return new MorphingListIterator( morphingFunction, unmorphingFunction, getDelegateList().listIterator( index ) );
    }

    @Override
    public List subList( int fromIndex, int toIndex ) {
      // This view shares the delegate's subList, so changes write through.
      return new MorphingList( this.morphingFunction, this.unmorphingFunction, getDelegateList().subList( fromIndex, toIndex ) );
    }

    @Override
    public boolean addAll( int index, Collection c1 ) {
      return getDelegateList().addAll( index, wrapCollection( c1 ) );
    }

    @Override
    public Object set( int index, Object element ) {
      // Returns the replaced element in morphed form.
      Object original = getDelegateList().set( index, unmorphingFunction.morph( element ) );
      return morphingFunction.morph( original );
    }

    @Override
    public void add( int index, Object element ) {
      getDelegateList().add( index, unmorphingFunction.morph( element ) );
    }

    @Override
    public Object remove( int index ) {
      Object removed = getDelegateList().remove( index );
      return morphingFunction.morph( removed );
    }

    /**
     * Wrapper around {@link MorphingCollection.MorphingIterator} that specializes it as a {@link ListIterator}
     */
    private static class MorphingListIterator extends MorphingIterator implements ListIterator {
      private final ILcdMorphingFunction unmorphingFunction;

      /**
       * Wrapping constructor that turns {@link MorphingIterator} into a {@link ListIterator}
       * @param aMorphingFunction - the morphFunction that will be applied before any object is returned
       * @param aUnmorphingFunction - the unmorphingFunction that will be applied before any object is put into the list
       * @param aIterator - the delegate {@link ListIterator} that will be wrapped
       */
      public MorphingListIterator( ILcdMorphingFunction aMorphingFunction, ILcdMorphingFunction aUnmorphingFunction, ListIterator aIterator ) {
        super( aIterator, aMorphingFunction );
        this.unmorphingFunction = aUnmorphingFunction;
      }

      private ListIterator getDelegateIterator() {
        return (ListIterator) delegate;
      }

      @Override
      public boolean hasPrevious() {
        return getDelegateIterator().hasPrevious();
      }

      @Override
      public Object previous() {
        return morphingFunction.morph( getDelegateIterator().previous() );
      }

      @Override
      public int nextIndex() {
        return getDelegateIterator().nextIndex();
      }

      @Override
      public int previousIndex() {
        return getDelegateIterator().previousIndex();
      }

      @Override
      public void set( Object e ) {
        getDelegateIterator().set( unmorphingFunction.morph( e ) );
      }

      @Override
      public void add( Object e ) {
        getDelegateIterator().add( unmorphingFunction.morph( e ) );
      }
    }

  }


}
