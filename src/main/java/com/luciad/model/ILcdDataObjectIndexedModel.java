package com.luciad.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * This interface, to be implemented by ILcdModel implementations,
 * provides efficient ways to retrieve all the model elements which
 * have specific values for one or more expressions.
 */
public interface ILcdDataObjectIndexedModel extends ILcdModel {

  /**
   * Implementations may refuse elements that the indices cannot accept, such as duplicates in a
   * unique index.
   */
  @Override
  boolean canAddElement(Object aElement);

  /**
   * Returns all the indices for this <code>ILcdDataObjectIndexedModel</code> uniquely identified by a set of {@link ALcdDataObjectExpressionLanguage
   * expressions} and whether the index only allows for unique values.
   *
   * @return the indices assigned to this model.
   */
  Set<IndexId> getIndexIds();

  /**
   * Returns the {@link IndexId} for the given expressions.
   *
   *
   * @param aExpressions expressions in the given {@link ALcdDataObjectExpressionLanguage} syntax.
   *
   * @return The {@link IndexId} for the given expressions, {@code null} if no index exists for the expressions
   */
  IndexId getIndexId(Set<String> aExpressions);

  /**
   * Indicates if an index can be added to this model
   *
   *
   * @param aExpressions list of {@link ALcdDataObjectExpressionLanguage expressions} used for the index.
   * @param aUnique      Indicates whether the index only allows for unique values.
   *
   * @return True, if the indexing can be added for the model
   */
  boolean canAddIndex(List<String> aExpressions, boolean aUnique);

  /**
   * Adds an index to this model.
   *
   * <p>Note: it is optional for a model to implement indexing.
   * If it does not, this method will throw an IllegalArgumentException</p>
   *
   *
   * @param aExpressions list of {@link ALcdDataObjectExpressionLanguage expressions} used for the index.
   * @param aUnique      Indicates whether the index only allows for unique values.
   *
   * @return the newly added {@link IndexId} instance
   *
   * @throws IllegalArgumentException if indexing is not supported or if the indexing expressions
   *                                  are illegal, or if an index with equal expressions and the same uniqueness already exists
   */
  IndexId addIndex(List<String> aExpressions, boolean aUnique);

  /**
   * Removes a specific index.
   *
   *
   * @param aIndexId the index to be removed.
   *
   * @return true if this model contains an index identified by the given {@link IndexId}, false otherwise
   *
   * @throws IllegalArgumentException if indexing is not supported or if the indexing expressions
   *                                  are illegal
   */
  boolean removeIndex(IndexId aIndexId);

  /**
   * Removes all indices.
   */
  void removeAllIndices();

  /**
   * All {@link com.luciad.datamodel.ILcdDataObject data objects}
   * contained in the indexing for the specified
   * {@link IndexId} and the specified expression values. Evaluating the list of expressions
   * for a specific index over all the objects in the collection should result in the same
   * list of values.
   *
   *
   * @param aIndexId          the index.
   * @param aExpressionValues list of indexed values
   *
   * @return All data objects indexed at the specified indexing and indexed at the specified values.
   *
   * @throws IllegalArgumentException if indexing is not supported
   */
  Collection<ILcdDataObject> retrieveAllByIndex(IndexId aIndexId, List aExpressionValues);

  /**
   * The first {@link com.luciad.datamodel.ILcdDataObject data object} found with the specified indexing, matching the specified expression values.
   * Evaluating expressions associated with the specified index, over the found object should result in the same list of values.
   *
   *
   * @param aIndexId          the index.
   * @param aExpressionValues list of indexed values
   *
   * @return the first data objects indexed at the specified indexing and indexed at the specified values, or null if no such object is found.
   *
   * @throws IllegalArgumentException if indexing is not supported
   */
  ILcdDataObject retrieveFirstByIndex(IndexId aIndexId, List aExpressionValues);

  /**
   * Retrieves all of the values associated for the given index id.
   *
   *
   * @param aIndexId The index id for which to retrieve the associated values.
   *
   * @return the values associated with the given index.
   */
  Set<List<Object>> getIndexedValues(IndexId aIndexId);

  /**
   * Returns the {@link ALcdDataObjectExpressionLanguage} language that is used
   * to evaluate index expressions.
   *
   * @return The expression language.
   */
  ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage();

  /**
   * Sets the given {@link ALcdDataObjectExpressionLanguage} to be used
   * to evaluate index expressions.
   *
   * @param aLanguage The expression language.
   */
  void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aLanguage);

  /**
   * Object that uniquely identifies an index
   */
  interface IndexId {

    /**
     * The expressions containing the indexing information for this index
     *
     * @return the expressions
     */
    List<String> getExpressions();

    /**
     * Describes whether this index only allows for unique values.
     *
     * @return whether values have to be unique
     */
    boolean isUnique();
  }
}
