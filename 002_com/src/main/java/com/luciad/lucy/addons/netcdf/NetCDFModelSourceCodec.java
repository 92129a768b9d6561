package com.luciad.lucy.addons.netcdf;

import com.luciad.lucy.util.properties.a_2;
import com.luciad.model.A;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.G;

class NetCDFModelSourceCodec extends com.luciad.internal.lucy.p.l {

  NetCDFModelSourceCodec(String aResourceBundlePrefix, String aPrefix, G<ILcdModel> aLegalModelsFilter, APP6ACodedWrapper aAPP6ACodedWrapper) {
    super(aResourceBundlePrefix, aPrefix, aLegalModelsFilter, aAPP6ACodedWrapper);
  }

  /**
   * NetCDF descriptors are handled first; a model of type A without one falls back to its plain
   * source name with no variable.
   */
  protected SinglePointWrapper getSourceDescriptor(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    String source = modelDescriptor.getSourceName();
    if (modelDescriptor instanceof com.luciad.format.netcdf.i) {
      return NetCDFSourceSupport.fromDataSource(((com.luciad.format.netcdf.i) modelDescriptor).HY());
    }
    if (aModel instanceof A) {
      return new SinglePointWrapper(source, null);
    } else {
      // Any other model cannot be described and is rejected instead of being saved without a
      // source.
      throw new IllegalArgumentException("Cannot retrieve source description from [" + aModel +"]. Unknown model descriptor " + modelDescriptor);
    }
  }

  protected void writeDescriptor(com.luciad.lucy.c.a aWorkspaceCodec, a_2 aProperties, SinglePointWrapper aSinglePointWrapper) {
    NetCDFSourceSupport.writeSource(aWorkspaceCodec, aProperties, dVi(), aSinglePointWrapper);
  }

  protected SinglePointWrapper readDescriptor(com.luciad.lucy.c.a aWorkspaceCodec, a_2 aProperties) {
    return NetCDFSourceSupport.readSource(aWorkspaceCodec, aProperties, dVi());
  }

  @Override
  protected Object d(com.luciad.lucy.c.a aWorkspaceCodec, a_2 aProperties) {
    return readDescriptor(aWorkspaceCodec, aProperties);
  }

  @Override
  protected void a(com.luciad.lucy.c.a aWorkspaceCodec, a_2 aProperties, Object aDescriptor) {
    writeDescriptor(aWorkspaceCodec, aProperties, (SinglePointWrapper) aDescriptor);
  }

  @Override
  protected Object fv(ILcdModel aModel) {
    return getSourceDescriptor(aModel);
  }
}
