/*
 * Describes the LuciadFusion client as a Lucy format that decodes nothing itself: it recognises
 * models through FusionModelUtil.isRasterTileStoreModel, returns no model decoders or decoder file
 * types, and null for the content type provider, GXY layer type provider, layer factory and
 * asynchronous paint hint provider. Opening tile stores goes through data source handling instead,
 * switched by handlersEnabled; TLcyFusionClientAddOn reads that flag from the
 * dataSourceHandlerEnabled preference, default true, and wraps this format in a FormatPlugin.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class FusionFormatSupport extends ALcyFormat {

  private final ILcyLucyEnv lucyEnv;
  private final String longPrefix;
  private final String shortPrefix;
  /**
   * Read only by the three data source handler methods, which all test it, so they either return
   * one handler, one file type descriptor and one group together, or all fall back to the
   * superclass together.
   */
  private final boolean handlersEnabled;
  private final ConnectionManager connectionManager;

  public FusionFormatSupport(ILcyLucyEnv aEnv,
                             String aLongPrefix,
                             String aShortPrefix,
                             boolean aHandlersEnabled,
                             ConnectionManager aConnectionManager) {
    lucyEnv = aEnv;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    handlersEnabled = aHandlersEnabled;
    connectionManager = aConnectionManager;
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
    return FusionModelUtil.isRasterTileStoreModel(aModelContext);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // An empty array, not null, stating that this format offers no model decoder.
    return new ILcdModelDecoder[0];
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    return null;
  }

  @Override
  protected DataSourceHandler[] createDataSourceHandlers() {
    if (handlersEnabled) { 
      // The single handler comes from the shared ConnectionManager, the same one that builds the
      // map action.
      return new DataSourceHandler[]{connectionManager.createDataSourceHandler()};
    }
    return super.createDataSourceHandlers();
  }

  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    if (handlersEnabled) { 
      return new SourceDescriptor[]{new TileStoreFileTypeDescriptor()};
    }
    return super.createDataSourceHandlerFileTypeDescriptors();
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    if (handlersEnabled) { 
      // One group that holds no descriptor names.
      return new String[][]{new String[0]};
    }
    return super.createDataSourceHandlerFileTypeDescriptorGroups();
  }
}
