package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

/**
 * Filter that accepts value holders using the <code>TLcdDataObjectExpressionLanguage</code>
 * whose data object has a specific data type and whose expression is one of a given set of
 * expressions.
 */
class ExpressionFilter implements ILcdFilter<ValueHolder2> {

  private final TLcdDataType type;
  private final String[] expressions;

  /**
   * @param aType        A data type
   * @param aExpressions The expression(s) upon this data type
   */
  ExpressionFilter(TLcdDataType aType, String... aExpressions) {
    // A type and at least one expression are required; otherwise the constructor throws
    // IllegalArgumentException.
    if (aType == null || aExpressions == null || aExpressions.length == 0) {
      throw new IllegalArgumentException("Can't create an expression filter based on these arguments.");
    }
    type = aType;
    expressions = aExpressions;
  }

  public boolean matches(ValueHolder2 aValueHolder) {
    // Null holders and holders using another expression language are rejected.
    if (aValueHolder != null && aValueHolder.getExpressionLanguage() instanceof TLcdDataObjectExpressionLanguage) {
      // Requires exact type equality; the holder's data object must be non-null here.
      if (aValueHolder.getDataObject().getDataType().equals(type)) {
        for (String expression : expressions) {
          // One matching expression is enough; expressions are compared by string equality.
          if (expression.equals(aValueHolder.getExpression())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean accept(Object aObject) {
    // Objects that are not a ValueHolder2 make this cast throw.
    return matches((ValueHolder2) aObject);
  }

}
