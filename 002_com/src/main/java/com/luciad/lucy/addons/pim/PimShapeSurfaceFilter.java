/*
 * Accepts only TrackLayer instances whose model passes TLcyPIMFormat's waypoint-model filter; any
 * other object, including null, is rejected before the cast to TrackLayer.
 */
package com.luciad.lucy.addons.pim;

class PimShapeSurfaceFilter implements com.luciad.util.ILcdFilter {
  final TLcyPIMFormat format;

  PimShapeSurfaceFilter( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    final TrackLayer trackLayer;
    //noinspection SimplifiableIfStatement
    if ( !( aObject instanceof TrackLayer ) ) {
      return false;
    }
    trackLayer = (TrackLayer) aObject;
    return TLcyPIMFormat.wayPointModelFilter.accept( trackLayer.getModel() );
  }
}
