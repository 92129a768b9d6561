package com.luciad.datamodel.expression;

/**
 * A data model expression that can be evaluated to extract values from an object, for example,
 * the expression <code>person.city</code> evaluates to the <code>city</code> data
 * property value of a <code>person</code>.
 * <p>
 * To create a data model expression, use a
 * {@link ALcdDataObjectExpressionLanguage}. For example, using the
 * {@link TLcdDataObjectExpressionLanguage}, the expression
 * <pre>
 *     String expressionString = "person.city";
 *     ILcdDataObjectExpression expression = new TLcdDataObjectExpressionLanguage().compile(expressionString);
 * </pre>
 * is parsed and compiled.
 * </p>
 * <p>
 * After compiling an expression, you can evaluate the expression several times on different objects, using {@link #evaluate(TLcdDataObjectExpressionContext)}, as long
 * as they conform to the same data type.
 * </p>
 *
 * @see TLcdDataObjectExpressionLanguage
 */
public interface ILcdDataObjectExpression {
  /**
   * Returns the result of evaluating this expression with the root data object of the given context.
   *
   * @param aContext A context containing the root object and properties used to evaluate this expression
   * @return the result of evaluating this expression
   */
  public Object evaluate(TLcdDataObjectExpressionContext aContext);
}
