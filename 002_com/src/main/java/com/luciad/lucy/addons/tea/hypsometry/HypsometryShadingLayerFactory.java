/*
 * Converts GXY hypsometry layers into Lightspeed hypsometric shading layers. A layer is accepted
 * only when it is a HypsometryLayer with a value provider. The new layer reads its elevation from
 * the GXY layer's model, and its shader and color model both come from that value provider. A
 * listener on the GXY layer's style is then registered with both layers.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometricSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.LayerConverter;
import com.luciad.model.ILcdModel;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingLayerBuilder;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.StyledLayer;

import java.awt.image.IndexColorModel;

class HypsometryShadingLayerFactory implements LayerConverter {

  private final ILcyLucyEnv lucyEnv;

  HypsometryShadingLayerFactory(ILcyLucyEnv aLucyEnv) {
    this.lucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(ILcdGXYLayer aLayer) {
    // createLayer2 casts without checking, so callers must pass only layers this method accepts;
    // any other layer fails with a ClassCastException.
    if (aLayer instanceof HypsometryLayer) {
      HypsometryLayer hypsometryLayer = (HypsometryLayer) aLayer;
      if (HypsometricSupport.getValueProvider(hypsometryLayer) != null) {
        return true;
      }
    }
    return false;
  }

  public StyledLayer createLayer2(ILcdGXYLayer aLayer) {
    HypsometryLayer hypsometryLayer = (HypsometryLayer) aLayer;
    ILcdModel modelContext = hypsometryLayer.getModel();
    ILcdHypsometricValueProvider valueProvider = HypsometricSupport.getValueProvider(hypsometryLayer);
    // The shader and the color model are derived from the same value provider, so they stay
    // consistent with each other.
    ALspHypsometricShader shader = HypsometricShaders.createShader(valueProvider);
    IndexColorModel colorModel = HypsometricSupport.createColorModel(valueProvider);

    ILspEditableStyledLayer layer = TLspHypsometricShadingLayerBuilder.newBuilder()
                                                                      .elevationFromModel(modelContext)
                                                                      .styler(LspPaintState.REGULAR,
                                                                              TLspHypsometricShadingStyle.newBuilder()
                                                                                                         .shader(shader)
                                                                                                         .colorModel(colorModel)
                                                                                                         .build())
                                                                      .build();

    // The listener receives both the GXY layer and the new Lightspeed layer; each call registers
    // another listener on the GXY style.
    hypsometryLayer.getStyle().addChangeListener(new HypsometryStyleListener(hypsometryLayer, layer, lucyEnv));
    return layer;
  }

  @Override
  public Layer createLayer(ILcdGXYLayer geoTIFFHypsometricLayer) {
    // Delegates to createLayer2, which returns a StyledLayer, and returns it as a plain Layer.
    return createLayer2(geoTIFFHypsometricLayer);
  }
}
