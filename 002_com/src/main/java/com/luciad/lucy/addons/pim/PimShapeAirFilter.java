/*
 * Accepts only PIMLayer instances whose model passes TLcyPIMFormat's trajectory-model filter; any
 * other object, including null, fails the instanceof test and is rejected.
 */
package com.luciad.lucy.addons.pim;

class PimShapeAirFilter implements com.luciad.util.ILcdFilter {
  final TLcyPIMFormat format;

  PimShapeAirFilter( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    //noinspection SimplifiableIfStatement
    if ( !( aObject instanceof PIMLayer ) ) {
      return false;
    }
    return TLcyPIMFormat.trajectoryModelFilter.accept( ( (PIMLayer) aObject ).getModel() );
  }
}
