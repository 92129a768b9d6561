/*
 * Extends the VPF model decoder so that each model it decodes successfully is passed, together
 * with its source name, to the VpfModelMemory given at construction.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

final class TLcyVPFModelDecoder extends TLcdVPFModelDecoder {

  private final VpfModelMemory memory;

  public TLcyVPFModelDecoder( VpfModelMemory aMemory ) {
    memory = aMemory;
    memory.j( this );
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    ILcdModel model = super.decode( aSourceName );
    if ( model != null ) {
      memory.g( aSourceName, model );
    }
    return model;
  }
}
