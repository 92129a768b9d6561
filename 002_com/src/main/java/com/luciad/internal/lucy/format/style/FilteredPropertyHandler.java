package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.layer.ModelBackedView;
import com.luciad.internal.lucy.layer.PropertiesStyleSource;
import com.luciad.internal.lucy.layer.PropertyFilter;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

import java.util.Iterator;

/**
 * Takes a {@link com.luciad.internal.lucy.layer.PropertyFilter} that filters the properties that
 * need to be applied
 */
public class FilteredPropertyHandler implements LayerItemMapper {

  private PropertyFilter propertyFilter;

  /**
   * Construct a new delegating property mapper
   *
   * @param aPropertyFilter A {@link com.luciad.internal.lucy.layer.PropertyFilter} that
   *                        filters the properties that need to be applied.
   */
  public FilteredPropertyHandler(PropertyFilter aPropertyFilter) {
    this.propertyFilter = aPropertyFilter;
  }

  @Override
  public ILcyLayerStyle getItem(ILcdLayer aLayer) {
    // Only a ModelBackedView has an item. Any other layer gives null.
    return hasItem(aLayer) ? ((ModelBackedView) aLayer).getDelegate() : null;
  }

  @Override
  public boolean hasItem(ILcdLayer aLayer) {
    return aLayer instanceof ModelBackedView;
  }

  @Override
  public void attachItem(ILcyLayerStyle aItem, ILcdLayer aTargetLayer) {
    // Precondition: aItem is a PropertiesStyleSource and aTargetLayer a ModelBackedView, otherwise
    // the casts throw ClassCastException.
    ALcyProperties properties = ((PropertiesStyleSource) aItem).getProperties();
    copyFilteredProperties(properties, aTargetLayer);
  }

  @Override
  public boolean detachItem(ILcyLayerStyle aItem, ILcdLayer aTargetLayer) {
    // No state changes here. The result only tells whether the item and the layer are of the
    // supported types.
    return aItem instanceof PropertiesStyleSource && aTargetLayer instanceof ModelBackedView;
  }

  /**
   * Copies all from the style source filtered properties to the target layer.
   *
   * @param aStyleSource A style source.
   * @param aTargetLayer A target layer.
   */
  void copyFilteredProperties(ALcyProperties aStyleSource, ILcdLayer aTargetLayer) {
    // Precondition: aTargetLayer is a ModelBackedView, otherwise the cast throws
    // ClassCastException.
    ALcyProperties targetProperties = ((ModelBackedView) aTargetLayer).getDelegate().getProperties();
    // Accepted entries are collected first and copied in one step, so the filter always compares
    // against the target properties as they were before this call.
    ALcyProperties propertiesToApply = new PropertyMap();
    Iterator itr = aStyleSource.keys();
    while (itr.hasNext()) {
      String key = (String) itr.next();
      if (propertyFilter.accepts(key, aStyleSource, targetProperties)) {
        propertiesToApply.put(key, aStyleSource.get(key, null));
      }
    }
    targetProperties.putAll(propertiesToApply);
  }

}
