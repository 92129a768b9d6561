package com.luciad.datamodel.expression;

import com.luciad.datamodel.ILcdDataObject;

/**
 * A <code>ALcdDataObjectExpressionLanguage</code> defines expressions for extracting data from a data model. An example of such an expression is <code>person.city</code>. When a data model
 * of {@link TLcdDataModel}
 * contains a top-level data type <code>person</code>, the above expression evaluates to the value of the <code>city</code> data property of that <code>person</code>.
 * <p>
 * Sample usages of concrete implementations:
 * <pre>
 *   TLcdDataObjectExpressionLanguage language = new TLcdDataObjectExpressionLanguage();
 *   ILcdDataObject dataObject = ...
 *   String expressionString = "..."
 *   TLcdDataObjectExpressionContext context = language.createContext(dataObject);
 *   Object result = language.evaluate(expressionString, context);
 * </pre>
 * or
 * <pre>
 *   TLcdDataObjectExpressionLanguage language = new TLcdDataObjectExpressionLanguage();
 *   ILcdDataObject dataObject = ...
 *   String expressionString = "..."
 *   Object result = language.evaluate(expressionString, dataObject);
 * </pre>or
 * <pre>
 *   ALcdDataObjectExpressionLanguage language = ...;
 *   String expressionString = "..."
 *   ILcdDataObjectExpression expression = langauge.compile(expressionString);
 *   ILcdDataObject dataObject = ...
 *   TLcdDataObjectExpressionContext context = langauge.createContext(dataObject);
 *   Object result = expression.evaluate(context);
 * </pre>
 * </p>
 *
 * @see TLcdDataObjectExpressionContext
 */
public abstract class ALcdDataObjectExpressionLanguage {

  /**
   * Creates an evaluation context for a particular expression.
   * The context can be reused while evaluating multiple expressions, as long as it's only used to evaluate sub-trees of <code>aRootObject</code>, for example the expression
   * <code>"person.city"</code> can be evaluated with any root object of the format <code>"person.*"</code>.
   *
   * @param aRootObject The root data object for this expression context.
   * @return the expression context
   */
  public TLcdDataObjectExpressionContext createContext(ILcdDataObject aRootObject) {
    // Each call gives a fresh context with an empty property map.
    return new TLcdDataObjectExpressionContext(aRootObject);
  }

  /**
   * Evaluates the expression with the given expression string.
   *
   * @param aExpression The full expression string
   * @param aContext    The expression context to use when evaluating this expression.
   * @return The result of applying the expression to the root object
   */
  public Object evaluate(String aExpression, TLcdDataObjectExpressionContext aContext) {
    // The string is recompiled on every call. To evaluate the same expression repeatedly, compile
    // it once and reuse the result.
    return compile(aExpression).evaluate(aContext);
  }

  /**
   * Evaluates the given data object expression with the given data model object as root.
   *
   * @param aExpression The full expression string
   * @param aRoot       The data model object to pass as the root object in the expression
   * @return the expression result
   */
  public Object evaluate(String aExpression, ILcdDataObject aRoot) {
    // Compiles and evaluates against a new context around aRoot, so no context state carries over
    // between calls.
    return compile(aExpression).evaluate(createContext(aRoot));
  }

  /**
   * Parses a string containing a full expression into a data object expression that can be evaluated multiple times.
   *
   * @param aExpression The full expression string
   * @return The parsed expression
   * @throws IllegalArgumentException when the expression cannot be parsed.
   */
  public abstract ILcdDataObjectExpression compile(String aExpression);
}
