/*
 * Plugs WMS into the generic format framework: each create method hands the base class one part of
 * WMS support, from the model decoder and the web data source handler to the layer factory, layer
 * style provider, paint hint provider, workspace codecs and layer customizer panels. The
 * constructor only stores its collaborators, and the create methods build their objects from them.
 * Several of those objects receive this format back so they can reach the environment and
 * findPlugin. Models count as WMS by their WMSModelDescriptor, and painter settings are handled by
 * whichever registered WmsPlugin accepts a painter provider.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.settings.WebSourceOption;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.internal.lucy.addons.wmsclient.WmsPlugin;
import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.wms.client.model.WMSModelDescriptor;
import com.luciad.wms.client.model.WMSProxy;

/**
 * Format for WMS support.
 *
 * Configures codecs and provides connectivity for WMS.
 */
class WmsClientFormat extends ALcyFormat {
  final WmsPlugin wmsPlugin;
  final ILcyLucyEnv lucyEnv;

  private final String longPrefix;
  private final String shortPrefix;
  /**
   * Settings source from which createAsynchronousPaintHintProvider reads the asynchronous painting
   * settings under the short prefix.
   */
  private final ALcyProperties paintHintSource;

  /**
   * Both display names are localised through Language once per instance; the data source handler
   * and its web source option both use them, so they show the same short name.
   */
  private final String dataSourceLongName = Language.getString("WMS Client...");
  private final String dataSourceShortName = Language.getString("WMS");
  private final ILcdModelDecoder modelDecoder;
  /**
   * Factory for the connection action that becomes this format's only data source handler, working
   * on WMSProxy connections.
   */
  private final ConnectionActionFactory<ILcdDataSource, WMSProxy> dataSourceHandlerFactory;

  WmsClientFormat(
      String aLongPrefix,
      String aShortPrefix,
      ALcyProperties aPaintHintSource,
      ConnectionActionFactory<ILcdDataSource, WMSProxy> aDataSourceHandlerFactory,
      ILcdModelDecoder aModelDecoder,
      WmsPlugin aPlugin,
      ILcyLucyEnv aLucyEnv) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    paintHintSource = aPaintHintSource;
    dataSourceHandlerFactory = aDataSourceHandlerFactory;
    wmsPlugin = aPlugin;
    lucyEnv = aLucyEnv;
    modelDecoder = aModelDecoder;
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
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    // A null model is rejected, and so is any model whose descriptor is not a WMSModelDescriptor;
    // subclasses of that descriptor still count as WMS.
    return aModelContext != null && aModelContext.getModelDescriptor() instanceof WMSModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new WmsContentTypeResolver();
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder passed in at construction is the only one the format exposes.
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[]{
        null
    };
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{
        {
            null
        }
    };
  }

  @Override
  protected DataSourceHandler[] createDataSourceHandlers() {
    // The handler comes from the connection factory with the localised short and long names, a
    // name for its connection thread and a true flag whose meaning belongs to the factory.
    return new DataSourceHandler[]{
        dataSourceHandlerFactory.createDataSourceHandler(dataSourceShortName, dataSourceLongName, "WMSDataSourceHandlerConnectionThread", true)
    };
  }

  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // The web source option reuses the short name, so it appears under the same label as the
    // handler.
    return new SourceDescriptor[]{
        new WebSourceOption(dataSourceShortName)
    };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{
        {null}
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new WmsLayerItem();
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return new WmsGXYLayerFactory(this);
  }

  @Override
  protected LayerItemMapper createGXYLayerStyleProvider() {
    return new WmsLayerStyleProvider(this);
  }

  /**
   * Asks each registered WmsPlugin service in turn and returns the first one that accepts the
   * painter provider, or null when none does; WmsLayerStyleProvider then skips copying painter
   * settings.
   */
  final WmsPlugin findPlugin(ILcdGXYPainterProvider aPainterProvider) {
    // a plugin should be able to handle a GXYPainterProvider instance
    for (WmsPlugin plugin : lucyEnv.getServices(WmsPlugin.class)) {
      if (plugin.accepts(aPainterProvider)) {
        return plugin;
      }
    }
    return null;
  }

  @Override
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    // The hint is built once here, and WmsPaintHintProvider hands out that same instance for every
    // layer.
    AsynchronousPaintHint hint = ExportFilter.createAsynchronousSettings(paintHintSource, getShortPrefix());
    return new WmsPaintHintProvider(this, hint);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new WmsModelObjectCodec()
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new WmsProxyModelCodec(getLucyEnv())
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new WmsLayerListCodec(
            lucyEnv,
            getGXYLayerFactory()
        )
    };
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return new CustomizerPanelFactory[]{
        new WmsLayerCustomizerPanelFactory(lucyEnv)
    };
  }
}
