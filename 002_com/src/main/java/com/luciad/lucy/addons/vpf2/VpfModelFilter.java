package com.luciad.lucy.addons.vpf2;

import com.luciad.model.m;
import com.luciad.util.G;

class VpfModelFilter
  implements G<m> {

  public boolean isVpfModel( m aVpfModel ) {
    return ( "VPF".equals( aVpfModel.getModelDescriptor().getTypeName() ) );
  }

  /**
   * Any object that is not an m fails the cast with a ClassCastException.
   */
  @Override
  public boolean accept( Object o ) {
    return isVpfModel( (m) o );
  }
}
