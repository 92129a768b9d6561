package com.luciad.util.collection;

import java.util.EventListener;

/**
 * The {@code ListListener} interface is for receiving changes concerning an {@link ObservableList}.
 *
 * @param <T> the type of elements in the {@link java.util.List}
 *            that this <tt>ListListener</tt> is interested in
 */
public interface ListListener<T> extends EventListener {

  /**
   * Callback for when a list has changed
   *
   * @param aEvent the event representing the change
   */
  void listChanged(ChangeEvent2<T> aEvent);

}
