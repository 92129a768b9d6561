/*
 * Keeps a set of object references in an IdentityHashMap whose keys and values are both the
 * element, so two equal but distinct objects count as separate members. Adds, removes and bulk
 * operations update the map directly and raise peakSize to the largest size seen. copySet uses
 * peakSize to choose between cloning the map and rebuilding it, and clone delegates to copySet.
 */
package com.luciad.util.collection;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * Set implementation backed by an identity hash map, so elements are compared by reference.
 */
public class IdentityHashSet<T> extends AbstractSet<T> implements com.luciad.util.ILcdCloneable {

  private IdentityHashMap<T, T> map;

  // Largest size this set has had; used to decide how to copy the backing map.
  private int peakSize = 0;

  public IdentityHashSet() {
    this.map = new IdentityHashMap<>();
  }

  /**
   * Constructor with a capacity
   *
   * @param capacity the expected maximum size
   */
  public IdentityHashSet( int capacity ) {
    this.map = new IdentityHashMap<>( capacity );
  }

  /**
   * Constructor with a collection
   *
   * @param collection the elements to add
   */
  public IdentityHashSet( Collection<? extends T> collection ) {
    this.map = new IdentityHashMap<>( collection.size() );
    addAll( collection );
  }

  @Override
  public boolean contains( Object o ) {
    return this.map.containsKey( o );
  }

  @Override
  public Iterator<T> iterator() {
    return this.map.keySet().iterator();
  }

  @Override
  public Object[] toArray() {
    return this.map.keySet().toArray();
  }

  @Override
  public <T> T[] toArray( T[] a ) {
    return this.map.keySet().toArray( a );
  }

  @Override
  public boolean add( T t ) {
    // put returns the value already stored for this reference, which is the element itself when it
    // was present, so a repeated add returns false.
    T result = this.map.put( t, t );
    this.peakSize = Math.max( this.peakSize, size() );
    return result != t;
  }

  @Override
  public boolean containsAll( Collection<?> c ) {
    return this.map.keySet().containsAll( c );
  }

  @Override
  public boolean addAll( Collection<? extends T> c ) {
    int oldSize = size();
    for ( T e : c ) {
      this.map.put( e, e );
    }
    this.peakSize = Math.max( this.peakSize, size() );
    // A change is detected by comparing sizes, so adding only existing members returns false.
    return size() != oldSize;
  }

  @Override
  public boolean retainAll( Collection<?> c ) {
    // Removals are collected first because removing from the key set during its own iteration
    // would make the iterator throw ConcurrentModificationException.
    ArrayList<T> toBeRemoved = new ArrayList<>();
    for ( T e : this.map.keySet() ) {
      // Membership in c is decided by c's own contains, which may use equals rather than identity.
      if ( !c.contains( e ) ) {
        toBeRemoved.add( e );
      }
    }
    removeAll( toBeRemoved );

    this.peakSize = Math.max( this.peakSize, size() );
    return true;
  }

  @Override
  public boolean removeAll( Collection<?> c ) {
    for ( Object o : c ) {
      this.map.remove( o );
    }
    // Removal can only lower the size, so Math.max leaves peakSize unchanged.
    this.peakSize = Math.max( this.peakSize, size() );
    return true;
  }

  @Override
  public int size() {
    return this.map.keySet().size();
  }

  @Override
  public boolean isEmpty() {
    return this.map.keySet().isEmpty();
  }

  @Override
  public boolean remove( Object o ) {
    // The stored value is the element itself, so a non-null result means the reference was
    // present.
    boolean result = this.map.remove( o ) != null;
    this.peakSize = Math.max( this.peakSize, size() );
    return result;
  }

  @Override
  public void clear() {
    this.map.clear();
    this.peakSize = Math.max( this.peakSize, size() );
  }

  @Override
  public boolean equals( Object obj ) {
    if ( this == obj ) {
      return true;
    }
    if ( obj == null ) {
      return false;
    }
    if ( obj instanceof IdentityHashSet ) {
      IdentityHashSet other = (IdentityHashSet) obj;
      // Two identity sets compare their maps, which IdentityHashMap matches by reference; any
      // other set is compared through the key set's equality.
      return this.map.equals( other.map );
    } else {
      return this.map.keySet().equals( obj );
    }
  }

  @Override
  public int hashCode() {
    return this.map.keySet().hashCode();
  }

  /**
   * This method is equivalent to clone(), but without the try catch.
   *
   * @return a cloned IdentityHashSet
   */
  public IdentityHashSet<T> copySet() {
    IdentityHashSet<T> instance = null;
    try {
      instance = (IdentityHashSet<T>) super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
    // Example: after growing to 100 and shrinking to 10, the map is rebuilt from its entries so
    // the copy is sized for 10 instead of keeping a table sized for 100; otherwise clone copies
    // the table as is. The copy inherits this set's peakSize through super.clone.
    if ( peakSize > size() * 2 ) {
      instance.map = new IdentityHashMap<T, T>( this.map );
    } else {
      instance.map = (IdentityHashMap<T, T>) this.map.clone();
    }
    return instance;
  }

  @Override
  public Object clone() {
    return copySet();
  }
}
