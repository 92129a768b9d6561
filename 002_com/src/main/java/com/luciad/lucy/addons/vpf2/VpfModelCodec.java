/*
 * Stores and restores a single VPF model in a workspace by overriding the base codec's hooks. d
 * and e read back the source name and a VpfModelInfo, the two a overloads write them, and fv maps
 * a live model to its source. The source name is kept under the codec prefix plus "sourceName".
 * The model info goes through a VpfModelInfoStore keyed by the compatible prefix. The
 * VpfModelMemory passed in goes straight to the base class.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.internal.lucy.codec.m;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

final class VpfModelCodec
  extends m {

  private final VpfModelInfoStore infoCodec;
  private static final String sourceNameKey = "sourceName";

  public VpfModelCodec( String aPrefix, ILcdFilter<com.luciad.model.ILcdModel> aFilter, String aCompatiblePrefix, VpfModelMemory aModelMemory ) {
    super( aPrefix, aFilter, aCompatiblePrefix, aModelMemory );
    infoCodec = new VpfModelInfoStore( aCompatiblePrefix );
  }

  /**
   * Throws on every call, and fv routes here, so fv never returns a value for this codec.
   */
  protected String sourceNameOf( com.luciad.model.ILcdModel aModel ) {
    throw new RuntimeException( "Method should not be called" );
  }

  protected void writeSourceName( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, String aSource ) {
    aProperties.putString( getPrefix() + sourceNameKey, aSource );
  }

  protected void writeInfo( VpfModelInfo aInfo, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, com.luciad.model.ILcdModel aModel, ALcyProperties aProperties ) {
    infoCodec.write( aCodec, aProperties, aInfo );
  }

  protected VpfModelInfo readInfo( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    return infoCodec.read( aCodec, aProperties );
  }

  protected String readSourceName( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    // Returns null when the key is absent.
    return aProperties.getString( getPrefix() + sourceNameKey, null );
  }

  @Override
  protected Object d( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    return readSourceName( aCodec, aProperties );
  }

  @Override
  protected Object e( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties ) {
    return readInfo( aCodec, aProperties );
  }

  @Override
  protected void a( Object aIdentity, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, com.luciad.model.ILcdModel aModel, ALcyProperties aProperties ) {
    // The identity must be a VpfModelInfo; any other type fails with ClassCastException.
    writeInfo( (VpfModelInfo) aIdentity, aCodec, aModel, aProperties );
  }

  @Override
  protected void a( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, Object aSource ) {
    writeSourceName( aCodec, aProperties, (String) aSource );
  }

  @Override
  protected Object fv( com.luciad.model.ILcdModel aModel ) {
    return sourceNameOf( aModel );
  }

}
