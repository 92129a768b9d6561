/*
 * Decodes NetCDF data through the superclass and records each decoded model in the shared
 * NetCDFModelListMemory, keyed by a NetCDFSource. The b override builds the key from the source
 * object through NetCDFSourceUtil. The decode override keys by file name with a null variable
 * name.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

final class NetCDFSourceDecoder extends TLcdNetCDFModelDecoder {

  private final NetCDFModelListMemory modelCache;

  NetCDFSourceDecoder(NetCDFModelListMemory aModelCache) {
    modelCache = aModelCache;
  }

  @Override
  public com.luciad.model.ILcdModel b(com.luciad.model.h aSource) throws IOException {
    ILcdModel decodedModel = super.decodeSource(aSource);
    NetCDFSource source = NetCDFSourceUtil.createSource(aSource);
    // The model is cached only after decoding succeeds, so an IOException from the superclass
    // leaves the cache unchanged.
    modelCache.putModel(source, (com.luciad.model.ILcdModel) decodedModel);
    return (com.luciad.model.ILcdModel) decodedModel;
  }

  @Override
  public com.luciad.model.ILcdModel decode(String aFileName) throws IOException {
    ILcdModel decodedModel = super.decode_2(aFileName);
    modelCache.putModel(new NetCDFSource(aFileName, null), (com.luciad.model.ILcdModel) decodedModel);
    return (com.luciad.model.ILcdModel) decodedModel;
  }
}
