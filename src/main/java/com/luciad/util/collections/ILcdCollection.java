package com.luciad.util.collections;

import java.util.Collection;

/**
 * A collection that notifies collection listeners of its changes.
 * It is up to the user to think about concurrency, when using an ILcdCollection.
 */
public interface ILcdCollection<T> extends Collection<T> {

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  boolean addAll(Collection<? extends T> aCollection);

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  boolean removeAll(Collection<?> aCollection);

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  boolean retainAll(Collection<?> aCollection);

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  void clear();

  /**
   * Registers a listener that is told of every change made through this collection. The bulk
   * methods addAll, removeAll, retainAll and clear fire events for the changes they make.
   */
  void addCollectionListener(ILcdCollectionListener<T> aCollectionListener);

  /**
   * Unregisters a listener that was added with addCollectionListener. After this call, later
   * changes are no longer reported to it.
   */
  void removeCollectionListener(ILcdCollectionListener<T> aCollectionListener);
}
