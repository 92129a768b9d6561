/*
 * Adapts NetCDF models to the generic model-list workspace codec. Each model is described by its
 * NetCDF data source, and both that source and the identifier are written and read through
 * NetCDFSourceUtil. The identifier uses the same keys as the source but with "identifier." after
 * the codec prefix, so the two sets of keys never overlap.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.format.netcdf.TLcdNetCDFModelDescriptor;
import com.luciad.internal.lucy.workspace.ModelListCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class NetCDFIdentifierCodec extends ModelListCodec<NetCDFSource, TLcdNetCDFModelDecoder, NetCDFSource> {

  /**
   * Appended after getPrefix(), so for example "sourceName" becomes prefix plus
   * "identifier.sourceName".
   */
  private static final String IDENTIFIER_PREFIX = "identifier.";

  NetCDFIdentifierCodec(String aUID, ILcdFilter<ILcdModel> aModelFilter, String aPrefix, NetCDFModelListMemory aModelListMemory, TLcdNetCDFModelDecoder aModelDecoder) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory, aModelDecoder);
  }

  @Override
  protected NetCDFSource describeSource(ILcdModel aModel) {
    // Only models whose descriptor is a NetCDF descriptor can be described here; any other model
    // makes the codec throw.
    if (aModel.getModelDescriptor() instanceof TLcdNetCDFModelDescriptor) {
      TLcdNetCDFModelDescriptor modelDescriptor = (TLcdNetCDFModelDescriptor) aModel.getModelDescriptor();
      return NetCDFSourceUtil.describeDataSource(modelDescriptor.getDataSource());
    } else {
      throw new IllegalArgumentException("Codec can only handle NetCDF models");
    }
  }

  @Override
  protected void encodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, NetCDFSource aSourceDescription) {
    NetCDFSourceUtil.encodeSource(aWSCodec, aPropertiesSFCT, getPrefix(), aSourceDescription);
  }

  @Override
  protected NetCDFSource decodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    return NetCDFSourceUtil.decodeSource(aWSCodec, aProperties, getPrefix());
  }

  @Override
  protected void encodeIdentifier(NetCDFSource aIDInfo, ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT) {
    NetCDFSourceUtil.encodeSource(aWSCodec, aPropertiesSFCT, getPrefix() + IDENTIFIER_PREFIX, aIDInfo);
  }

  @Override
  protected NetCDFSource decodeIdentifier(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    return NetCDFSourceUtil.decodeSource(aWSCodec, aProperties, getPrefix() + IDENTIFIER_PREFIX);
  }

}
