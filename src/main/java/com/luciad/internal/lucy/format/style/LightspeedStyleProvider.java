/*
 * Connects Lightspeed layer styles to properties-styled layers through two hooks of the delegating
 * base class. getPropertiesFromStyle turns a CustomizableLayerStyle into properties via
 * LspStyleUtil. applyConvertedStyle hands such properties to the PropertyLayerStyleProvider
 * delegate, which writes them into the target layer's style.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

/**
 * Style provider which converts a Lightspeed layer style to properties and applies the properties
 * to a properties-styled layer.
 */
public class LightspeedStyleProvider extends DelegatingLayerStyleProvider<PropertyLayerStyleProvider> {
  /**
   * Only read when building properties, where it is passed on to LspStyleUtil.
   */
  private final ILcyLucyEnv fLucyEnv;

  public LightspeedStyleProvider(PropertyLayerStyleProvider aDelegate, LightspeedStyleConverter aLayerStyleConvertor, ILcyLucyEnv aLucyEnv) {
    super(aDelegate, aLayerStyleConvertor);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected void applyConvertedStyle(ALcyProperties aConvertedLspStyleProperties, ILcdLayer aGXYGLLayer, ILcyLayerStyle aGXYGLLayerStyleSFCT) {
    // For any other target style nothing is written, so the call does nothing and raises no error.
    if (aGXYGLLayerStyleSFCT instanceof PropertiesLayerStyle) {
      getDelegate().applyProperties(aConvertedLspStyleProperties, aGXYGLLayer);
    }
  }

  @Override
  protected ALcyProperties getPropertiesFromStyle(ILcyLayerStyle aLspLayerStyle) {
    // Styles of any other type yield null instead of properties.
    if (aLspLayerStyle instanceof CustomizableLayerStyle) {
      return LspStyleUtil.createProperties((CustomizableLayerStyle) aLspLayerStyle, "", fLucyEnv);
    }
    return null;
  }
}
