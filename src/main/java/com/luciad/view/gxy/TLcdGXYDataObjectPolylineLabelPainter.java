package com.luciad.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.internal.view.labeling.TLinDataObjectLabelProvider;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;

/**
 * A specialized label painter to paint complex labels for <code>ILcdDataObject</code>s.
 * The labels to be painted are computed from a collection of expressions that can be set using the
 * <code>expressions</code> property.
 * <p>
 * The expressions are evaluated using an <code>ALcdDataObjectExpressionLanguage</code>.
 * </p><p>
 * For doing the label placement calculations, this label painter uses the first shape of an
 * {@link com.luciad.shape.ILcdShapeList ILcdShapeList}, or the object itself as a point list.
 * </p>
 */
public class TLcdGXYDataObjectPolylineLabelPainter extends TLcdGXYPolylineLabelPainter implements ILcdGXYLabelPainter {

  /**
   * Holds the expressions and the expression language; each copy gets its own instance.
   */
  private TLinDataObjectLabelProvider labelProvider;

  public TLcdGXYDataObjectPolylineLabelPainter() {
    super();
    labelProvider = new TLinDataObjectLabelProvider();
  }

  /**
   * Instantiates a new label painter and copies the state of the
   * given label painter into this label painter.
   *
   * @param aLabelPainter The label painter to be copied.
   */
  public TLcdGXYDataObjectPolylineLabelPainter(TLcdGXYDataObjectPolylineLabelPainter aLabelPainter) {
    super(aLabelPainter);
    // Copies the provider so changes on one painter do not show up in the other.
    labelProvider = new TLinDataObjectLabelProvider(aLabelPainter.labelProvider);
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
      return super.retrieveLabels(aMode, aGXYContext);
    }

    String[] result = labelProvider.retrieveLabels(getObject());
    // An empty result is turned into null so the superclass can tell it apart from the empty array
    // returned above.
    return result.length == 0 ? null : result;
  }

  @Override
  public Object clone() {
    TLcdGXYDataObjectPolylineLabelPainter clone = (TLcdGXYDataObjectPolylineLabelPainter) super.clone();
    // The provider is cloned so the clone's expressions change independently.
    clone.labelProvider = labelProvider.clone();
    return clone;
  }

  @Override
  protected ILcdPointList retrievePointList() {
    // Only the first shape of a shape list is used; it must be a point list, or the cast throws.
    if (getObject() instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList)getObject();
      return (ILcdPointList)shapeList.getShape(0);
    }
    // Any other object must itself be a point list, or the cast throws ClassCastException.
    return (ILcdPointList) getObject();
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
