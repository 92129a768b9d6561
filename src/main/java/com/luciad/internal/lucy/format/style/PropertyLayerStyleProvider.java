/*
 * Gets and applies layer styles for layers of type PropertiesStyledLayer, whose styles keep their
 * settings as properties. Applying a style copies the source properties into the layer's own style
 * object. The injected matcher decides key by key which values are taken, and keys it rejects keep
 * their existing destination value. applyProperties is package-visible so LightspeedStyleProvider
 * can pass converted properties straight in.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.internal.lucy.style.PropertyValueMatcher;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

import java.util.Iterator;

/**
 * A provider of styles based on properties.
 */
public class PropertyLayerStyleProvider implements ILcyLayerStyleProvider {
  /**
   * Judges each key with both the source and the destination properties in view.
   */
  private PropertyValueMatcher validator;

  public PropertyLayerStyleProvider(PropertyValueMatcher aValidator) {
    validator = aValidator;
  }

  @Override
  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    return canGetStyle(aLayer) ? ((PropertiesStyledLayer) aLayer).getStyle() : null;
  }

  @Override
  public boolean canGetStyle(ILcdLayer aLayer) {
    return aLayer instanceof PropertiesStyledLayer;
  }

  @Override
  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    // Both casts here and in applyProperties are unchecked, so callers must check canApplyStyle
    // first or a ClassCastException is thrown.
    ALcyProperties sourceProperties = ((PropertiesLayerStyle) aLayerStyle).getProperties();
    applyProperties(sourceProperties, aLayerSFCT);
  }

  @Override
  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
    return aLayerStyle instanceof PropertiesLayerStyle
           && aLayerSFCT instanceof PropertiesStyledLayer;
  }

  void applyProperties(ALcyProperties aPropertiesToApply, ILcdLayer aLayerSFCT) {
    ALcyProperties destinationProperties = ((PropertiesStyledLayer) aLayerSFCT).getStyle()
                                                                                .getProperties();
    // Accepted values are collected first and merged in one putAll, so the destination the matcher
    // inspects stays unchanged until every key has been checked.
    ALcyProperties tempProperties = new TLcyProperties();
    for (Iterator<String> keys = aPropertiesToApply.keys(); keys.hasNext(); ) {
      String key = keys.next();
      if (validator.matchesProperty(key, aPropertiesToApply, destinationProperties)) {
        tempProperties.put(key, aPropertiesToApply.get(key, null));
      }
    }
    destinationProperties.putAll(tempProperties);
  }
}
