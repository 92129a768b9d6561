/*
 * Accepts every model: accept casts its argument to ILcdModel and alwaysAccept returns true, so
 * any non-model argument fails the cast. The stored format is never read here.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.model.ILcdModel;
import com.luciad.util.G;

/**
 * A filter for {@link com.luciad.model.m}s that accepts every model.
 *
 */
class NetCDFModelFilter implements G<ILcdModel> {

  final TLcyNetCDFFormat format;

  NetCDFModelFilter( TLcyNetCDFFormat aFormat ) {
    format = aFormat;
  }

  public boolean alwaysAccept( ILcdModel aModel ) {
    return true;
  }

  @Override
  public boolean accept( Object aObject ) {
    return alwaysAccept( (ILcdModel) aObject );
  }
}
