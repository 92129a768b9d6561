package com.luciad.util.collections;

/**
 * {@link ILcdListListener} events.
 */
public class TLcdListEvent<T> extends TLcdCollectionEvent<T> {

  /**
   * An index of an element in the source list, taken as the index seen through the List interface.
   */
  private int oldIndex;
  private int newIndex;

  /**
   * Creates a new List event.
   *
   * @param aList       the changed list.
   * @param aType       the type of event.
   * @param aElement    the changed element.
   * @param aOldIndex   the element position before the change.
   * @param aNewIndex   the element position after the change.
   * @param aIsAdjusting whether this event is part of a sequence of events
   */
  public TLcdListEvent(ILcdList<T> aList, Type aType, T aElement, int aOldIndex, int aNewIndex, boolean aIsAdjusting) {
    // The element and the indices are stored as given; no check ties them to the list contents.
    super(aList, aType, aElement, aIsAdjusting);
    oldIndex = aOldIndex;
    newIndex = aNewIndex;
  }

  /**
   * Returns the old index of the element associated with the event.
   * <em>Position</em> in the meaning of this method means the index at which an element is
   * observable through the <em>List</em> interface.
   *
   * @return the old <em>position</em> of the element associated with this event.
   */
  public int getOldIndex() {
    return oldIndex;
  }

  /**
   * Returns the new index of the element associated with the event.
   * <em>Index</em> in the meaning of this method means the index at which an element is
   * observable through the <em>List</em> interface.
   *
   * @return the new <em>position</em> of the element associated with this event.
   * @see #getOldIndex()
   */
  public int getNewIndex() {
    return newIndex;
  }

  public ILcdList<T> getSource() {
    // The source is always the ILcdList passed to the constructor, so this cast holds.
    return (ILcdList<T>) super.getSource();
  }
}
