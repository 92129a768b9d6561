/*
 * File format for NetCDF and Grib models. The constructor wires a NetCDFModelListMemory and a
 * TLcyNetCDFModelDecoder to each other and creates one layer factory, and the factory methods hand
 * these shared objects to the framework. Both workspace codecs use the same model list, and each
 * is wrapped in a NetCDFFilterCodec.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.measure.TLcdGXYImageLayerMeasureProviderFactory;

class TLcyNetCDFFormat extends ALcyFileFormatWithStyle {

  private final TLcdNetCDFModelDecoder fDecoder;
  /**
   * Shared by the decoder and both workspace codecs, so that models decoded here can be keyed and
   * later restored.
   */
  private final NetCDFModelListMemory fModelList;
  private final ILcdGXYLayerFactory fLayerFactory;

  protected TLcyNetCDFFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
    // The model list and the decoder refer to each other. The decoder records every model it
    // decodes in the list, and setModelDecoder hands the decoder back to the list for re-decoding.
    fModelList = new NetCDFModelListMemory(aLucyEnv.getWorkspaceManager());
    fDecoder = new TLcyNetCDFModelDecoder(fModelList);
    fModelList.setModelDecoder(fDecoder);
    fLayerFactory = new TLcyNetCDFFormat$TLcyNetCDFGXYLayerFactory(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    // Type names must match exactly; any other name, such as a lower-case one, is not of this
    // format.
    return "NetCDF".equals(aModelContext.getModelDescriptor().getTypeName()) || "Grib".equals(aModelContext.getModelDescriptor().getTypeName());
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new NetCDFContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The Lucy environment is added as a status listener each time this method is called.
    fDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{fDecoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new NetCDFLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // The same factory instance, created in the constructor, is returned on every call.
    return fLayerFactory;
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLcdGXYImageLayerMeasureProviderFactory();
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    String newCodecName = getLongPrefix() + "ModelListCodec";
    // Both codecs share fModelList; only the codec named with the modelCodec suffix also receives
    // the decoder.
    NetCDFModelCodec newCodec = new NetCDFModelCodec(newCodecName, getShortPrefix(), new NetCDFModelFilter(this), fModelList);
    String modelCodecName = getLongPrefix() + "modelCodec";
    NetCDFIdentifierCodec modelCodec = new NetCDFIdentifierCodec(modelCodecName, new NetCDFModelFilter(this), getShortPrefix(), fModelList, fDecoder);

    // Add an extra codec to append the axes info to the end of model
    NetCDFFilterCodec axisOnModel = new NetCDFFilterCodec(newCodec);
    NetCDFFilterCodec axisOnModelFile = new NetCDFFilterCodec(modelCodec);

    // Only the wrapped codecs are returned, so models saved through either codec also go through
    // NetCDFFilterCodec.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{axisOnModel, axisOnModelFile};
  }

}
