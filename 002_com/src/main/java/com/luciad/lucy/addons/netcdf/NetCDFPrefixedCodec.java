/*
 * Stores and restores NetCDF models in a workspace as two SinglePointWrapper descriptors, both
 * written by NetCDFSourceSupport. The main source descriptor goes directly under getPrefix(), and
 * the identifier descriptor goes under getPrefix() plus "identifier.". Because the identifier keys
 * carry that extra segment, the two descriptors never overwrite each other in the same properties.
 * The overridden hooks d, e, fv and both a overloads only cast and forward to the named read,
 * write and getSourceDescriptor methods.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.internal.lucy.p.m;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

final class NetCDFPrefixedCodec extends m {

  /**
   * Appended to the prefix for identifier keys. With a prefix of "netcdf.", the identifier source
   * array lands under "netcdf.identifier.sourceName".
   */
  private final static String identifierPrefix = "identifier.";

  NetCDFPrefixedCodec(String aResourceBundlePrefix, ILcdFilter<ILcdModel> aLegalModelsFilter, String aModelPrefix, APP6ACodedWrapper aSymbologyEditor, TLcdNetCDFModelDecoder aDecoder) {
    super(aResourceBundlePrefix, aLegalModelsFilter, aModelPrefix, aSymbologyEditor, aDecoder);
  }

  /**
   * Unlike NetCDFModelSourceCodec, there is no fallback for other models: only a descriptor of
   * type i is accepted, and everything else throws.
   */
  protected SinglePointWrapper getSourceDescriptor(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof com.luciad.format.netcdf.i) {
      return NetCDFSourceSupport.fromDataSource(((com.luciad.format.netcdf.i) aModel.getModelDescriptor()).HY());
    }
    throw new IllegalArgumentException("Codec can only handle NetCDF models");
  }

  protected void writeDescriptor(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, SinglePointWrapper aSinglePointWrapper) {
    NetCDFSourceSupport.writeSource(aWorkspaceCodec, aProperties, getPrefix(), aSinglePointWrapper);
  }

  protected SinglePointWrapper readDescriptor(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return NetCDFSourceSupport.readSource(aWorkspaceCodec, aProperties, getPrefix());
  }

  protected void writeIdentifierDescriptor(SinglePointWrapper aSourceDescriptor, com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ILcdModel aModel, ALcyProperties aProperties) {
    NetCDFSourceSupport.writeSource(aWorkspaceCodec, aProperties, getPrefix() + identifierPrefix, aSourceDescriptor);
  }

  protected SinglePointWrapper readIdentifierDescriptor(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return NetCDFSourceSupport.readSource(aWorkspaceCodec, aProperties, getPrefix() + identifierPrefix);
  }

  @Override
  protected Object d(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return readDescriptor(aWorkspaceCodec, aProperties);
  }

  @Override
  protected Object e(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) {
    return readIdentifierDescriptor(aWorkspaceCodec, aProperties);
  }

  @Override
  protected void a(Object aDescriptor, com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ILcdModel aModel, ALcyProperties aProperties) {
    // The model argument is not passed on; only the descriptor is written.
    writeIdentifierDescriptor((SinglePointWrapper) aDescriptor, aWorkspaceCodec, aModel, aProperties);
  }

  /**
   * The cast throws ClassCastException if the descriptor is not a SinglePointWrapper.
   */
  @Override
  protected void a(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties, Object aDescriptor) {
    writeDescriptor(aWorkspaceCodec, aProperties, (SinglePointWrapper) aDescriptor);
  }

  @Override
  protected Object fv(ILcdModel aModel) {
    return getSourceDescriptor(aModel);
  }

}
