package com.luciad.view;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.model.ILcdModel;

/**
 * This context object is used to convey the current value of a property from one step
 * to other instances that participate in the formatting process.
 * <br/>
 * This class also carries a data object together with an expression, and the model, layer and view
 * the data object belongs to.
 */
public class TLcdDataPropertyValueContext {
  private final ILcdView view;
  private final ILcdLayer layer;
  private final ILcdModel model;
  private final ILcdDataObject dataObject;

  private final ALcdDataObjectExpressionLanguage expressionLanguage;
  private final String fExpression;

  /**
   * The only mutable field: formatters later in the chain may replace the value through setValue.
   */
  private Object value;

  /**
   * Create a data property value context.
   *
   * @param aValue     The value being formatted.
   * @param aExpression The expression used to retrieve the current value
   * @param aDataObject The data object carrying the property itself.
   * @param aModel      The model that manages the passed data object, or null if a model does not exist
   *                    (stand-alone data object)
   * @param aLayer      The layer that renders the passed data object, or null if there is no layer that
   *                    is rendering the DataObject.
   * @param aView       The view that the DataObject is being rendered in, or null if the Layer is not rendered by a
   *                    particular View.
   */
  public TLcdDataPropertyValueContext( Object aValue, String aExpression, ILcdDataObject aDataObject, ILcdModel aModel, ILcdLayer aLayer, ILcdView aView ) {
    // Convenience overload that uses a new TLcdDataObjectExpressionLanguage for each context.
    this( aValue, aExpression, new TLcdDataObjectExpressionLanguage(), aDataObject, aModel, aLayer, aView );
  }

  /**
   * Create a data property value context.
   *
   * @param aValue             The value being formatted.
   * @param aExpression        The expression used to retrieve the current value.
   * @param aExpressionLanguage The expression language that will retrieve the expression's value.
   * @param aDataObject        The data object carrying the property itself.
   * @param aModel             The model that manages the passed data object, or null if a model does not exist
   *                           (stand-alone data object)
   * @param aLayer             The layer that renders the passed data object, or null if there is no layer that
   *                           is rendering the DataObject.
   * @param aView              The view that the DataObject is being rendered in, or null if the Layer is not rendered by a
   *                           particular View.
   */
  public TLcdDataPropertyValueContext( Object aValue, String aExpression, ALcdDataObjectExpressionLanguage aExpressionLanguage, ILcdDataObject aDataObject, ILcdModel aModel, ILcdLayer aLayer, ILcdView aView ) {
    // Expression, data object and expression language are required, so their getters never return
    // null; value, model, layer and view may be null.
    if ( aExpression == null ) {
      throw new IllegalArgumentException( "aExpression must not be null" );
    }
    if ( aDataObject == null ) {
      throw new IllegalArgumentException( "aDataObject must not be null" );
    }
    if (aExpressionLanguage == null){
      throw new IllegalArgumentException( "aExpressionLanguage must not be null" );
    }

    value = aValue;
    fExpression = aExpression;
    expressionLanguage = aExpressionLanguage;
    view = aView;
    layer = aLayer;
    model = aModel;
    dataObject = aDataObject;
  }

  /**
   * The value of the current property inside the data object.
   *
   * @return The current value.
   * @see #getDataObject()
   */
  public Object getValue() {
    return value;
  }

  /**
   * Allows formatters in the chain to modify the reported value.
   *
   * @param aValue the new value for the property.
   * @see #getValue()
   */
  public void setValue( Object aValue ) {
    value = aValue;
  }

  /**
   * The expression that is associated to this context.
   *
   * @return The expression, never null.
   */
  public String getExpression() {
    return fExpression;
  }

  /**
   * The expression language to use to retrieve the actual value of the expression.
   *
   * @return The expression language, never null.
   */
  public ALcdDataObjectExpressionLanguage getExpressionLanguage() {
    return expressionLanguage;
  }

  /**
   * The model currently being browsed, if the model exists.
   *
   * @return The model or null if there is no model.
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * The layer currently being browsed, if a layer exists.
   *
   * @return The layer or null if no layer exists.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * The view currently being browsed, if a view exists.
   *
   * @return the current view or null if the layer is not rendered in a View
   */
  public ILcdView getView() {
    return view;
  }

  /**
   * Return the data object that carries the property that is currently being formatted. Never null.
   *
   * @return The data object containing the property that is being formatted.
   * @see #getExpression()
   */
  public ILcdDataObject getDataObject() {
    return dataObject;
  }


  @Override
  public String toString() {
    // Null fields are appended as the text "null" by StringBuilder.
    StringBuilder buffer = new StringBuilder();
    buffer.append( getClass().getSimpleName() )
          .append( ":" )
          .append( " Value[" ).append( value ).append( "]" )
          .append( ", Expression[" ).append( fExpression ).append( "]" )
          .append( ", DataObject[" ).append( dataObject ).append( "]" )
          .append( ", Model[" ).append( model ).append( "]" )
          .append( ", Layer[" ).append( layer ).append( "]" )
          .append( ", View[" ).append( view ).append( "]" );
    return buffer.toString();
  }
}
