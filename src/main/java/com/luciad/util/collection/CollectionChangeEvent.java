package com.luciad.util.collection;

import java.util.EventObject;

/**
 * Represents an addition or removal of an element to a {@link ListenableCollection}.
 */
public class CollectionChangeEvent<T> extends EventObject {
  private ChangeType changeType;
  private T element;
  /**
   * True for every event of a batch except the last.
   */
  private boolean adjusting;

  /**
   * @param aSourceList The list that fired the event
   * @param aChangeType The type of change
   * @param aElement The object that was added or removed
   * @param aAdjusting True if the event is only one change of many, false of last change
   */
  public CollectionChangeEvent(ListenableCollection<T> aSourceList, ChangeType aChangeType, T aElement, boolean aAdjusting) {
    super(aSourceList);
    changeType = aChangeType;
    element = aElement;
    adjusting = aAdjusting;
  }

  /**
   * Return type of change
   */
  public ChangeType getChangeType() {
    return changeType;
  }

  /**
   * Return the list that fired the event.
   */
  public ListenableCollection<T> getSourceList() {
    // The cast holds because the constructor only accepts a ListenableCollection<T> as source.
    return (ListenableCollection<T>)super.getSource();
  }

  /**
   * When the change type is ELEMENT_ADDED, this method will return the object that was
   * just added to the list during the change event modification. If the change
   * represents a removal, getElement() will return the object as it was before
   * removal.
   */
  public T getElement() {
    return element;
  }

  /**
   * The firing list will fire in batches when several changes are made at once.
   * When this happens the listener will get a number of events. For all events
   * but the last this value will be true.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

  /**
   * Returns {@link #getSourceList() getSourceList()}.
   */
  @Override
  public Object getSource() {
    // Does not recurse, because getSourceList reads super.getSource. Both accessors return the
    // same object.
    return getSourceList();
  }
}
