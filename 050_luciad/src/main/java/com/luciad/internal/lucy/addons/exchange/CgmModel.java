package com.luciad.internal.lucy.addons.exchange;

import com.luciad.model.aa;
import com.luciad.model.ILcdModelDescriptor;

/**
 * A model of type CGM that takes over the source name of the given model.
 */
public class CgmModel extends aa {

  public CgmModel( ILcdModelDescriptor aSource ) {
    // Passes the source name as the first argument and "CGM" as the second and third.
    super( aSource.getSourceName(), "CGM", "CGM" );
  }
}
