package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.internal.view.clip.ExpressionSupport;

/**
 * <p/>
 * <code>GXYLabelPainter</code> implementation that uses expressions
 * to determine the labels from the represented objects.<p>
 * <p/>
 * Objects which implement <code>ILcdDataObject</code> are labeled through the expressions,
 * optionally using the <code>ALcdDataObjectExpressionLanguage</code> set with
 * <code>setDataObjectExpressionLanguage</code>. Other objects are labeled by the superclass.
 *
 * @see AlignedLabelPainter
 * @see ALcdDataObjectExpressionLanguage
 */
public class ExpressionTextLabelPainter extends AlignedLabelPainter
    implements GXYLabelPainter {

  /**
   * Owns the expressions and the expression language; each copy or clone gets its own instance so
   * that setters on one painter do not affect another.
   */
  private ExpressionSupport expressionSupport;

  /**
   * Creates a new expression label painter.
   */
  public ExpressionTextLabelPainter() {
    expressionSupport = new ExpressionSupport();
  }

  /**
   * Creates a copy of the given expression label painter.
   */
  public ExpressionTextLabelPainter(ExpressionTextLabelPainter aExpressionTextLabelPainter) {
    super(aExpressionTextLabelPainter);
    // Copies the expression state so that later changes to either painter stay separate.
    expressionSupport = new ExpressionSupport(aExpressionTextLabelPainter.expressionSupport);
  }

  /**
   * Returns the currently used expressions. If no expressions are set, <code>null</code> is returned.
   * @return the array of expressions, or <code>null</code> if no expressions have been set.
   * @see #setExpressions(String[])
   */
  public String[] getExpressions() {
    // Returns null until expressions have been set.
    return expressionSupport.getExpressions();
  }

  /**
   * Sets the expressions that will be used to get the labels from the model.<br>
   *
   * @see #getExpressions()
   */
  public void setExpressions(String... aExpressions) {
    // Replaces all current expressions at once.
    expressionSupport.setExpressions(aExpressions);
  }

  // Retrieves the labels by evaluating the expressions on the object.
  @Override
  protected String[] retrieveLabels(int aLabelPlacement, ILcdGXYContext aLabelContext) {
    // With no expressions set, an empty array is returned for every data object.
    if (expressionSupport.getExpressions() == null && getObject() instanceof ILcdDataObject) {
      return new String[0];
    }
    // Only data objects can be evaluated. Any other object falls back to the superclass labels.
    if (!(getObject() instanceof ILcdDataObject)) {
      // Objects that are not data objects are labeled by the superclass
      return super.retrieveLabels(aLabelPlacement, aLabelContext);
    }

    // evaluate the expressions on the data object
    String[] result = expressionSupport.evaluateLabels(getObject());
    // An evaluation that yields no labels is reported as null rather than as an empty array.
    // Callers must handle both results.
    return (result.length == 0 ? null : result);
  }

  @Override
  public Object clone() {
    // The superclass clone copies the reference only, so the expression support is replaced with a
    // copy here.
    ExpressionTextLabelPainter clone = (ExpressionTextLabelPainter) super.clone();
    clone.expressionSupport = expressionSupport.copy();
    return clone;
  }

  /**
   * Return the currently set ALcdDataObjectExpressionLanguage. If no expression language is set,
   * then <code>null</code> is returned.
   *
   * @return the expression language, or <code>null</code> if no expression language has been set.
   */
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return expressionSupport.getDataObjectExpressionLanguage();
  }

  /**
   * Sets the ALcdDataObjectExpressionLanguage to use, to obtain the labels from the represented objects.
   * If <code>aDataObjectExpressionLanguage</code> is <code>null</code>, then no specific
   * expression language will be used.
   *
   * @param aDataObjectExpressionLanguage the expression language to use, or <code>null</code> to remove the current expression language.
   */
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aDataObjectExpressionLanguage) {
    // Passing null removes the language, and evaluation then uses no specific language.
    expressionSupport.setDataObjectExpressionLanguage(aDataObjectExpressionLanguage);
  }
}
