package com.luciad.datamodel.expression;

import com.luciad.datamodel.ILcdDataObject;

/**
 * This abstract base class defines a data object expression language. A language is a set of rules
 * that map a string representation to an evaluation of the expression for a data object.
 */
public abstract class ALcdDataObjectExpressionLanguage {
  /**
   * Creates an expression context for the given data object.
   *
   * @param aRoot the root data object
   * @return the context for the data object and this expression
   */
  public TLcdDataObjectExpressionContext createContext(ILcdDataObject aRoot) {
    // Subclasses can override this to supply a different context; the String/data object overload
    // of evaluate builds its context through it.
    return new TLcdDataObjectExpressionContext(aRoot);
  }

  /**
   * Evaluates the expression based on the supplied context.
   *
   * @param aExpression the expression expressed in this language
   * @param aDataObjectExpressionContext the context needed for the execution of the expression
   * @return Depending on the expression: the value of a property or the result of a function call
   */
  public Object evaluate(String aExpression, TLcdDataObjectExpressionContext aDataObjectExpressionContext) {
    // Compiles on every call. To evaluate the same expression many times, call compile once and
    // reuse the result.
    return compile(aExpression).evaluate(aDataObjectExpressionContext);
  }

  /**
   * Evaluates the expression for the given data object.
   *
   * @param aExpression the expression expressed in this language
   * @param aRoot the root data object
   * @return Depending on the expression: the value of a property or the result of a function call
   */
  public Object evaluate(String aExpression, ILcdDataObject aRoot) {
    return compile(aExpression).evaluate(createContext(aRoot));
  }

  /**
   * Returns a <code>ILcdDataObjectExpression</code> for the given expression, when this
   * expression is valid for this language.
   *
   * @param aExpression the expression expressed in this language
   * @return the compiled expression
   */
  public abstract ILcdDataObjectExpression compile(String aExpression);
}
