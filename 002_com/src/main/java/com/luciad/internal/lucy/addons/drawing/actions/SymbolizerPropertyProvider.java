/*
 * Works out the style values a format bar shows for the drawing objects in a layered view: fill
 * and outline color, label, line width, dash pattern, marker pair and text style. Each getter
 * takes a default from the styles of the format bar layer's model and passes it, with one of the
 * caching filters held in fields, to resolveProperty. resolveProperty walks the view's layers that
 * pass layerFilter and feeds each model and layer to the filter. It returns the filter's cached
 * value if one was found, else the default, and castProperty then narrows the result to the
 * expected type.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.LayerUtils;
import com.luciad.internal.lucy.addons.drawing.interaction.CachingObjectFilter;
import com.luciad.internal.lucy.addons.drawing.style.DashPattern;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.MarkerPair;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.addons.drawing.style.TextStyle;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Pair;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;

import java.awt.Color;
import java.util.Iterator;

/**
 * Provides properties of the symbolizers of drawing objects.
 */
public class SymbolizerPropertyProvider {

  /**
   * Each filter field is used by exactly one getter. Its cache is cleared by resolveProperty
   * before and after every use.
   */
  private final PropertyValueProvider colorProvider = new PropertyValueProvider();
  private final ColorValueResolver editableProvider = new ColorValueResolver();
  private final StringValueResolver labelProvider = new StringValueResolver();
  private final FloatValueResolver widthProvider = new FloatValueResolver();
  private final TypeValueResolver patternProvider = new TypeValueResolver();
  private final EditablePropertyProvider editableProvider2 = new EditablePropertyProvider();
  private final ShapeValueResolver symbolProvider = new ShapeValueResolver();

  /**
   * Limits resolveProperty to layers whose model is of the drawing format.
   */
  private final ILcdFilter<ILcdLayer> layerFilter;

  public SymbolizerPropertyProvider(TLcyDrawingAddOn aAddOn) {
    this.layerFilter = new LayerModelFilter(this, aAddOn);
  }

  /**
   * The default comes from getColor and the per-object value from colorProvider. The result is
   * null if the resolved value is not a Color.
   */
  public ValueHolder<Color> getColorProperty(ALcyFormatBar aLayerProperty, ILcdTreeLayered aLayerContainer) {
    Color color = getColor(aLayerProperty);
    return castProperty(resolveProperty(aLayerContainer, colorProvider, color), Color.class);
  }

  /**
   * Returns the fill color of the polygon style of the format bar layer's model, or null when
   * there is no layer or no polygon style.
   */
  public Color getColor(ALcyFormatBar aLayerProperty) {
    Color defaultFillColor = null;
    ILcdLayer layer= aLayerProperty.getLayer();
    StyledLayerDescriptor style= layer == null ? null : ModelStyles.forModel(layer.getModel()).getPolygonStyle();
    if (style !=null) {
      defaultFillColor = DrawingStyles.getFillColor(style);
    }
    return defaultFillColor;
  }

  /**
   * Works like getColorProperty, but the default is the line style color and the per-object values
   * come from editableProvider.
   */
  public ValueHolder<Color> getOutlineColorProperty(ALcyFormatBar aLayerProperty, ILcdTreeLayered aLayerContainer) {
    Color color = getOutlineColor( aLayerProperty );
    return castProperty(resolveProperty(aLayerContainer, editableProvider, color), Color.class);
  }

  public Color getOutlineColor(ALcyFormatBar aLayerProperty) {
    Color defaultOutlineColor = null;
    ILcdLayer layer= aLayerProperty.getLayer();
    StyledLayerDescriptor style= layer == null ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    if (style !=null) {
      defaultOutlineColor = DrawingStyles.getLineColor(style);
    }
    return defaultOutlineColor;
  }

  /**
   * The default label text comes from the point style of the layer's model.
   */
  public ValueHolder<String> getLabelProperty(ALcyFormatBar aLayerProperty, ILcdTreeLayered aLayerContainer){
    ILcdLayer layer= aLayerProperty.getLayer();
    StyledLayerDescriptor style= layer == null ? null : ModelStyles.forModel(layer.getModel()).getPointStyle();
    String defaultLabelText = null;
    if (style !=null) {
      defaultLabelText = DrawingStyles.getLabelText(style);
    }
    return castProperty(resolveProperty(aLayerContainer, labelProvider, defaultLabelText), String.class);
  }

