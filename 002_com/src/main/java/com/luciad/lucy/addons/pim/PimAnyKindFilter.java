/*
 * Accepts an object when either the shared trajectory-model filter or the waypoint-model filter of
 * TLcyPIMFormat accepts it, so both PIM model kinds pass.
 */
package com.luciad.lucy.addons.pim;

class PimAnyKindFilter implements com.luciad.util.ILcdFilter {
  final TLcyPIMFormat format;

  PimAnyKindFilter( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    return TLcyPIMFormat.trajectoryModelFilter.accept( aObject ) || TLcyPIMFormat.wayPointModelFilter.accept( aObject );
  }
}
