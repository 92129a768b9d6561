package com.luciad.util.collections;

import java.util.Collection;
import java.util.List;

/**
 * A list that notifies list listeners of its changes.
 * It is up to the user to think about concurrency, when using an ILcdList.
 */
public interface ILcdList<T> extends ILcdCollection<T>, List<T> {

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  boolean addAll( int aIndex, Collection<? extends T> aCollection );

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   * This method is not synchronized.
   */
  T set( int aIndex, T aElement );

  /**
   * Registers a listener for list events, which carry the old and new index of the changed
   * element. This is separate from the collection listeners inherited from ILcdCollection.
   */
  void addListListener( ILcdListListener<T> aListListener );

  /**
   * Unregisters a listener that was added with addListListener.
   */
  void removeListListener( ILcdListListener<T> aListListener );
}
