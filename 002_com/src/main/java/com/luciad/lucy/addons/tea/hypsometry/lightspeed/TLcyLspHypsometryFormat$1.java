/*
 * Layer factory that turns a model into one hypsometric shading layer. createLayer takes the
 * shader from the same a.GIM constant that the add-on's shading action uses and puts it into a
 * shading style next to a raster style. It builds the layer on the model's elevation with both
 * styles, and only then passes the shader and the layer to c.a.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingLayerBuilder;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.view.lightspeed.k.c.t;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLspHypsometryFormat$1 extends ALspSingleLayerFactory {
  final HypsometryBaseFormat format;

  TLcyLspHypsometryFormat$1(HypsometryBaseFormat _format) {
    format = _format;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    // get() runs on every createLayer call, and this same shader object goes into the style and
    // into the final c.a call.
    ALspHypsometricShader shader = com.luciad.internal.lucy.addons.tea.hypsometry.a.a.GIM.get();

    // Two styles, in order: the raster style first, then the hypsometric shading style that
    // carries the shader and the color model.
    t styles = new t(new e[]{ALcyLspRasterLayerFactory.GVs.gDT()
                                                          .rG(0.1d)
                                                          .gDU(),
                             TLspHypsometricShadingStyle.newBuilder()
                                                        .shader(shader)
                                                        .colorModel(com.luciad.internal.lucy.addons.tea.hypsometry.a.c.d(com.luciad.internal.lucy.addons.tea.hypsometry.a.b.dBd()))
                                                        .build()
    });
    ILspEditableStyledLayer layer = TLspHypsometricShadingLayerBuilder.newBuilder()
                                                                      .elevationFromModel(aModel)
                                                                      .styler(S.WIV, styles)
                                                                      .build();
    // Runs after build() because it needs the finished layer along with the shader.
    com.luciad.internal.lucy.addons.tea.hypsometry.a.c.a(shader, layer);
    return layer;
  }

  /**
   * Returns true for every model; this factory makes no check on the model itself.
   */
  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }
}
