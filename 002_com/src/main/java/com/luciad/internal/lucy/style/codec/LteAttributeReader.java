/*
 * Accepts exactly one LTE(attribute, value) and stores its property attribute and value. inLte is
 * set only while the two operands are visited, and the attribute must come before the value, so
 * LTE(value, attribute), a second LTE or a bare value is passed to rejectUnexpectedPart.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.expression.AttributeExpression;
import com.luciad.internal.util.expression.Expression;
import com.luciad.internal.util.expression.PropertyAttributeExpression;

/**
 * Reads the attribute and the value from an expression of the form {@code LTE(attribute, value)}.
 * Any other part of the expression is rejected.
 */
class LteAttributeReader extends ExpressionVisitorBase {

  private PropertyAttributeExpression attribute = null;
  private Object value = null;
  private boolean inLte = false;

  @Override
  public void visitOperation(String aName, Expression... aSubExpressions) {
    if ("LTE".equals(aName) && attribute == null && value == null) {
      inLte = true;
      aSubExpressions[0].visit(LteAttributeReader.this);
      aSubExpressions[1].visit(LteAttributeReader.this);
      inLte = false;
    } else {
      rejectUnexpectedPart();
    }
  }

  @Override
  public <T> void visitAttribute(AttributeExpression<T> aAttribute) {
    // Accepted once, only inside LTE, and only for a property attribute; any other attribute kind
    // is rejected.
    if (attribute == null && value == null && inLte && (Object) aAttribute instanceof PropertyAttributeExpression) {
      attribute = (PropertyAttributeExpression) (Object) aAttribute;
    } else {
      rejectUnexpectedPart();
    }
  }

  @Override
  public <T> void visitValue(T aValue) {
    // A value is taken only after the attribute and only once, inside LTE.
    if (attribute == null || value != null || !inLte) {
      rejectUnexpectedPart();
    } else {
      value = aValue;
    }
  }

  /**
   * Usable only after an attribute was read; it is resolved by name in the given type.
   */
  public TLcdDataProperty toDataProperty(TLcdDataType aDataType) {
    return aDataType.getProperty(this.attribute.getName());
  }

  public Number getNumericValue() {
    // Returns null when the value is not a Number, for example a String or a Color.
    if (value instanceof Number) {
      return (Number) this.value;
    } else {
      return null;
    }
  }

}
