package com.luciad.util.expression;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ILcdDataObjectExpression;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionContext;
import com.luciad.internal.util.expression.AbstractExpression;

/**
 * Implementation of generic expressions where evaluation is done using a <code>ILcdDataObjectExpression</code>.
 * <p>
 * As this type does not do type conversions, it does however require the type of the expression and the result type of
 * the input expression to match.
 * </p>
 *
 * @param <T> the type to which this expression evaluates
 */
class DataObjectExpression<T> extends AbstractExpression<T> {

  private final ILcdDataObjectExpression expression;

  /**
   * Constructor.
   *
   * @param text       textual representation of this expression
   * @param type       expression type
   * @param expression the data object expression used to evaluate this expression
   */
  public DataObjectExpression(String text, Class<T> type, ILcdDataObjectExpression expression) {
    super(text, type);
    this.expression = expression;
  }

  public T getValue(Object object, Object context) {
    // The object must be an ILcdDataObject and the result must match T; neither is checked here,
    // and context is ignored.
    return (T) expression.evaluate(new TLcdDataObjectExpressionContext((ILcdDataObject) object));
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DataObjectExpression that = (DataObjectExpression) o;
    // Equality uses only the wrapped expression; text and type are not compared.
    return expression != null ? expression.equals(that.expression) : that.expression == null;
  }

  public int hashCode() {
    return expression != null ? expression.hashCode() : 0;
  }
}
