/*
 * Accepts a model only when TLcyMIFFormat recognises it and a MIF model descriptor can be found
 * for it; non-models are rejected before either check.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.addons.s52settings.SymbolTextModifiers;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class MifModelAcceptor implements ILcdFilter {
  public boolean accept( Object aObject ) {
    if ( !( aObject instanceof ILcdModel ) ) {
      return false;
    }
    ILcdModel model = (ILcdModel) aObject;

    return TLcyMIFFormat.isMifModel( model ) &&
            SymbolTextModifiers.getMIFModelDescriptor( model ) != null;
  }
}
