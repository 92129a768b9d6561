/*
 * Converts NetCDF models to and from workspace properties. It turns a model into a
 * SinglePointWrapper of source paths and variable names, then stores or restores that wrapper
 * through NetCDFSourceSupport under the prefix returned by dVi(). The overridden hooks d, a and fv
 * only forward to readDescriptor, writeDescriptor and getSourceDescriptor, so those three methods
 * hold all the logic.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

class NetCDFModelSourceCodec extends com.luciad.internal.lucy.p.l {

  NetCDFModelSourceCodec(String aResourceBundlePrefix, String aPrefix, ILcdFilter<ILcdModel> aLegalModelsFilter, APP6ACodedWrapper aAPP6ACodedWrapper) {
    super(aResourceBundlePrefix, aPrefix, aLegalModelsFilter, aAPP6ACodedWrapper);
  }

  /**
   * A descriptor of type i yields the sources and variable names of the data source from HY(). A
   * model of type A keeps only the descriptor's source name, with no variable. Any other model
   * throws IllegalArgumentException. getSourceName is called before either check, so a model whose
   * descriptor is null throws a NullPointerException there.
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
      throw new IllegalArgumentException("Cannot retrieve source description from [" + aModel +"]. Unknown model descriptor " + modelDescriptor);
    }
  }

  protected void writeDescriptor(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, SinglePointWrapper aSinglePointWrapper) {
    NetCDFSourceSupport.writeSource(aWorkspaceCodec, aProperties, dVi(), aSinglePointWrapper);
  }

  protected SinglePointWrapper readDescriptor(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return NetCDFSourceSupport.readSource(aWorkspaceCodec, aProperties, dVi());
  }

  @Override
  protected Object d(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return readDescriptor(aWorkspaceCodec, aProperties);
  }

  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, Object aDescriptor) {
    writeDescriptor(aWorkspaceCodec, aProperties, (SinglePointWrapper) aDescriptor);
  }

  @Override
  protected Object fv(ILcdModel aModel) {
    return getSourceDescriptor(aModel);
  }
}
