package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.ogcclient.OgcServiceFileType;
import com.luciad.internal.lucy.addons.wmsclient.WMSExceptionHandler;
import com.luciad.internal.lucy.addons.wmsclient.WmsLayerDecorator;
import com.luciad.internal.lucy.addons.wmsclient.WmsModelUtils;
import com.luciad.internal.lucy.addons.wmsclient.WmsTransparencyHolder;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyAsynchronousPaintHint;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYLayer;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYLayerFactory;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Format for WMS models: wires the shared decoder, connection handling, layer factory, styling and
 * workspace codecs together.
 */
class WmsFormat extends ALcyFormat {

  private final String longPrefix;
  private final String shortPrefix;
  private final ALcyProperties preferences;
  private final ConnectionActionFactory<ILcdDataSource, ALcdWMSProxy> connectionSupport;
  private final WmsTransparencyHolder defaultHolder;
  private final ILcyLucyEnv fLucyEnv;
  private final ILcdModelDecoder modelDecoder;
  private final String clientTitle = TLcyLang.getString("WMS Client...");
  private final String shortTitle = TLcyLang.getString("WMS");

  WmsFormat(String aLongPrefix,
            String aShortPrefix,
            ALcyProperties aPreferences,
            ConnectionActionFactory<ILcdDataSource, ALcdWMSProxy> aConnectionSupport,
            ILcdModelDecoder aModelDecoder,
            WmsTransparencyHolder aDefaultPainterProviderFactoryHolder,
            ILcyLucyEnv aLucyEnv) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    preferences = aPreferences;
    connectionSupport = aConnectionSupport;
    defaultHolder = aDefaultPainterProviderFactoryHolder;
    fLucyEnv = aLucyEnv;
    modelDecoder = aModelDecoder;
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
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model is never of this format.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor;
  }

  /**
   * Creates a new content type provider for WMS models.
   *
   * @return a new instance of the content type provider
   */
  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new WmsModelContentTypeProvider();
  }

  /**
   * Creates the model decoders of this format: only the given WMS model decoder.
   *
   * @return an array of model decoders
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  /**
   * @return the file type descriptors for the decoders that are provided by
   *         {@link #createModelDecoders()}
   */
  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // One null entry pairs with the single model decoder, so the two arrays have equal length.
    return new ALcyFileTypeDescriptor[]{null};
  }

  /**
   * @return the {@link ALcyFileTypeDescriptor} groups for the file type descriptors that are provided
   *         by {@link #createModelDecoderFileTypeDescriptors()}.
   */
  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Group arrays must line up with the descriptor arrays, hence one group holding null.
    return new String[][]{{null}};
  }

  /**
   * Create data source handlers to connect to a WMS server.
   *
   * @return an array with data source handlers for this data format
   */
  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // One handler; the string names the connection thread.
    return new ALcyDataSourceHandler[]{connectionSupport.createDataSourceHandler(shortTitle, clientTitle, "WMSDataSourceHandlerConnectionThread", true)};
  }

  /**
   * @return the file type descriptors for the data source handlers that are provided by
   *         {@link #createDataSourceHandlers()}
   */
  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{new OgcServiceFileType(shortTitle)};
  }

  /**
   * @return the {@link com.luciad.lucy.model.ALcyFileTypeDescriptor} groups for the file type descriptors that are provided
   *         by {@link #createDataSourceHandlerFileTypeDescriptors()}.
   */
  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }


  /**
   * Creates the GXYLayerTypeProvider that supports the {@link com.luciad.wms.client.model.ALcdWMSProxy} model.
   */
  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new WmsGXYLayerTypeProvider();
  }

  /**
   * Creates a new WMS layer factory.
   * The layers of a TLcdWMSProxyGXYLayerFactory are wrapped in a WmsLayerDecorator.
   *
   * @return a factory that creates WmsLayerDecorator layers
   */
  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return new ILcdGXYLayerFactory() {
      TLcdWMSProxyGXYLayerFactory wmsLayerFactory = new TLcdWMSProxyGXYLayerFactory();

      /**
       * Creates a GXYLayer for a ILcdModel.
       *
       * @param aModel the model to be handled.
       *
       * @return a ILcdGXYLayer that can be used to handled the model.
       */
      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        ILcdGXYLayer layer = wmsLayerFactory.createGXYLayer(aModel);
        if (layer == null) {
          return null;
        }

        // Only plain WMS proxy layers receive a painter provider from a transparency holder; other
        // layers returned by the factory keep theirs.
        if (layer instanceof TLcdWMSProxyGXYLayer) {
          //Pick the holder that creates the painter provider:
          //the first holder that forces itself wins, otherwise the last default holder,
          //otherwise the default holder passed to this format.
          List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);
          // Holder choice, by example: with services [A default, B forced, C default] B wins; with
          // [A default, C default] C wins; with none, the constructor's holder is used.
          WmsTransparencyHolder factory = defaultHolder;
          WmsTransparencyHolder forcedHolder = null;
          // Stops at the first forced holder, so later forced holders are ignored.
          for (int i = 0; i < holders.size() && forcedHolder == null; i++) {
            WmsTransparencyHolder holder = holders.get(i);
            if (holder.isForceUseThisHolder()) {
              forcedHolder = holder;
            }
          }

          if (forcedHolder == null) {
            // No break here, so the last default holder is kept.
            for (WmsTransparencyHolder holder : holders) {
              if (holder.isDefault()) {
                factory = holder;
              }
            }
          } else {
            factory = forcedHolder;
          }
          ((TLcdWMSProxyGXYLayer) layer).setGXYPainterProvider(factory.getPainterProvider(layer));
        }

        // Assumes the model's first element is a WMS proxy, as the factory accepted it and
        // returned a layer.
        ALcdWMSProxy proxy = (ALcdWMSProxy) aModel.elements().nextElement();
        // Existing exception handlers are left in place; only a missing one is filled in.
        if (proxy.getExceptionHandler() == null) {
          proxy.setExceptionHandler(new WMSExceptionHandler(fLucyEnv));
        }

        // The decorator keeps the inner factory, and the label is recomputed from the decorated
        // model.
        final WmsLayerDecorator result = new WmsLayerDecorator(wmsLayerFactory, layer, fLucyEnv);
        // recalculate the label of the layer
        result.setLabel(WmsModelUtils.getModelLabel(result.getModel(), result.getLabel()));

        return result;
      }
    };
  }


  /**
   * Defines how a style is retrieved from a WMS layer and how it is applied to another WMS layer.
   */
  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    return new ILcyLayerStyleProvider() {

      /**
       * Returns a style for the layer. This implementation simply wraps the layer inside a WmsLayerStyle
       * wrapper.
       *
       * @param aLayer layer of type WmsLayerDecorator
       *
       * @return a WmsLayerStyle wrapper on a WmsLayerDecorator
       */
      @Override
      public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
        return new WmsLayerStyle(aLayer);
      }

      /**
       * The styling is only implemented for WmsLayerDecorator layers
       *
       * @param  aLayer some layer
       *
       * @return true if the layer is a WmsLayerDecorator.
       */
      @Override
      public boolean canGetStyle(ILcdLayer aLayer) {
        return aLayer instanceof WmsLayerDecorator;
      }

      // Copies visibility and painter settings from the style's layer onto the target; casts
      // assume canApplyStyle returned true.
      @Override
      public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
        ILcdLayer layer = ((WmsLayerStyle) aLayerStyle).getLayer();
        aLayerSFCT.setVisible(layer.isVisible());

        ILcdGXYPainterProvider provider1 = ((WmsLayerDecorator) layer).getGXYPainterProvider();
        ILcdGXYPainterProvider provider2 = ((WmsLayerDecorator) aLayerSFCT).getGXYPainterProvider();

        WmsTransparencyHolder holder1 = findHolder(provider1);
        WmsTransparencyHolder holder2 = findHolder(provider2);

        // Painter settings are copied only when a holder handles both providers; otherwise only
        // visibility is copied.
        if (holder1 != null && holder2 != null) {
          holder2.setTransparency(provider2, holder1.getTransparency(provider1));
        }
      }

      /**
       * The styling is only implemented for WmsLayerStyle objects applied to WmsLayerDecorator layers
       *
       * @param aLayerStyle  some style object
       * @param aLayerSFCT some layer
       *
       * @return true if aLayerStyle is a WmsLayerStyle and aLayerSFCT is a WmsLayerDecorator
       */
      @Override
      public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
        return aLayerStyle instanceof WmsLayerStyle && aLayerSFCT instanceof WmsLayerDecorator;
      }
    };
  }

  /**
   * Returns the first registered holder that handles the provider, or null.
   */
  private WmsTransparencyHolder findHolder(ILcdGXYPainterProvider aPainter) {
    List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);
    for (WmsTransparencyHolder holder : holders) {
      if (holder.isApplicable(aPainter)) {
        return holder;
      }
    }
    return null;
  }

  /**
   * A style that is simply a wrapper around a layer; property changes of the layer are
   * forwarded as change events of the style.
   */
  private class WmsLayerStyle implements ILcyLayerStyle {
    private final ILcdLayer layer;
    /**
     * Not final, so clone can give the copy its own listener list.
     */
    private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

    public WmsLayerStyle(ILcdLayer aLayer) {
      layer = aLayer;
      // Any property change of the layer, including visibility, is reported as a style change.
      layer.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          changeSupport.fireChangeEvent(new TLcdChangeEvent(WmsLayerStyle.this));
        }
      });
    }

    public ILcdLayer getLayer() {
      return layer;
    }

    @Override
    public void addChangeListener(ILcdChangeListener aListener) {
      changeSupport.addChangeListener(aListener);
    }

    @Override
    public void removeChangeListener(ILcdChangeListener aListener) {
      changeSupport.removeChangeListener(aListener);
    }

    /**
     * The clone shares the wrapped layer, and the layer's listener still fires on the original
     * style only, not on the clone.
     */
    @Override
    public Object clone() {
      try {
        WmsLayerStyle clone = (WmsLayerStyle) super.clone();
        clone.changeSupport = new TLcdChangeSupport();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Creates a new paint hint provider.
   *
   * @return a new paint hint provider.
   */
  @Override
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    // Built once, so every layer of this format shares the same hint.
    final TLcyAsynchronousPaintHint paintHint = FormatFilters.asynchronousPaintHint(preferences, getShortPrefix());
    return new ILcyAsynchronousPaintHintProvider() {
      @Override
      public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
        return paintHint;
      }
    };
  }

  /**
   * Creates an array of object codecs for the workspace support for each of the
   * supported domain types.
   *
   * @return an array of object codec for the supported domain types
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{new ModelObjectCodec()};
  }

  /**
   * Creates an array of object codecs for the workspace support for each of the
   * supported model types.
   *
   * @return an array of object codecs for the supported model types
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{new WmsModelWorkspaceCodec(getLucyEnv())};
  }

  /**
   * Creates an array of object codecs for the workspace support for each of the
   * supported GXYLayer types.
   *
   * @return an array of object codecs for the supported GXYLayer types
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{new GXYLayerListCodec(fLucyEnv,
                                                                getGXYLayerFactory())};
  }

  /**
   * Creates factories for the layer customizer panels.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{new WmsCustomizerPanelFactory(fLucyEnv)};
  }
}
