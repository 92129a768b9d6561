/*
 * Accepts objects that the format's model store rejects through fu and that are not instances of
 * o; every object is cast to ILcdModel first.
 */
package com.luciad.lucy.addons.oracle.georaster;

import com.luciad.model.ILcdModel;
import com.luciad.model.o;
import com.luciad.util.ILcdFilter;

class OracleGeoRasterFilter implements ILcdFilter {

  final OracleGeoRasterFormat format;

  OracleGeoRasterFilter( OracleGeoRasterFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    return !format.modelStore.fu( (ILcdModel) aObject ) && !(aObject instanceof o);
  }
}
