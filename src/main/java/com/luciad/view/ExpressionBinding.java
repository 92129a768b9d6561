package com.luciad.view;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.model.ILcdModel;

/**
 * An expression evaluation context, containing a value, the expression to be evaluated,
 * and the {@link ALcdDataObjectExpressionLanguage} of the expression.
 *
 * Additionally we keep a reference to {@link Model},
 * {@link com.luciad.view.Layer} and {@link ILcdView} objects, usually useful when
 * evaluating the expression.
 * <p/>
 *
 * <b>NOTE</b>: No defensive copies are made of the arguments of the constructor.
 *
 */
public class ExpressionBinding {

  /**
   * Only value can change after construction. The other fields are set once and hold the caller's
   * objects as given.
   */
  private final ILcdView view;
  private final ILcdLayer layer;
  private final ILcdModel model;
  private final ILcdDataObject dataObject;
  private final ALcdDataObjectExpressionLanguage language;
  private final String expression;
  private Object value;

  /**
   * Constructs an ExpressionBinding for the given arguments, using the {@link TLcdDataObjectExpressionLanguage}.
   *
   * @param aValue       the initial value.
   * @param aExpression  the expression code to be evaluated.
   * @param aDataObject  the {@link ILcdDataObject} which is the starting point of the expression.
   * @param aModel       can be <code>null</code>, see {@link #getModel() }
   * @param aLayer       can be <code>null</code>, see {@link #getLayer() }
   * @param aView        can be <code>null</code>, see {@link #getView() }
   *
   * @see #ExpressionBinding(Object, String, ALcdDataObjectExpressionLanguage, ILcdDataObject, Model, Layer, ILcdView)
   */
  public ExpressionBinding(final Object aValue,
                           final String aExpression,
                           final ILcdDataObject aDataObject,
                           final ILcdModel aModel,
                           final ILcdLayer aLayer,
                           final ILcdView aView) {
    // Each binding made through this constructor gets its own new TLcdDataObjectExpressionLanguage
    // instance.
    this(aValue, aExpression, new TLcdDataObjectExpressionLanguage(), aDataObject, aModel, aLayer, aView);
  }

  /**
   * Constructs an ExpressionBinding for the given arguments.
   *
   * @param aValue       the initial value.
   * @param aExpression  the expression code to be evaluated.
   * @param aExpressionLanguage the expression language corresponding the expression
   * @param aDataObject  the {@link ILcdDataObject} which is the starting point of the expression.
   * @param aModel       can be <code>null</code>, see {@link #getModel() }.
   * @param aLayer       can be <code>null</code>, see {@link #getLayer() }
   * @param aView        can be <code>null</code>, see {@link #getView() }
   */
  public ExpressionBinding(final Object aValue,
                           final String aExpression,
                           ALcdDataObjectExpressionLanguage aExpressionLanguage,
                           final ILcdDataObject aDataObject,
                           final ILcdModel aModel,
                           final ILcdLayer aLayer,
                           final ILcdView aView) {
    // The checks run in this order, so when several arguments are null the exception names the
    // expression first. Value, model, layer and view may be null.
    if (aExpression == null) {
      throw new IllegalArgumentException("aExpression must not be null");
    }
    if (aDataObject == null) {
      throw new IllegalArgumentException("aDataObject must not be null");
    }
    if (aExpressionLanguage == null) {
      throw new IllegalArgumentException("aExpressionLanguage must not be null");
    }
    value = aValue;
    expression = aExpression;
    language = aExpressionLanguage;
    view = aView;
    layer = aLayer;
    model = aModel;
    dataObject = aDataObject;
  }

  /**
   * Returns the last value set using {@link #setValue(Object)}
   *
   * @return the last set value, or the initial value after construction.
   */
  public Object getValue() {
    return value;
  }

  /**
   * Sets the new expression value.
   *
   * @param aValue the new value.
   */
  public void setValue(final Object aValue) {
    // Overwrites the value in place; no event is fired and the expression is not re-evaluated.
    value = aValue;
  }

  /**
   * Never null, because the constructor rejects a null expression, as it does a null data object
   * and a null language.
   */
  public String getExpression() {
    return expression;
  }

  public ALcdDataObjectExpressionLanguage getLanguage() {
    return language;
  }

  /**
   * May return null, since the constructor accepts a null model; the same holds for getLayer and
   * getView.
   */
  public ILcdModel getModel() {
    return model;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public ILcdView getView() {
    return view;
  }

  public ILcdDataObject getDataObject() {
    return dataObject;
  }

  @Override
  public String toString() {
    // The language is left out of this text, and null fields print as "null".
    final StringBuilder sb = new StringBuilder();

    sb.append(getClass().getSimpleName()).append(":");
    sb.append(" Value[").append(value).append("],");
    sb.append(" Expression[").append(expression).append("],");
    sb.append(" DataObject[").append(dataObject).append("],");
    sb.append(" Model[").append(model).append("],");
    sb.append(" Layer[").append(layer).append("],");
    sb.append(" View[").append(view).append("]");

    return sb.toString();
  }
}
