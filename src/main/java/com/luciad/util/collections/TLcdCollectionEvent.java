package com.luciad.util.collections;

import java.util.EventObject;

/**
 * Contains all information of a change to an <code>ILcdCollection</code>.
 *
 */
public class TLcdCollectionEvent<T> extends EventObject {

  public static enum Type {ELEMENT_ADDED, ELEMENT_REMOVED}

  private Type type;
  private T element;
  /**
   * In a batch of changes, every event but the last carries true, so listeners can defer work
   * until one with false arrives.
   */
  private boolean adjusting;

  /**
   * Constructs a new <code>TLcdCollectionEvent</code>.
   *
   * @param aCollection   a collection where the collection is changed.
   * @param aType         the type of change which occurred.
   * @param aElement      the element that was changed in the collection.
   * @param aIsAdjusting  <code>true</code> if several changes will occur to the collection and only the last one
   *                      will have this flag set to <code>false</code>.
   */
  public TLcdCollectionEvent(ILcdCollection<T> aCollection, Type aType, T aElement, boolean aIsAdjusting) {
    // The collection becomes the event source, which getSource returns typed.
    super(aCollection);
    type = aType;
    element = aElement;
    adjusting = aIsAdjusting;
  }

  /**
   * Returns the type of change.
   *
   * @return The type of change.
   */
  public Type getType() {
    return type;
  }

  public ILcdCollection<T> getSource() {
    // The constructor only accepts an ILcdCollection<T> as source, so this unchecked cast holds.
    return (ILcdCollection<T>) super.getSource();
  }

  /**
   * Returns the element that changed in the collection.
   *
   * @return The element that changed in the collection.
   */
  public T getElement() {
    return element;
  }

  /**
   * Checks whether this <code>TLcdCollectionEvent</code> is part of a set of event objects or not.
   *
   * @return <code>true</code> if this event is part of a set of event objects,
   *         <code>false</code> otherwise.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

}
