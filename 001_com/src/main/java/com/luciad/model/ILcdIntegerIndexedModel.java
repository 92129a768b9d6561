package com.luciad.model;

/**
 * A {@link com.luciad.model.ILcdModel model} which maintains
 * an index relation on the elements it contains.
 */
public interface ILcdIntegerIndexedModel extends ILcdModel {

  /**
   * Returns the number of elements that are in this <code>ILcdIntegerIndexedModel</code>.
   *
   * @return The number of elements that are in this <code>ILcdIntegerIndexedModel</code>.
   */
  int size();

  /**
   * Returns the index of the specified element in this <code>ILcdIntegerIndexedModel</code>.
   *
   * @param aElement an element to search for in this <code>ILcdIntegerIndexedModel</code>
   * @return the index of this object in this <code>ILcdIntegerIndexedModel</code>
   */
  int indexOf(Object aElement);

}
