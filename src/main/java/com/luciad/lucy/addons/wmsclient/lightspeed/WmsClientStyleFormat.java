/*
 * Supplies a Lightspeed style format for models whose descriptor is a WMS proxy model descriptor.
 * A static filter admits only those models, and the layer factory builds WMS layers that start out
 * tiled. A wrapped workspace codec stores each layer's paint strategy through the wrapper's
 * extra-data hooks and restores it the same way. The customizer factory combines general layer
 * properties with a paint strategy chooser. Customizer lookup and creation both accept either a
 * layer context or a one-element array holding one.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed;

import com.luciad.internal.lucy.addons.wmsclient.WMSPaintStrategyCustomizer;
import com.luciad.internal.lucy.addons.wmsclient.WmsModelUtils;
import com.luciad.internal.lucy.format.lightspeed.RasterLayerStyles;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LayerPropertiesCustomizer;
import com.luciad.internal.util.TLinCheck;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.wms.client.lightspeed.ALinWMSLayerUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.lightspeed.TLcyLspStyledLayerCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodecWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.wms.client.lightspeed.ELcdWMSPaintStrategy;
import com.luciad.wms.client.lightspeed.TLspWMSLayerBuilder;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * See TLcyLspWMSClientAddOn for information about this format.
 */
class WmsClientStyleFormat extends ALcyLspStyleFormat {

  /**
   * Passed to the superclass as the format's model filter; a null model, or a model with any other
   * descriptor, is rejected.
   */
  private static final ILcdFilter<ILcdModel> WMS_PROXY_MODEL_FILTER = new ILcdFilter<ILcdModel>() {
    @Override
    public boolean accept(ILcdModel aObject) {
      return aObject != null && (aObject.getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor);
    }
  };

  WmsClientStyleFormat(ILcyLucyEnv aLucyEnv,
                       String aLongPrefix,
                       String aShortPrefix,
                       ALcyProperties aPreferences) {
    super(aLucyEnv,
          aLongPrefix,
          aShortPrefix,
          aPreferences,
          WMS_PROXY_MODEL_FILTER);
  }

