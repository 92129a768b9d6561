/*
 * Plugs a Lightspeed format into Lucy that shows any non-null model by building GXY layers and
 * wrapping them as Lightspeed adapter layers. The constructor builds one FallbackStyleProvider,
 * and that same instance is handed to the style-provider array and to both workspace codecs, so
 * styling and restoring use one shared object. Layer creation goes to
 * TLcyLspGXYFallbackLayerFactory. Workspace saving splits between GXYLayerCodec for plain adapter
 * layers and LayerTreeNodeCodec for adapter tree nodes. Customizers wrap a
 * FallbackLayerInfoProvider.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.ConvertingLayerFactory;
import com.luciad.internal.lucy.earth.terrain.ViewLayer;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.TerrainCustomizerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.adapter.gxy.GXYAdapterLayer;

/**
 * <p>LucyFormat that is responsible for creating Lightspeed layers with AWT fallback.</p>
 * <p/>
 * <p>This format passes the Lightspeed implementation a layer factory which converts GXY layers
 * to Lightspeed layers.</p>
 *
 * @see com.luciad.lucy.addons.lightspeedadapter.gxy.TLcyLspFallbackFormatAddOn
 */
class FallbackFormat extends ALcyLspFormat {

  private String longPrefix;
  private String shortPrefix;
  private ILcyLucyEnv lucyEnv;

  /**
   * Shared by createLayerStyleProviders and createLayerWorkspaceCodecs, so codec-restored layers
   * are styled by the same provider as new ones.
   */
  private ConvertingLayerFactory styleProvider;

  FallbackFormat(String aLongPrefix, String aShortPrefix, ILcyLucyEnv aLucyEnv) {
    this.longPrefix = aLongPrefix;
    this.shortPrefix = aShortPrefix;
    this.lucyEnv = aLucyEnv;

    // Must run after the fields are assigned, because getLucyEnv() reads lucyEnv and would
    // otherwise hand the provider null.
    this.styleProvider = new FallbackStyleProvider(this, getLucyEnv());
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new TLcyLspGXYFallbackLayerFactory(getLucyEnv());
  }

  @Override
  protected LayerItemMapper[] createLayerStyleProviders() {
    return new LayerItemMapper[]{
        styleProvider
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // Each codec's UID is the long prefix plus a fixed suffix, which keeps the two UIDs distinct;
    // the short prefix is passed on as their property-key prefix.
    return new ALcyWorkspaceObjectCodec[]{
        new GXYLayerCodec(getLongPrefix() + "layerCodec", getShortPrefix(), lucyEnv, styleProvider),
        new LayerTreeNodeCodec(getLongPrefix() + "layerTreeNodeCodec", getShortPrefix(), lucyEnv, styleProvider),
    };
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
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
  public boolean canHandleModel(ILcdModel aModelDescriptor) {
    // Accepts every model except null, so this format claims any data that reaches it.
    return aModelDescriptor != null;
  }

  @Override
  public boolean isLayerOfFormat(TLspLayer aLayer) {
    // A layer belongs to this format only if it is both an adapter layer and a ViewLayer, the same
    // test FallbackStyleProvider.toNativeLayer uses.
    return aLayer instanceof GXYAdapterLayer && aLayer instanceof ViewLayer;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // The terrain customizer combines a composite panel factory with the info provider for this
    // format, and the layer customizer wraps it as the single entry returned.
    TerrainCustomizerFactory terrainFactory = new TerrainCustomizerFactory(new CompositeCustomizerPanelFactory(getLucyEnv()),
                                                                           new FallbackLayerInfoProvider(this));
    LayerCustomizerFactory layerFactory = new LayerCustomizerFactory(terrainFactory);
    return new Action2[]{
        layerFactory
    };
  }
}
