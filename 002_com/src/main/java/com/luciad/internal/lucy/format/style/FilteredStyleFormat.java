package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.layer.PropertiesStyleSource;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

/**
 * Style format that uses a filter / property selector to determine which style properties should be
 * applied. Whenever {@link #applyStyle(com.luciad.lucy.util.properties.ALcyProperties, com.luciad.view.Layer,
 * com.luciad.lucy.map.ILcyLayerStyle)}
 * is invoked, only the properties that are
 * defined in the given style source and that are accepted by the given filter will be applied to
 * the target layer.
 */
public class FilteredStyleFormat extends DelegatingStyledLayerController<FilteredPropertyHandler> {

  private final ILcyLucyEnv lucyEnv;

  /**
   * Constructor defining the filter that uses the property selector and a layer property converter.
   *
   * @param aPropertyHandler A filter (property handler) which determines which properties to apply
   * @param aLayerConverter  A layer converter for conversion between properties and style source
   *                         instances
   */
  public FilteredStyleFormat(FilteredPropertyHandler aPropertyHandler, LayerStyleConverter aLayerConverter, ILcyLucyEnv aLucyEnv) {
    super(aPropertyHandler, aLayerConverter);
    lucyEnv = aLucyEnv;
  }

  @Override
  protected void applyStyle(ALcyProperties aStyle, ILcdLayer aLayer, ILcyLayerStyle aStyleDefinition) {
    // Other kinds of style source are ignored and leave the layer unchanged.
    if (aStyleDefinition instanceof PropertiesStyleSource) {
      // Only keys defined in aStyle and accepted by the handler's filter reach the layer.
      getDelegate().copyFilteredProperties(aStyle, aLayer);
    }
  }

  @Override
  protected ALcyProperties findStyle(ILcyLayerStyle aContext) {
    // Only a MeasurementProvider context yields a style, built as a context menu.
    if (aContext instanceof MeasurementProvider) {
      return ContextMenus.buildMenu((MeasurementProvider) aContext, "", lucyEnv);
    }
    // Any other context has no style.
    return null;
  }
}