  public ValueHolder<Float> getWidthProperty(ALcyFormatBar aLayerProperty, ILcdTreeLayered aLayerContainer){
    ILcdLayer layer= aLayerProperty.getLayer();
    StyledLayerDescriptor style= layer == null ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    Float defaultLineWidth = null;
    if (style !=null) {
      defaultLineWidth = DrawingStyles.getLineWidth(style);
    }
    return castProperty(resolveProperty(aLayerContainer, widthProvider, defaultLineWidth), Float.class);
  }

  /**
   * The default dash pattern is read from the line style. castProperty returns null if the filter
   * produced anything other than a DashPattern.
   */
  public ValueHolder<DashPattern> getPatternProperty(ALcyFormatBar aLayerProperty, ILcdTreeLayered aLayerContainer){
    ILcdLayer layer= aLayerProperty.getLayer();
    StyledLayerDescriptor style= layer == null ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    DashPattern defaultLineWidth = null;
    if (style !=null) {
      defaultLineWidth = DrawingStyles.getDashPattern(style);
    }
    return castProperty(resolveProperty(aLayerContainer, patternProvider, defaultLineWidth), DashPattern.class);
  }

  /**
   * The default marker pair is read from the line style, and the per-object values come from
   * EditablePropertyProvider.
   */
  public ValueHolder<MarkerPair> getEditableProperty(ALcyFormatBar aLayerProperty, ILcdTreeLayered aLayerContainer){
    ILcdLayer layer= aLayerProperty.getLayer();
    StyledLayerDescriptor style= layer == null ? null : ModelStyles.forModel(layer.getModel()).getLineStyle();
    MarkerPair defaultEditable = null;
    if (style !=null) {
      defaultEditable = DrawingStyles.getMarkerPair(style);
    }
    return castProperty(resolveProperty(aLayerContainer, editableProvider2, defaultEditable), MarkerPair.class);
  }

  /**
   * The default text style comes from the text style of the layer's model.
   */
  public ValueHolder<TextStyle> getSymbolProperty(ALcyFormatBar aLayerProperty, ILcdTreeLayered aLayerContainer){
    ILcdLayer layer= aLayerProperty.getLayer();
    StyledLayerDescriptor style= layer == null ? null : ModelStyles.forModel(layer.getModel()).getTextStyle();
    TextStyle defaultIcon = null;
    if (style !=null) {
      defaultIcon = DrawingStyles.getTextStyle(style);
    }
    return castProperty(resolveProperty(aLayerContainer, symbolProvider, defaultIcon), TextStyle.class);
  }

  /**
   * Resolves one property across the view. The filter is reset and then given the model and layer
   * of each accepted layer in turn, until it returns false or the layers run out. If the filter
   * cached a value, that value is returned with the filter's isFailed result as its validity;
   * otherwise the default is returned. For example, with two drawing layers where the first makes
   * accept return false, the second is never visited.
   */
  public ValueHolder<Object> resolveProperty(ILcdTreeLayered aView, CachingObjectFilter aFilter, Object aDefaultValue) {
    // Clears values left over from an earlier resolution that used the same filter.
    aFilter.resetCache();

    boolean proceed = true;
    // proceed is checked together with hasNext, so a false result from accept ends the walk early.
    for (Iterator iter = LayerUtils.layers(aView, true, layerFilter); iter.hasNext() && proceed;) {
      // Each element is a Pair, from which LayerUtils extracts the layer and its model.
      Pair element = (Pair) iter.next();
      ILcdLayer layer = LayerUtils.layerOf(element);

      proceed = aFilter.accept(LayerUtils.modelOf(element), layer);
    }
    ValueHolder result = new ValueHolder();
    if (aFilter.hasCachedValue()) {
      result.set(aFilter.getCachedValue());
      result.setValid(aFilter.isFailed());
    } else {
      result.set(aDefaultValue);
      // When no object contributed a value, the layer-style default is reported as valid, even if
      // it is null.
      result.setValid(true);
    }
    // Reset again so the filter holds no cached values until the next call.
    aFilter.resetCache();
    return result;
  }

  // returns null when the value is not of the requested type
  private static <T> ValueHolder<T> castProperty(ValueHolder<Object> aObjectValueHolder, Class<T> aClass) {
    // For example, a Float resolved for getColorProperty yields null, while a null value yields a
    // holder that contains null and keeps the original validity. Callers of the public getters
    // must therefore handle a null ValueHolder.
    Object object = aObjectValueHolder.get();
    if (object == null || aClass.isInstance(object)) {
      return new ValueHolder<T>((T) object, aObjectValueHolder.isValid());
    }
    return null;
  }

}
