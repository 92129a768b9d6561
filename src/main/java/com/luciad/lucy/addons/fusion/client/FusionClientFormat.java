/*
 * Defines a Lucy format that recognises LuciadFusion models and, when enabled, adds one data
 * source handler for tile stores. It decodes no files itself. Its model decoders and their file
 * type descriptors are empty arrays, and the content type, layer type, layer factory and paint
 * hint hooks return null. The handler, its file type descriptor and its descriptor group are all
 * controlled by the one flag given at construction, so the three stay consistent. The handler
 * itself comes from the connection support object that the client add-on also gives to its map
 * action.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class FusionClientFormat extends ALcyFormat {

  private final ILcyLucyEnv fLucyEnv;
  private final String longPrefix;
  private final String shortPrefix;
  /**
   * When false, the three data-source-handler hooks below return the superclass results instead of
   * the Fusion ones.
   */
  private final boolean dataSourceHandlerEnabled;
  private final TLcyFusionClientConnectionSupport connectionSupport;

  public FusionClientFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, boolean aDataSourceHandlerEnabled, TLcyFusionClientConnectionSupport aConnectionSupport) {
    fLucyEnv = aLucyEnv;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    dataSourceHandlerEnabled = aDataSourceHandlerEnabled;
    connectionSupport = aConnectionSupport;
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
    // A model belongs to this format exactly when FusionModelUtil classifies it as a Fusion model;
    // no decoder of this format produces it.
    return FusionModelUtil.isFusionModel(aModel);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return null;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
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
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    return null;
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    if (dataSourceHandlerEnabled) {
      // The handler is built by the shared connection support, so it uses the same connection
      // manager and provider as the map action.
      return new ALcyDataSourceHandler[]{connectionSupport.createDataSourceHandler()};
    } else {
      return super.createDataSourceHandlers();
    }
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    if (dataSourceHandlerEnabled) {
      // The single descriptor accepts tile-store.xml locations and LuciadFusion service URLs; see
      // TileStoreFileTypeDescriptor.
      return new ALcyFileTypeDescriptor[]{new TileStoreFileTypeDescriptor()};
    } else {
      return super.createDataSourceHandlerFileTypeDescriptors();
    }
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    if (dataSourceHandlerEnabled) {
      // One group with no entries, matching the single descriptor returned above.
      return new String[][]{new String[0]};
    } else {
      return super.createDataSourceHandlerFileTypeDescriptorGroups();
    }
  }
}
