package com.luciad.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Interface for a model that contains data objects.
 *
 */
public interface DataObjectModel extends ILcdModel {

  /**
   * Checks if the given object can be added to this model.
   *
   * @return {@code true} if the object can be added to this model,
   *         {@code false} otherwise.
   */
  @Override
  boolean canAddElement(Object aObject);

  /**
   * Returns a {@link java.util.Set} of {@link KeyDefinition}s.
   */
  Set<KeyDefinition> getKeyDefinitions();

  /**
   * Returns, if present, a {@link KeyDefinition} containing the given
   * set of key fields.
   *
   * @param aKeyFields a {@link java.util.Set} of field names.
   *
   * @return a {@link KeyDefinition} containing the given
   * set of key fields.
   */
  KeyDefinition findKeyDefinition(Set<String> aKeyFields);

  /**
   * Registers a list of key fields on this model.
   *
   * @param aKeyFields the fields which make up the key
   */
  boolean addKeyFields(List<String> aKeyFields, boolean aUnique);

  /**
   * Creates a key definition based on provided list of key fields.
   */
  KeyDefinition createKeyDefinition(List<String> aFieldNames, boolean aUnique);

  /**
   * Adds a key definition to the key definitions set.
   */
  boolean addKeyDefinition(KeyDefinition key);

  /**
   * Clears all key definitions registered for this model.
   */
  void clearKeyDefinitions();

  /**
   * Query the model for elements based on the given key and its corresponding values.
   */
  Collection<ILcdDataObject> queryObjects(KeyDefinition aKey, List aKeyValues);

  /**
   * Query the model for an object based on the given key and its corresponding values.
   */
  ILcdDataObject queryObject(KeyDefinition aKey, List aKeyValues);

  /**
   * Returns the set of all key values for the given key.
   */
  Set<List<Object>> getKeyValues(KeyDefinition aKey);

  /**
   * Returns the expression language instance that can compile search expressions into search filters applicable to this model.
   *
   * @return The expression language instance
   */
  ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage();

  /**
   * Sets the expression language instance that can compile search expressions into search filters applicable to this model.
   *
   * @param aExpressionLanguage the expression language instance
   */
  void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage);
}
