/*
 * Describes a change to an observable list: the inherited change type, element and adjusting flag,
 * plus the start and end index of the affected range. Both source accessors return the list
 * narrowed to ObservableList.
 */
package com.luciad.util.collection;

public class ListChangeEvent<T> extends CollectionChangeEvent<T> {

  private int startIndex, endIndex;

  public ListChangeEvent(ObservableList<T> aSource, ChangeType aType, T aElement, int aStartIndex, int aEndIndex, boolean aIsAdjusting) {
    super(aSource, aType, aElement, aIsAdjusting);
    startIndex = aStartIndex;
    endIndex = aEndIndex;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getEndIndex() {
    return endIndex;
  }

  public ObservableList<T> getListSource() {
    return (ObservableList<T>) super.getSourceList();
  }

  @Override
  public ListenableCollection getSourceList() {
    return getListSource();
  }

  @Override
  public Object getSource() {
    return getListSource();
  }
}
