/*
 * Workspace-bound memory of decoded VPF models. It decodes a source string with the decoder it
 * gets from dVb(). For each model it builds a VpfModelInfo from the source name and the
 * descriptor's type and display names.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.codec.h;
import com.luciad.lucy.workspace.q;
import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;

final class VpfModelMemory extends h {

  protected VpfModelMemory( q aRegistry ) {
    super( aRegistry );
  }

  protected VpfModelInfo createEntry( ILcdModel aModel, o aSomething, int aFlags, VpfModelInfo aOldInfo, String aSourceName ) {
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    // Only models whose type name is exactly "VPF" get an entry; any other model raises
    // IllegalArgumentException.
    if ( "VPF".equals( md.getTypeName() ) ) {
      return new VpfModelInfo( aSourceName, md.getTypeName(), md.getDisplayName() );
    } else {
      throw new IllegalArgumentException( "This model list memory can only handle VPF models" );
    }
  }

  protected ILcdModel decodeModel( String aSource ) throws IOException {
    return ( (TLcdVPFModelDecoder) dVb() ).decode( aSource );
  }

  @Override
  protected ILcdModel jI( Object aSource ) throws IOException {
    // The source must be a String; other types fail with ClassCastException.
    return decodeModel( (String) aSource );
  }

  @Override
  protected Object a( ILcdModel aModel, o aSomething, int aFlags, Object aOldInfo, Object aSource ) {
    return createEntry( aModel, aSomething, aFlags, (VpfModelInfo) aOldInfo, (String) aSource );
  }
}
