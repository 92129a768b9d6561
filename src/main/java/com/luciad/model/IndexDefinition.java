package com.luciad.model;

import com.luciad.datamodel.expression.ILcdDataObjectExpression;

import java.util.List;

/**
 * Defines an index to find ILcdDataObjects in a DataObjectIndexedModel.
 *
 */
class IndexDefinition implements KeyDefinition {
  /**
   * Stored as given, not copied. The list takes part in equals and hashCode, so it must not change
   * while this definition is a key in the model's maps.
   */
  private List<String> expressionStrings;
  private List<ILcdDataObjectExpression> compiledExpressions;
  private boolean unique;

  /**
   * Creates an index with the specified expressions.
   *
   * @param aExpressionStrings the expressions used for indexing.
   * @param aUnique <code>true</code>, if only unique collections of values are to be expected;
   *                <code>false</code> otherwise.
   */
  IndexDefinition(List<String> aExpressionStrings, boolean aUnique) {
    expressionStrings = aExpressionStrings;
    unique = aUnique;
  }

  /**
   * Returns the list of expressions used in this index.
   * @return Returns the list of expressions used in this index.
   */
  @Override
  public List<String> getKeyFields() {
    return expressionStrings;
  }

  /**
   * <p>Returns <code>true</code> when query results return a maximum of one element;
   * <code>false</code> otherwise.</p>
   *
   * @return <code>true</code> when query results return a maximum of one element;
   * <code>false</code> otherwise.
   */
  @Override
  public boolean isUnique() {
    return unique;
  }

  /**
   * Returns the compiled expressions of this index.
   * @return compiled expressions.
   */
  public List<ILcdDataObjectExpression> getCompiledExpressions() {
    return compiledExpressions;
  }

  /**
   * Set the given compiled expressions.
   * @param aCompiledExpressions The new expressions.
   */
  public void setCompiledExpressions(List<ILcdDataObjectExpression> aCompiledExpressions) {
    this.compiledExpressions = aCompiledExpressions;
  }

  /**
   * Equality uses the field order and uniqueness but not the compiled expressions, so recompiling
   * keeps the definition's place in hash maps. ["a","b"] and ["b","a"] are different definitions.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    IndexDefinition that = (IndexDefinition) o;

    return unique == that.unique && expressionStrings.equals(that.expressionStrings);

  }

  @Override
  public int hashCode() {
    int result;
    result = expressionStrings.hashCode();
    result = 31 * result + (unique ? 1 : 0);
    return result;
  }
}
