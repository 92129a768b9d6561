package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * ModelDecoder for one or multiple NetCDF files.
 */
final class TLcyNetCDFModelDecoder extends TLcdNetCDFModelDecoder {

  private final NetCDFModelListMemory fModelList;

  TLcyNetCDFModelDecoder(NetCDFModelListMemory aModelList) {
    fModelList = aModelList;
  }

  @Override
  public ILcdModel decodeSource(com.luciad.model.ILcdDataSource aDataSource) throws IOException {
    // If decoding throws, nothing is recorded in the model list.
    ILcdModel result = super.decodeSource(aDataSource);
    NetCDFSource source = NetCDFSourceUtil.describeDataSource(aDataSource);

    // Records the model under a key from its data source, so the model list can decode it again.
    fModelList.registerSource(source, result);

    return result;
  }

  @Override
  public ILcdModel decode(String aPath) throws IOException {
    ILcdModel result = super.decode(aPath);

    // Path decodes are keyed with a null variable name, and loadModel then decodes that key by
    // path again.
    fModelList.registerSource(new NetCDFSource(aPath, null), result);

    return result;
  }
}
