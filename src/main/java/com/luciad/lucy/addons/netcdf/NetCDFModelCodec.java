package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDescriptor;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.lucy.addons.netcdf.TLcyNetCDFModelDecoder.ModelSource;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;

/**
 * Saves and restores a NetCDF model by describing where it was read from.
 */
class NetCDFModelCodec extends ModelSourceCodec<ModelSource> {

  NetCDFModelCodec(String aUID, String aPrefix, ILcdFilter<ILcdModel> aModelFilter, NetCDFModelListMemory aModelListMemory) {
    super(aUID, aPrefix, aModelFilter, aModelListMemory);
  }

  @Override
  protected ModelSource getSourceDescription(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    String sourceName = modelDescriptor.getSourceName();
    // A NetCDF descriptor is described through its data source, which may be a multi-band one.
    if (modelDescriptor instanceof TLcdNetCDFModelDescriptor) {
      TLcdNetCDFModelDescriptor netCDFModelDescriptor = (TLcdNetCDFModelDescriptor) modelDescriptor;
      ILcdDataSource dataSource = netCDFModelDescriptor.getDataSource();
      return NetCDFSourceUtil.describeDataSource(dataSource);
    } else if (aModel instanceof ILcdModelTreeNode) {
      return new ModelSource(sourceName, null);
    } else {
      throw new IllegalArgumentException("Cannot retrieve source description from [" + aModel + "]. Unknown model descriptor " + modelDescriptor);
    }
  }

  @Override
  protected void writeSourceDescription(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, ModelSource aSourceDescription) {
    NetCDFSourceUtil.encodeSource(aWSCodec, aPropertiesSFCT, getPrefix(), aSourceDescription);
  }

  @Override
  protected ModelSource readSourceDescription(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    // Returns null for incomplete or inconsistent saved data.
    return NetCDFSourceUtil.decodeSource(aWSCodec, aProperties, getPrefix());
  }

}
