package com.luciad.model;

/**
 * A {@link ModifiableModel} is a model whose elements can be accessed by index.
 */
public interface ModifiableModel extends ILcdModel {

  /**
   * Returns the number of elements in this model.
   *
   * @return the number of elements in this model.
   */
  int size();

  /**
   * Returns the element at the specified position in this model.
   *
   * @param aIndex index of element to return.
   * @return the element at the specified position in this model.
   */
  Object elementAt(int aIndex);

  /**
   * Returns the index in this model of the given element.
   *
   * @param aElement the element to search for.
   * @return the index in this model of the given element.
   */
  int indexOf(Object aElement);
}
