package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;

/**
 * Saves and restores a NetCDF model, or a model tree node of NetCDF models, by describing where it
 * was read from.
 */
class NetCDFModelCodec extends NetCDFIdentifierCodec {

  NetCDFModelCodec(String aUID, String aPrefix, ILcdFilter<ILcdModel> aModelFilter, NetCDFModelListMemory aModelListMemory) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory, null);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // The format lists no top-level codec: the registered tree of a file of several variables is
    // saved here too, by its source (see describeSource), and restored by decoding that again.
    return super.canEncodeObject(aWSCodec, aObject, aParent)
        || aObject instanceof ILcdModelTreeNode && getModelListMemory().isRootOnly((ILcdModel) aObject);
  }

  @Override
  protected NetCDFSource describeSource(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    String sourceName = modelDescriptor.getSourceName();
    // A NetCDF descriptor is described through its data source, which may be a multi-band one.
    if (modelDescriptor instanceof TLcdNetCDFModelDescriptor) {
      TLcdNetCDFModelDescriptor netCDFModelDescriptor = (TLcdNetCDFModelDescriptor) modelDescriptor;
      ILcdDataSource dataSource = netCDFModelDescriptor.getDataSource();
      return NetCDFSourceUtil.describeDataSource(dataSource);
    } else if (aModel instanceof ILcdModelTreeNode) {
      return new NetCDFSource(sourceName, null);
    } else {
      throw new IllegalArgumentException("Cannot retrieve source description from [" + aModel + "]. Unknown model descriptor " + modelDescriptor);
    }
  }

}
