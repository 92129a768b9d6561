/*
 * Applies stored properties to a layer style that is a MeasurementProvider. It decodes each
 * binding that the public-keys-only context codec accepts, using an empty key prefix. Any other
 * kind of style is left unchanged.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.internal.lucy.style.codec.CodecMode;
import com.luciad.internal.lucy.style.codec.StyleContextCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;

public class LspStyleEncoder extends AbstractStyleDelegate<StyleMappingProvider> {

  private final ILcyLucyEnv env;

  public LspStyleEncoder(StyleMappingProvider aItemProvider, LayerStyleConverter aStyleCodec, ILcyLucyEnv aLucyEnv) {
    super(aItemProvider, aStyleCodec);
    env = aLucyEnv;
  }

  @Override
  protected void applyStyle(TLcyStringProperties aProperties, ILcdLayer aLayer, ILcyLayerStyle aStyle) {
    if (aStyle instanceof MeasurementProvider) {
      // A new codec is created on each call rather than kept in a field.
      StyleContextCodec contextCodec = ContextMenus.createActions(CodecMode.PUBLIC_KEYS_ONLY, env);
      // When the style is a LayerStyleMapping, this is its unmodifiable list of bindings, merged
      // across its stylers.
      for (StyleLayerBinding ctx : ((MeasurementProvider) aStyle).getMeasurements()) {
        if (contextCodec.canHandle(ctx)) {
          contextCodec.decode("", aProperties, ctx);
        }
      }
    }
  }
}
