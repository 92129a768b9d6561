package com.luciad.util.collections;

/**
 * Event issued by lists. These events extend the default collection events, by adding the old
 * and the new index of the event.
 *
 * @param <T> the type of elements in this list
 *
 */
public class TLcdListEvent<T> extends TLcdCollectionEvent<T> {

  /**
   * Each index is stored as given, without checks against the list's size.
   */
  private int oldIndex;
  private int newIndex;

  /**
   * Constructs a ListEvent object with the given source object, type and
   * index.
   *
   * @param aList the {@code ILcdList} object in which change occurred.
   * @param aType the type of CollectionEvent.
   * @param aElement the element affected by this change.
   * @param aOldIndex the old index (0-based) affected by this change.
   * @param aNewIndex the new index
   * @param aIsAdjusting if there is a following change.
   */
  public TLcdListEvent(ILcdList<T> aList, Type aType, T aElement, int aOldIndex, int aNewIndex, boolean aIsAdjusting) {
    // The list is passed to the parent as the event source, which getSource relies on when it
    // casts the source back.
    super(aList, aType, aElement, aIsAdjusting);
    oldIndex = aOldIndex;
    newIndex = aNewIndex;
  }

  /**
   * Returns the <Code>ILcdList</Code> object in which the Event initially
   * occurred.
   *
   * @return the <Code>ILcdList</Code> object in which the Event initially
   * occurred.
   */
  @Override
  public ILcdList<T> getSource() {
    // The cast holds because the constructor only accepts an ILcdList as the source.
    return (ILcdList<T>) super.getSource();
  }

  /**
   * Returns the old index (0-based) affected by this change.
   *
   * @return the old index affected by this change.
   */
  public int getOldIndex() {
    return oldIndex;
  }

  /**
   * Returns the new index affected by this change.
   *
   * @return the new index affected by this change.
   */
  public int getNewIndex() {
    return newIndex;
  }

}
