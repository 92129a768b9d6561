package com.luciad.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.internal.view.labeling.TLinDataObjectLabelProvider;

/**
 * A specialized label painter to paint complex labels for
 * <code>ILcdDataObject</code>s.  The labels to be painted are computed
 * from a collection of expressions that can be set using the
 * <code>expressions</code> property.
 * <p>
 * The expressions are evaluated using an <code>ALcdDataObjectExpressionLanguage</code>.
 * </p>
 */
public class TLcdGXYDataObjectLabelPainter extends TLcdGXYLabelPainter implements ILcdGXYLabelPainter {

  /**
   * Holds the expressions and the expression language; each copy gets its own instance.
   */
  private TLinDataObjectLabelProvider labelProvider;

  public TLcdGXYDataObjectLabelPainter() {
    labelProvider = new TLinDataObjectLabelProvider();
  }

  /**
   * Instantiates a new label painter and copies the state of the
   * given label painter into this label painter.
   *
   * @param aLabelPainter The label painter to be copied.
   */
  public TLcdGXYDataObjectLabelPainter(TLcdGXYDataObjectLabelPainter aLabelPainter) {
    super(aLabelPainter);
    // Copies the provider, so later expression changes on one painter do not affect the other.
    labelProvider = new TLinDataObjectLabelProvider(aLabelPainter.labelProvider);
  }

  /**
   * Instantiates a new label painter, using the given
   * <code>aGXYInteractiveLabelProvider</code>.
   *
   * @param aGXYInteractiveLabelProvider The interactive label provider to use.
   */
  public TLcdGXYDataObjectLabelPainter(ALcdGXYInteractiveLabelProvider aGXYInteractiveLabelProvider) {
    super(aGXYInteractiveLabelProvider);
    // Starts with a new provider; expressions must be set before any data object label is
    // produced.
    labelProvider = new TLinDataObjectLabelProvider();
  }

  /**
   * Returns the expressions.
   *
   * @return the expressions.
   */
  public String[] getExpressions() {
    return labelProvider.getExpressions();
  }

  /**
   * Sets the expressions for this label painter.
   *
   * @param aExpressions the expressions strings.
   */
  public void setExpressions(String... aExpressions) {
    labelProvider.setExpressions(aExpressions);
  }

  @Override
  protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
    // With no expressions set, no labels are painted at all, even for objects that are not data
    // objects.
    if (labelProvider.getExpressions() == null) return new String[]{};
    if (!(getObject() instanceof ILcdDataObject)) {
      // Objects that are not data objects get the labels of the superclass.
      return super.retrieveLabels(aMode, aGXYContext);
    }

    String[] result = labelProvider.retrieveLabels(getObject());
    // An empty result is turned into null so the superclass can tell it apart from the empty array
    // returned above.
    return result.length == 0 ? null : result;
  }

  @Override
  public Object clone() {
    TLcdGXYDataObjectLabelPainter clone = (TLcdGXYDataObjectLabelPainter) super.clone();
    // The provider is cloned so the clone's expressions change independently.
    clone.labelProvider = labelProvider.clone();
    return clone;
  }

  /**
   * Returns the language used to evaluate expressions.
   *
   * @return the expression language used by this painter.
   */
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return labelProvider.getExpressionLanguage();
  }

  /**
   * Sets the language to be used to evaluate expressions.
   *
   * @param aExpressionLanguage the expression language to be used by this painter.
   */
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage) {
    labelProvider.setExpressionLanguage(aExpressionLanguage);
  }
}
