/*
 * Writes converted style properties into the customizable style contexts of a Lightspeed layer
 * style. The superclass is given the delegate provider and the converter; once it hands over the
 * converted properties, each context the composite codec supports decodes them with an empty key
 * prefix, updating the contexts in place.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.CompositeStyleContextCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;

import java.util.List;

/*
 *  Delegates to a Lightspeed layer style provider and applies the converted style properties
 *  to the customizable style contexts of the layer style
 */
public class LspLayerStyleConvertor extends PropertiesConvertingStyleProvider<LspLayerStyleProvider> {

  private final ILcyLucyEnv fLucyEnv;

  public LspLayerStyleConvertor(LspLayerStyleProvider aDelegate, LightspeedStyleConverter aLayerStyleConvertor, ILcyLucyEnv aLucyEnv) {
    super(aDelegate, aLayerStyleConvertor);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected void applyConvertedProperties(TLcyStringProperties aConvertedGXYGLStyleProperties,
                                          ILcdLayer aLspLayer, ILcyLayerStyle aLspLayerStyle) {
    // Any layer style of another type is left untouched without error.
    if (aLspLayerStyle instanceof CustomizableLayerStyle) {
      // A fresh codec is built on every call, in the same PUBLIC_KEYS_ONLY mode that
      // LspLayerStyleCodec uses, so both read the same kind of keys.
      CompositeStyleContextCodec codec = LspStyleUtil.createStyleCodec(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_KEYS_ONLY, fLucyEnv);
      List<TLcyLspCustomizableStyleContext> styleContexts = ((CustomizableLayerStyle) aLspLayerStyle).getStyleContexts();
      for (TLcyLspCustomizableStyleContext styleContext : styleContexts) {
        if (codec.supports(styleContext)) {
          codec.decode("", aConvertedGXYGLStyleProperties, styleContext);
        }
      }
    }
  }

}
