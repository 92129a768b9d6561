/*
 * Defines a Lightspeed format that claims any non-null model and builds its layers through
 * TLcyLspGLFallbackLayerFactory. A layer belongs to the format when it is both a
 * TLspGLLayerAdapter and a GXYLayerHolder. The constructor builds one style provider that styles
 * the held layer instead of the adapter. That same provider goes to the style-provider array and
 * to both workspace codecs, so restored layers are styled the same way as created ones. The
 * prefixes given at construction form the codec UIDs and their property prefix.
 */
package com.luciad.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.addons.lightspeedadapter.LayerUnpackingStyleProvider;
import com.luciad.internal.lucy.addons.lightspeedadapter.gxy.LightspeedGxyLayerAdapters;
import com.luciad.internal.lucy.addons.lightspeedadapter.opengl.GLLayerAdapters;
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
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerAdapter;

import java.util.List;

/**
 * <p>Lightspeed format with support to adapt OpenGL to Lightspeed</p>
 */
class GLFallbackFormat extends ALcyLspFormat {

  /**
   * The long prefix to use for properties.
   */
  private String longPrefix;

  /**
   * The short prefix to use for properties.
   */
  private String shortPrefix;
  private ILcyLucyEnv fLucyEnv;

  private LayerUnpackingStyleProvider styleProvider;

  GLFallbackFormat(String aLongPrefix, String aShortPrefix, final ILcyLucyEnv aLucyEnv) {
    this.longPrefix = aLongPrefix;
    this.shortPrefix = aShortPrefix;
    this.fLucyEnv = aLucyEnv;

    // The provider is built in the constructor so that createLayerStyleProviders and
    // createLayerWorkspaceCodecs hand out the same instance. getLucyEnv() reads fLucyEnv, so the
    // assignment above must come first.
    this.styleProvider = new LayerUnpackingStyleProvider(getLucyEnv()) {
      @Override
      protected ILcdLayer unpackLayer(ILcdLayer aWrappedLayer) {
        // Unwrap the layer held by the adapter
        if (aWrappedLayer instanceof TLspGLLayerAdapter && aWrappedLayer instanceof GXYLayerHolder) {
          return ((GXYLayerHolder) aWrappedLayer).getLayer();
        }
        // Any layer failing the same two-type test used by isLayerOfFormat yields null rather than
        // being unwrapped.
        return null;
      }

      @Override
      public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
        super.applyStyle(aLayerStyle, aLayer);
        // The casts require the layer to be both a TLspGLLayerAdapter and a GXYLayerHolder; any
        // other layer throws ClassCastException here.
        final TLspGLLayerAdapter layer = (TLspGLLayerAdapter) aLayer;
        // The two reverts run after the inherited style is applied, so they act on the properties
        // as the style left them.
        LightspeedGxyLayerAdapters.revertWrapperProperties((GXYLayerHolder) layer);
        GLLayerAdapters.revertUnsupportedProperties(layer);
      }
    };
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new TLcyLspGLFallbackLayerFactory(getLucyEnv());
  }

  @Override
  protected ILcyLayerStyleProvider[] createLayerStyleProviders() {
    return new ILcyLayerStyleProvider[]{
        styleProvider
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // Each UID is the long prefix plus a fixed suffix, giving the two codecs distinct UIDs. Both
    // codecs share the short prefix for their property keys and the style provider built in the
    // constructor.
    return new ALcyWorkspaceObjectCodec[]{
        new GLLayerWorkspaceCodec(getLongPrefix() + "layerCodec", getShortPrefix(), fLucyEnv, styleProvider),
        new GLLayerTreeNodeWorkspaceCodec(getLongPrefix() + "layerTreeNodeCodec", getShortPrefix(), fLucyEnv, styleProvider)
    };
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public String getLongPrefix() {
    return this.longPrefix;
  }

  @Override
  public String getShortPrefix() {
    return this.shortPrefix;
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // No model type is rejected here; whether a layer results is left to the fallback layer
    // factory.
    return aModel != null;
  }

  /**
   * Checks if a layer is a layer originating from this format.
   *
   * @param aLayer the tested layer
   *
   * @return <code>true</code> if the layer is a fallback Lightspeed layer, <code>false</code> otherwise.
   */
  @Override
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    return aLayer instanceof TLspGLLayerAdapter && aLayer instanceof GXYLayerHolder;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    DelegatingCustomizerPanelFactory delegateFactory = new DelegatingCustomizerPanelFactory(
        new TLcyCompositeCustomizerPanelFactory(getLucyEnv()),
        new DelegatingCustomizerPanelFactory.CustomizerLayerNameProvider() {
          @Override
          public List<String> getUnsupportedSettings(ILcdLayer aLayer) {
            // The list returned by the first revert is extended with the names from the second, so
            // it must be modifiable. The casts assume a layer of this format.
            List<String> result = LightspeedGxyLayerAdapters.revertWrapperProperties((GXYLayerHolder) aLayer);
            result.addAll(GLLayerAdapters.revertUnsupportedProperties((TLspGLLayerAdapter) aLayer));
            return result;
          }
        }
    );
    // Only this single factory, the delegating factory wrapped in a locking one, is offered for
    // layer customization.
    ILcyCustomizerPanelFactory factory = new LockingCustomizerPanelFactory(delegateFactory);

    return new ILcyCustomizerPanelFactory[]{
        factory
    };
  }
}
