/*
 * Lightspeed format for models that carry a WMS model descriptor. The WmsModelFilter is passed to
 * the parent format. Layers are built with the default paint strategy and a default point styler.
 * Workspace saving wraps the parent's single styling codec so that the paint strategy is stored
 * with the style. Customization is handled by a composite style factory around
 * WmsCustomizerPanelFactory.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed;

import com.luciad.internal.lucy.addons.wmsclient.WmsClientUtil;
import com.luciad.internal.lucy.format.lightspeed.StylerLookup;
import com.luciad.internal.util.Assertions;
import com.luciad.internal.util.ModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.SldStyleFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.layerstyle.CompositeStyleCustomizerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WrappingObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.function.Morpher;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.wms.client.lightspeed.PaintStrategy;
import com.luciad.wms.client.lightspeed.WmsLayerBuilder;

/**
 * Lightspeed format for WMS models.
 */
class WmsFormat extends SldStyleFormat {

  /**
   * One stateless filter instance is shared by all formats of this class.
   */
  private static final ILcdFilter<ILcdModel> modelFilter2 = new WmsModelFilter();

  WmsFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, modelFilter2);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      // The layer label is built from the model and its name, and the default point styler applies
      // only to the REGULAR_BODY paint representation state.
      public LspLayer createLayer(ILcdModel aModel) {
        return WmsLayerBuilder.newBuilder()
            .model(aModel)
            .label(WmsClientUtil.createLayerLabel(aModel, ModelUtil.getModelName(aModel)))
            .paintStrategy(PaintStrategy.DEFAULT)
            .styler(PaintRepresentationState.REGULAR_BODY, StylerLookup.createDefaultPointStyler())
            .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Returns true for every model, with no descriptor check of its own.
        return true;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] stylingCodecs = super.createLayerWorkspaceCodecs();
    // Precondition: the parent must create exactly one layer codec; with zero or several, the
    // assertion fails and nothing is wrapped.
    Assertions.checkTrue(stylingCodecs.length == 1, "This implementation assumes that the super class only creates one layer codec.");

    // Wraps the only styling codec, so both the style and the paint strategy are handled for the
    // layer.
    WrappingObjectCodec paintStrategyCodec = new PaintStrategyCodec(this, stylingCodecs[0]);
    // Returns two codecs, the wrapper and the instance from its copyCodec().
    return new ALcyWorkspaceObjectCodec[]{
        paintStrategyCodec,
        paintStrategyCodec.copyCodec()
    };
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // Unwraps single-element arrays to their only element
    Morpher morpher = o -> o == null || !o.getClass().isArray() || ((Object[]) o).length != 1 ? o : ((Object[]) o)[0];

    // The morpher unwraps one-element arrays: a single-element Object array becomes its element,
    // while null, non-arrays and arrays of any other length pass through unchanged. Returns one
    // factory, in which the composite style factory wraps the WMS panel factory.
    return new CustomizerPanelFactory[]{
        new CompositeStyleCustomizerFactory(getLucyEnv(),
                                            new WmsCustomizerPanelFactory(this, morpher)
        )
    };
  }
}
