package com.luciad.util.collection;

import java.util.EventListener;

/**
 * The {@code CollectionListener} interface is for receiving changes concerning a {@link java.util.Collection}.
 *
 * @param <T> the type of elements in the {@link ListenableCollection}
 *            that this <tt>CollectionListener</tt> is interested in
 */
public interface CollectionListener<T> extends EventListener {

  /**
   * Callback for when a collection has changed
   *
   * @param aEvent the event representing the change
   */
  void collectionChanged(CollectionChangeEvent<T> aEvent);
}
