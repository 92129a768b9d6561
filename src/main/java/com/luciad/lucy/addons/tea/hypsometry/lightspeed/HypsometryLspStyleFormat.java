/*
 * Lightspeed style format that turns view-based elevation models into hill-shaded hypsometry
 * layers. The base format receives a filter that accepts a model only when the utility classifies
 * it as a view-based elevation model, and createLayerFactoryImpl supplies the factory that builds
 * each layer. Every layer gets a shader from the shared hill shading shader factory and a styler
 * that pairs a raster style with a hypsometric shading style. The shader settings are applied to
 * the layer only after it is built.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryColorMaps;
import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryLayerAction;
import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryStyleUtil;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.internal.tea.lightspeed.hypsometry.TLinHypsometryModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingLayerBuilder;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.io.Serializable;

class HypsometryLspStyleFormat extends ALcyLspStyleFormat {

  HypsometryLspStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences,
          (ILcdFilter & Serializable) aModel -> TLinHypsometryModelUtil.isViewBasedElevationModel((ILcdModel) aModel)
    );
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // the shader comes from the shared hill shading shader factory
        ALspHypsometricShader shader = HypsometryLayerAction.hillShadingShaderFactory.get();

        TLspCustomizableStyler styler = new TLspCustomizableStyler(
            ALcyLspRasterLayerFactory.rasterStyle.asBuilder().levelSwitchFactor(0.1).build(),
            TLspHypsometricShadingStyle.newBuilder()
                                       .shader(shader)
                                       .colorModel(HypsometryStyleUtil.createColorModel(HypsometryColorMaps.hillShadingColorMap()))
                                       .build()
        );

        ILspEditableStyledLayer layer = TLspHypsometricShadingLayerBuilder.newBuilder()
                                                                          .elevationFromModel(aModel)
                                                                          .styler(TLspPaintRepresentationState.REGULAR_BODY, styler)
                .build();

        // apply the shader settings to the layer
        HypsometryStyleUtil.applyHypsometricShader(shader, layer);

        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model; the only model check in this format is the filter given to the
        // constructor.
        return true;
      }
    };
  }
}
