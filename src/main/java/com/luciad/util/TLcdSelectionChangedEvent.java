package com.luciad.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An event that specifies a set of objects which have changed, as well as their change of selection state.
 * <p>
 * This event consists of a collection objects; each object, together
 * with a boolean value, indicates the selection status change of the object.
 * </p>
 *
 * @see ILcdSelection
 */
public class TLcdSelectionChangedEvent<T> extends EventObject {
  private final ILcdSelection<T> selection;
  private final Map<T, Boolean> selectionChanges;
  private List<T> selectedList;
  private List<T> deselectedList;

  /**
   * The map is kept by reference, not copied. A true value means the object was selected and false
   * means it was deselected. Changing the map after the lists below have been built leaves the
   * lists stale.
   */
  public TLcdSelectionChangedEvent( ILcdSelection<T> aSelection, Map<T, Boolean> aSelectionChanges ) {
    super( aSelection );
    selection = aSelection;
    this.selectionChanges = aSelectionChanges;
  }

  /**
   * Creates an event from the objects that were selected and the objects that were deselected.
   */
  public TLcdSelectionChangedEvent( ILcdSelection<T> aSelection, Vector<T> aSelectedObjects, Vector<T> aDeselectedObjects ) {
    this( aSelection, toSelectionChanges( aSelectedObjects, aDeselectedObjects ) );
  }

  private static <T> Map<T, Boolean> toSelectionChanges( Vector<T> aSelectedObjects, Vector<T> aDeselectedObjects ) {
    Map<T, Boolean> changes = new LinkedHashMap<T, Boolean>();
    for ( T object : aSelectedObjects ) {
      changes.put( object, Boolean.TRUE );
    }
    for ( T object : aDeselectedObjects ) {
      changes.put( object, Boolean.FALSE );
    }
    return changes;
  }

  /**
   * Returns the ILcdSelection object in which the changes occurred.
   * @return the selection object.
   */
  public ILcdSelection<T> getSelection() {
    return selection;
  }

  /**
   * Returns an enumeration of all the objects that were either selected or deselected.
   * @return an enumeration of all the objects that were either selected or deselected.
   */
  public Enumeration elements() {
    return Collections.enumeration( selectionChanges.keySet() );
  }

  /**
   * Returns an enumeration of all the objects that have been selected.
   * @return an enumeration of all the objects that have been selected.
   */
  public Enumeration<T> selectedElements() {
    // The list is built lazily on the first call and reused afterwards. This is not synchronized,
    // so an event shared across threads can build it twice.
    if ( selectedList == null ) {
      selectedList = new ArrayList<T>();
      for ( Map.Entry<T, Boolean> e : selectionChanges.entrySet() ) {
        // This unboxes the value, so a null in the map throws NullPointerException here.
        if ( e.getValue() ) {
          selectedList.add( e.getKey() );
        }
      }
    }
    return Collections.enumeration( selectedList );
  }

  /**
   * Returns an enumeration of all the objects that have been deselected.
   * @return an enumeration of all the objects that have been deselected.
   */
  public Enumeration<T> deselectedElements() {
    if ( deselectedList == null ) {
      deselectedList = new ArrayList<T>();
      for ( Map.Entry<T, Boolean> e : selectionChanges.entrySet() ) {
        if ( !e.getValue() ) {
          deselectedList.add( e.getKey() );
        }
      }
    }
    return Collections.enumeration( deselectedList );
  }

  /**
   * Retrieves the change.
   * @param aObject a given object from the list.
   * @return true if the object was selected, and false if it was deselected.
   */
  public boolean retrieveChange( T aObject ) {
    // Both an absent key and a key mapped to null end in the exception below, so callers must pass
    // only objects from elements().
    Boolean change = selectionChanges.get( aObject );
    if ( change != null ) {
      return change;
    }
    throw new IllegalArgumentException( "Object was not part of the selection changes." );
  }

  /**
   * For debugging purposes only: returns a human readable string representation.
   * @return a human readable string representation.
   */
  public String toString() {
    return this.getClass().getName() + ": selection changed: [" + selectionChanges.size() + "] objects (de)selected.";
  }

}
