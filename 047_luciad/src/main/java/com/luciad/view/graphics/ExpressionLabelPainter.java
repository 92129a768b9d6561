package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.internal.view.clip.ExpressionState;

/**
 * This implementation is similar to {@link PinLabelPainter}, except that labels can be constructed using expressions.
 * Each expression will produce a separate label. See
 * {@link com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage} for how to use it.
 *
 * @see PinLabelPainter
 */
public class ExpressionLabelPainter extends PinLabelPainter implements GXYLabelPainter {

  private ExpressionState expressions;

  public ExpressionLabelPainter() {
    expressions = new ExpressionState();
  }

  public ExpressionLabelPainter(ExpressionLabelPainter aPinLabelPainter) {
    super(aPinLabelPainter);
    // Copies the expression state, so the two painters can change their expressions independently.
    expressions = new ExpressionState(aPinLabelPainter.expressions);
  }

  public ExpressionLabelPainter(LabelTemplate aTemplate) {
    super(aTemplate);
    expressions = new ExpressionState();
  }

  /**
   * Returns the expressions.
   *
   * @return the expressions
   */
  public String[] getExpressions() {
    return expressions.getExpressions();
  }

  /**
   * Sets the expressions. Multiple expressions will produce multiple labels.
   *
   * @param aExpressions the expressions
   */
  public void setExpressions(String... aExpressions) {
    expressions.setExpressions(aExpressions);
  }

  @Override
  protected String[] retrieveLabels(int aLabelFlagIndex, ILcdGXYContext aLabelContext) {
    // With no expressions set, no labels are produced, even for objects that are not data objects.
    if (expressions.getExpressions() == null) {
      return new String[] {};
    }

    // Objects that are not ILcdDataObject fall back to the pin painter's own label retrieval.
    if (!(getObject() instanceof ILcdDataObject)) {
      return super.retrieveLabels(aLabelFlagIndex, aLabelContext);
    }

    String[] result = expressions.evaluate(getObject());
    if (result.length == 0) {
      // An empty evaluation result is returned as null rather than as an empty array.
      result = null; //no point in continuing
    }

    return result;
  }

  @Override
  public Object clone() {
    ExpressionLabelPainter result = (ExpressionLabelPainter) super.clone();
    // The superclass clone would share the expression state, so it is duplicated here.
    result.expressions = expressions.duplicate();
    return result;
  }

  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return expressions.getDataObjectExpressionLanguage();
  }

  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aDataObjectExpressionLanguage) {
    expressions.setDataObjectExpressionLanguage(aDataObjectExpressionLanguage);
  }
}
