/*
 * A Lightspeed format that accepts any non-null model and shows it through GXY layers, which
 * TLcyLspGXYFallbackLayerFactory creates and wraps as TLspGXYLayerAdapter instances. A single
 * LayerUnpackingStyleProvider is built in the constructor and shared by the style providers and
 * both workspace codecs, so styles are applied and restored through the same unwrapping of an
 * adapter to its GXY layer. A layer belongs to this format only when it is both a
 * TLspGXYLayerAdapter and a GXYLayerHolder, the same test the style provider uses before it
 * unpacks a layer.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.LayerUnpackingStyleProvider;
import com.luciad.internal.lucy.addons.lightspeedadapter.gxy.LightspeedGxyLayerAdapters;
import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.internal.lucy.gui.customizer.DelegatingCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.LockingCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;

import java.util.List;

class GxyFallbackFormat extends ALcyLspFormat {

  private String longPrefix;
  private String shortPrefix;
  private ILcyLucyEnv fLucyEnv;
  private LayerUnpackingStyleProvider layerStyleProvider;

  GxyFallbackFormat(String aLongPrefix, String aShortPrefix, ILcyLucyEnv aLucyEnv) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    fLucyEnv = aLucyEnv;

    // The provider is built after fLucyEnv is assigned because getLucyEnv() reads that field;
    // built any earlier, it would receive null.
    layerStyleProvider = new LayerUnpackingStyleProvider(getLucyEnv()) {
      @Override
      protected ILcdLayer unpackLayer(ILcdLayer aWrappedLayer) {
        // Only a layer that is both an adapter and a holder is unwrapped to its inner GXY layer;
        // any other layer gives null.
        if (aWrappedLayer instanceof TLspGXYLayerAdapter && aWrappedLayer instanceof GXYLayerHolder) {
          return ((GXYLayerHolder) aWrappedLayer).getLayer();
        } else {
          return null;
        }
      }

      @Override
      public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
        // After the superclass applies the style, the adapter's wrapper and label properties are
        // reverted. The casts assume that the layer is a TLspGXYLayerAdapter that also implements
        // GXYLayerHolder; any other layer type throws ClassCastException.
        super.applyStyle(aLayerStyle, aLayerSFCT);
        TLspGXYLayerAdapter adapter = (TLspGXYLayerAdapter) aLayerSFCT;
        LightspeedGxyLayerAdapters.revertWrapperProperties((GXYLayerHolder) adapter);
        LightspeedGxyLayerAdapters.revertLabelProperties(adapter);
      }
    };
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new TLcyLspGXYFallbackLayerFactory(getLucyEnv());
  }

  @Override
  protected ILcyLayerStyleProvider[] createLayerStyleProviders() {
    return new ILcyLayerStyleProvider[]{layerStyleProvider};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // Each codec's UID is the long prefix plus its own suffix, so the two UIDs differ. Both codecs
    // get the shared style provider.
    return new ALcyWorkspaceObjectCodec[]{
        new GxyLayerCodec(getLongPrefix() + "layerCodec", getShortPrefix(), fLucyEnv, layerStyleProvider),
        new GxyLayerTreeNodeCodec(getLongPrefix() + "layerTreeNodeCodec", getShortPrefix(), fLucyEnv, layerStyleProvider)
    };
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public String getLongPrefix() {
    return longPrefix;
  }

  @Override
  public String getShortPrefix() {
    return shortPrefix;
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    //Accept any non-null model
    return aModel != null;
  }

  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    // This is the same instanceof pair that unpackLayer checks, so every layer claimed here can
    // also be unpacked for styling.
    return aLayer instanceof TLspGXYLayerAdapter && aLayer instanceof GXYLayerHolder;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    DelegatingCustomizerPanelFactory delegateFactory = new DelegatingCustomizerPanelFactory(
        new TLcyCompositeCustomizerPanelFactory(getLucyEnv()),
        new DelegatingCustomizerPanelFactory.CustomizerLayerNameProvider() {
          @Override
          public List<String> getUnsupportedSettings(ILcdLayer aLayer) {
            // The unsupported settings are the union of both revert results. addAll is called on
            // the first list, so that list must be modifiable. The casts assume the customized
            // layer is an adapter that also holds a GXY layer.
            List<String> result = LightspeedGxyLayerAdapters.revertWrapperProperties((GXYLayerHolder) aLayer);
            result.addAll(LightspeedGxyLayerAdapters.revertLabelProperties((TLspGXYLayerAdapter) aLayer));
            return result;
          }
        });
    // The delegating factory is wrapped in LockingCustomizerPanelFactory before it is handed out.
    ILcyCustomizerPanelFactory safeFactory = new LockingCustomizerPanelFactory(delegateFactory);
    return new ILcyCustomizerPanelFactory[]{safeFactory};
  }
}