  /**
   * Each layer takes its label from WmsModelUtils, with the model's default layer label as
   * fallback, and starts with the TILED paint strategy; the workspace codec below can replace that
   * strategy when a layer is restored.
   */
  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        String modelLabel = WmsModelUtils.getModelLabel(aModel, TLinStringUtil.getDefaultLayerLabel(aModel));
        return TLspWMSLayerBuilder.newBuilder()
                                  .model(aModel)
                                  .label(modelLabel)
                                  .paintStrategy(ELcdWMSPaintStrategy.TILED)
                                  .styler(TLspPaintRepresentationState.REGULAR_BODY, RasterLayerStyles.createDummyStyler())
                                  .build();
      }

      // Returns true for every model, relying on the filter given to the superclass to keep
      // non-WMS models out.
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // the format's model filter only lets WMS models through
        return true;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] layerWorkspaceCodecs = super.createLayerWorkspaceCodecs();
    // Fails unless the superclass returned exactly one codec, because only index 0 is wrapped and
    // any further codecs would silently be dropped.
    TLinCheck.checkTrue(layerWorkspaceCodecs.length == 1, "This implementation assumes that the super class only creates one layer codec.");

    ALcyWorkspaceObjectCodecWrapper wrapper = new ALcyWorkspaceObjectCodecWrapper(layerWorkspaceCodecs[0]) {
      @Override
      protected void encodeObjectExtra(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
        // The cast assumes every object encoded here is an ILspLayer.
        ILspLayer layer = (ILspLayer) aObject;
        ELcdWMSPaintStrategy paintStrategy = ALinWMSLayerUpdater.getPaintStrategy(layer);
        TLcyStringProperties properties = new TLcyStringProperties();
        // The key is the short prefix plus "paintStrategy" and the value is the enum constant
        // name, e.g. "TILED", so valueOf in decoding can turn it back into the same constant.
        properties.putString(WmsClientStyleFormat.this.getShortPrefix() + "paintStrategy", paintStrategy.name());
        new TLcyStringPropertiesCodec().encode(properties, aOut);
      }

      @Override
      protected void decodeObjectExtra(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
        // The properties are read before the null check, so the stream is consumed even when no
        // layer is given.
        ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
        ILspLayer layer = (ILspLayer) aObject;
        if (layer != null) {
          // When the key is missing, the default is the layer's current strategy, so the set below
          // leaves it unchanged; a stored name matching no enum constant makes valueOf throw
          // IllegalArgumentException.
          String paintStrategyName = properties.getString(
              WmsClientStyleFormat.this.getShortPrefix() + "paintStrategy",
              ALinWMSLayerUpdater.getPaintStrategy(layer).name()
          );
          ALinWMSLayerUpdater.setPaintStrategy(
              layer,
              ELcdWMSPaintStrategy.valueOf(paintStrategyName)
          );
        }
      }

    };

    // Both the wrapper and the compatibility codec it creates are registered for layers.
    return new ALcyWorkspaceObjectCodec[]{wrapper, wrapper.createCompatibilityCodec()};
  }


  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // The customizer should also work for arrays of length 1.
    ILcdMorphingFunction<Object, Object> unwrapArrayFunction = aObject -> {
      // Only an array of exactly one element is unwrapped; null, non-arrays and arrays of other
      // lengths pass through as is, e.g. an array holding one layer context becomes that context.
      if (aObject != null && aObject.getClass().isArray()) {
        Object[] array = (Object[]) aObject;
        if (array.length == 1) {
          return array[0];
        }
      }
      return aObject;
    };
    return new ILcyCustomizerPanelFactory[]{
        new TLcyLspStyledLayerCustomizerPanelFactory(
            getLucyEnv(),
            new ILcyCustomizerPanelFactory() {
              @Override
              public boolean canCreateCustomizerPanel(Object aObject) {
                // Accepts only a layer context, after unwrapping, whose layer is an ILspLayer
                // backed by a model with a WMS proxy model descriptor.
                return isWmsLayerContext(unwrapArrayFunction.morph(aObject));
              }

              private boolean isWmsLayerContext(Object aObject) {
                return (aObject instanceof TLcyLayerContext)
                    && ((TLcyLayerContext) aObject).getLayer() instanceof ILspLayer
                    && ((TLcyLayerContext) aObject).getLayer().getModel().getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor;
              }

              @Override
              public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
                TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel(TLcyLang.getString("General"));

                ILcyCustomizerPanel general = new LayerPropertiesCustomizer(null, WmsClientStyleFormat.this.getLucyEnv());
                // the general customizer works on the layer, but we're being called with a TLcyLayerContext.
                general = new MorphingCustomizerPanel(null, general, layerContext -> ((TLcyLayerContext) layerContext).getLayer());
                result.addCustomizerPanel(general, false);

                // a customizer for choosing if the WMS should be rendered as tiles, or as a single image
                WMSPaintStrategyCustomizer tiledNonTiledCustomizerPanel = new WMSPaintStrategyCustomizer((ILcdFilter & Serializable) o -> true /* accept all */);
                result.addCustomizerPanel(tiledNonTiledCustomizerPanel, false);

                // Both panels span both columns, with the paint strategy panel placed under a
                // titled separator below the general panel.
                TLcyTwoColumnLayoutBuilder.newBuilder()
                                          .row().spanBothColumns((Component) general).build()
                                          .addTitledSeparator(TLcyLang.getString("Paint style"))
                                          .row().spanBothColumns(tiledNonTiledCustomizerPanel).build()
                                          .populate(result);

                // The outer morphing panel applies the same unwrapping as
                // canCreateCustomizerPanel, so the composite always receives the layer context and
                // never the one-element array.
                return new MorphingCustomizerPanel(
                    null,
                    result,
                    unwrapArrayFunction
                );
              }
            }
        )
    };
  }
}
