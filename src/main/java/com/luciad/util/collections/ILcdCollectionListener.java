package com.luciad.util.collections;

import java.util.EventListener;

/**
 * Allows to receive notification of all changes in a {@link com.luciad.util.collections.ILcdCollection}.
 */
public interface ILcdCollectionListener<T> extends EventListener {

  /**
   * Signals that the collection that was listened to has changed.
   *
   * @param aEvent the collection event.
   */
  void collectionChanged(TLcdCollectionEvent<T> aEvent);

}
