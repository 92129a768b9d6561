package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;

/**
 * Wrapper class for data object expression statements.
 */
public class DataObjectExpressions {

  /**
   * One shared expression language instance serves every call.
   */
  private static final TLcdDataObjectExpressionLanguage expressionLanguage = new TLcdDataObjectExpressionLanguage();

  /**
   * Return the value following the given property path. In case a single property is passed from the given data object's type,
   * no expression evaluation is performed.
   *
   * @param aDataObject the data object to retrieve the value from
   * @param aProperties a chain of properties to retrieve the value with
   * @return the value following the given property path
   */
  public static Object getValue(ILcdDataObject aDataObject, TLcdDataProperty... aProperties) {
    // A single property is read directly without building an expression. Any other count,
    // including zero, builds an expression from the object's data type and evaluates it.
    if (aProperties.length == 1) {
      return aDataObject.getValue(aProperties[0]);
    } else {
      // The chain must start at a property of aDataObject's own data type, since the expression is
      // built from that type.
      return expressionLanguage.evaluate(createExpression(aDataObject.getDataType(), aProperties), aDataObject);
    }
  }

  /**
   * Evaluate the given expression on the provided data object
   * @param aDataObject the data object to evaluate the expression on
   * @param aExpression the expression to evaluate
   * @return the result of the expression evaluation
   */
  public static Object evaluate(ILcdDataObject aDataObject, String aExpression) {
    return expressionLanguage.evaluate(aExpression, aDataObject);
  }

  /**
   * Set the value on a chain of data properties
   * @param aDataObject the data object to change the value for
   * @param aExpression the expression of the value to change
   * @param aValue the new value to assign
   */
  public static void setValue(ILcdDataObject aDataObject, String aExpression, Object aValue) {
    // aExpression is a property path, for example one built by createExpression, and the value at
    // its end is replaced.
    expressionLanguage.update(aExpression, aDataObject, aValue);
  }

  /**
   * Create a string representing the expression for the given data property chain
   * @param aDataType the data type from which the properties should work
   * @param aProperties the property chain to convert to an expression string
   * @return the expression String representing the given data property chain on the given data type
   */
  public static String createExpression(TLcdDataType aDataType, TLcdDataProperty... aProperties) {
    // The returned string can be passed to evaluate or setValue on objects of aDataType.
    return TLcdDataObjectExpressionLanguage.createExpression(aDataType, aProperties);
  }
}
