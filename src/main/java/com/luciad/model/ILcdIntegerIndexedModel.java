package com.luciad.model;

/**
 * This interface, to be implemented by ILcdModel implementations,
 * provides efficient ways to retrieve all the model elements which have a
 * specific integer index.
 */
public interface ILcdIntegerIndexedModel extends ILcdModel {

  /**
   * Returns the number of elements in this model.
   *
   * @return the number of elements in this model.
   */
  int size();

  /**
   * Retrieves the model element corresponding the specified index.
   *
   * @param aIndex the element index (between 0 and size()-1)
   */
  Object elementAt( int aIndex );

  /**
   * Returns the index of a model element.
   *
   * @param aElement the model element to find
   */
  int indexOf( Object aElement );

}
