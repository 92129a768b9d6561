/*
 * Makes the GXY layers of a wrapped format follow the shared S-52 display settings. Layers made by
 * the wrapped layer factory and layers restored by the wrapped workspace codecs both get a weak
 * property change listener registered on the shared settings. On each settings change, the
 * listener writes the new settings into a temporary properties style. It then applies that style
 * to its layer through the composite layer style provider, when the provider accepts it.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a format so that its layers follow changes of the application-wide S-52 display settings.
 */
class TLcyS57StyleSynchronizationFormatWrapper extends ALcyFormatWrapper {

  /**
   * The shared instance that every created or restored layer listens to.
   */
  private final TLcdS52DisplaySettings displaySettings;

  TLcyS57StyleSynchronizationFormatWrapper(ALcyFormat aFormat, TLcdS52DisplaySettings aApplicationWideDisplaySettings) {
    super(aFormat);
    displaySettings = aApplicationWideDisplaySettings;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory delegate = super.createGXYLayerFactory();
    // Returns null when the wrapped format has no GXY layer factory, so nothing is wrapped in that
    // case.
    return delegate != null ? new StyleSynchronizationLayerFactory(displaySettings, delegate, getLucyEnv()) : null;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] workspaceCodecs = super.createGXYLayerWorkspaceCodecs();
    // Each codec of the wrapped format is wrapped one to one, keeping the array length and order;
    // two codecs, for example, give two synchronization codecs in the same order.
    ALcyWorkspaceObjectCodec[] wrappedCodecs = new ALcyWorkspaceObjectCodec[workspaceCodecs.length];
    for (int i = 0; i < workspaceCodecs.length; i++) {
      wrappedCodecs[i] = new StyleSynchronizationCodec(workspaceCodecs[i], displaySettings, getLucyEnv());
    }
    return wrappedCodecs;
  }

  private static class StyleSynchronizationLayerFactory implements ILcdGXYLayerFactory {

    private final TLcdS52DisplaySettings displaySettings;
    private final ILcdGXYLayerFactory delegate;
    private final ILcyLucyEnv fLucyEnv;

    private StyleSynchronizationLayerFactory(TLcdS52DisplaySettings aDisplaySettings, ILcdGXYLayerFactory aDelegate, ILcyLucyEnv aLucyEnv) {
      this.displaySettings = aDisplaySettings;
      this.delegate = aDelegate;
      fLucyEnv = aLucyEnv;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      ILcdGXYLayer layer = delegate.createGXYLayer(aModel);
      // Only non-null layers get a listener; a null result is passed back unchanged.
      if (layer != null) {
        // A new listener is registered for each created layer and holds that layer through the
        // weak listener base class.
        displaySettings.addPropertyChangeListener(new StyleSynchronizationListener(layer, fLucyEnv));
      }
      return layer;
    }

  }

  private static class StyleSynchronizationCodec extends DelegatingObjectCodec {
    private final ILcyLucyEnv fLucyEnv;
    private final TLcdS52DisplaySettings displaySettings;

    private StyleSynchronizationCodec(ALcyWorkspaceObjectCodec aDelegate, TLcdS52DisplaySettings aApplicationWideDisplaySettings, ILcyLucyEnv aLucyEnv) {
      super(aDelegate);
      fLucyEnv = aLucyEnv;
      this.displaySettings = aApplicationWideDisplaySettings;
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // The delegate decodes first; only decoded layers are hooked to the settings, and any other
      // object passes through unchanged.
      Object createdObject = super.createObject(aWSCodec, aParent, aIn);
      if (createdObject instanceof ILcdGXYLayer) {
        displaySettings.addPropertyChangeListener(new StyleSynchronizationListener((ILcdGXYLayer) createdObject, fLucyEnv));
      }
      return createdObject;
    }
  }

  private static class StyleSynchronizationListener extends ALcdWeakPropertyChangeListener<ILcdGXYLayer> {
    private final ILcyLucyEnv fLucyEnv;

    private StyleSynchronizationListener(ILcdGXYLayer aLayer, ILcyLucyEnv aLucyEnv) {
      super(aLayer);
      fLucyEnv = aLucyEnv;
    }

    /**
     * The event source is cast to the settings type, so this listener works only when registered
     * on TLcdS52DisplaySettings instances.
     */
    protected void applyStyleToLayer(ILcdGXYLayer aLayer, PropertyChangeEvent aPropertyChangeEvent) {
      TLcdS52DisplaySettings settings = (TLcdS52DisplaySettings) aPropertyChangeEvent.getSource();
      // Attempt to apply the new settings by constructing a synthetic PropertiesLayerStyle
      TLcyCompositeLayerStyleProvider layerStyleProvider = new TLcyCompositeLayerStyleProvider(fLucyEnv);
      // A blank style from a new holder receives the settings under the layer.s52painter. prefix.
      PropertiesLayerStyle style = new StyleHolder().getStyle();
      DisplaySettingsProvider.saveDisplaySettings(settings, "layer.s52painter.", style.getProperties());
      // When the provider cannot apply the style to this layer, the change is skipped without any
      // notice.
      if (layerStyleProvider.canApplyStyle(style, aLayer)) {
        layerStyleProvider.applyStyle(style, aLayer);
      }
    }

    @Override
    protected void propertyChangeImpl(ILcdGXYLayer aLayer, PropertyChangeEvent event) {
      // Every property change, whatever its name, re-applies the full settings to the layer.
      applyStyleToLayer(aLayer, event);
    }
  }

}
