/*
 * Accepts exactly the models whose descriptor type name equals "VPF"; a null type name is rejected
 * rather than throwing.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class VpfModelFilter
  implements ILcdFilter<ILcdModel> {

  public boolean isVpfModel( ILcdModel aVpfModel ) {
    return ( "VPF".equals( aVpfModel.getModelDescriptor().getTypeName() ) );
  }

  @Override
  public boolean accept( ILcdModel o ) {
    return isVpfModel( o );
  }
}
