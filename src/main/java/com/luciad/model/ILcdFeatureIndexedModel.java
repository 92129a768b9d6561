package com.luciad.model;

import java.util.List;
import java.util.Vector;

/**
 * This interface, to be implemented by ILcdModel implementations,
 * provides efficient ways to retrieve all the model elements which
 * have specific values for one or more expressions.
 */
public interface ILcdFeatureIndexedModel extends ILcdModel {

  /**
   * Adds an index to this model.
   *
   * The expressionList is a list of strings, each of which should be an
   * expression. Based on the expressionList a (multi-valued for possible
   * duplicates) map can be built from these expression values to model elements.
   */
  void addIndex( List aExpressionList, boolean aUnique );

  /**
   * All model elements contained in the indexing for the specified
   * (possibly multi-component) key. The expressionList should match with
   * at least one index of the model.
   */
  Vector retrieveByIndex( List aExpressionList, List aKeyList );

  /**
   * The first model element found in the indexing for the supplied
   * (possibly multi-component) key. This might be useful if a (model) list
   * contains elements with duplicate keys.
   */
  Object retrieveByUniqueIndex( List aExpressionList, List aKeyList );

  /**
   * Remove the indexing corresponding to the index designated by the
   * expressionList.
   */
  void removeIndex( List aExpressionList );

  /**
   * Indicates if an index can be added to this model.
   *
   * @param aExpressionList the expressions used for the index
   * @param aUnique         whether the index only allows for unique values
   *
   * @return whether the index can be added
   */
  boolean canAddIndex( List aExpressionList, boolean aUnique );
}
