/*
 * Saves and restores VPF model lists in a workspace by filling in the base list codec's hooks. A
 * list's source comes from its model descriptor. It is written as a string under the prefix from
 * dVi() plus "sourceName" and read back from that same key. The VpfModelMemory and the filter are
 * passed to the base class unchanged.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.internal.lucy.codec.l;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

final class VpfModelListCodec
  extends l {

  private static final String sourceNameKey = "sourceName";

  public VpfModelListCodec(
      String aPrefix, String aCompatiblePrefix, ILcdFilter<ILcdModel> aFilter,
      VpfModelMemory aModelListMemory ) {
    super( aPrefix, aCompatiblePrefix, aFilter, aModelListMemory );
  }

  protected void writeSourceName( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, String aModelListSource ) {
    // Must use the same key as readSourceName, or saved lists could not be found again.
    aProperties.putString( dVi() + sourceNameKey, aModelListSource );
  }

  /**
   * Returns the source name of the given model list.
   *
   * @param aModelList the model list for which to obtain the source name
   *
   * @return the source name of the given model list
   */
  protected String sourceNameOf( ILcdModel aModelList ) {
    ILcdModelDescriptor md = aModelList.getModelDescriptor();
    return md.getSourceName();
  }

  protected String readSourceName( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    // Yields null when the workspace holds no entry under this key.
    return aProperties.getString( dVi() + sourceNameKey, null );
  }

  @Override
  protected Object d( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    return readSourceName( aCodec, aProperties );
  }

  @Override
  protected void a( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, Object aSource ) {
    writeSourceName( aCodec, aProperties, (String) aSource );
  }

  @Override
  protected Object fv( ILcdModel aModel ) {
    return sourceNameOf( aModel );
  }

}
