/*
 * Accepts ILcdGXYLayer instances whose model passes TLcyPIMFormat's waypoint-model filter; any
 * other object, including null, is rejected before the layer's model is read.
 */
package com.luciad.lucy.addons.pim;

class PimLayerSurfaceFilter implements com.luciad.util.ILcdFilter {
  final TLcyPIMFormat format;

  PimLayerSurfaceFilter( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
      return aObject instanceof com.luciad.view.gxy.ILcdGXYLayer && TLcyPIMFormat.wayPointModelFilter.accept( ( (com.luciad.view.gxy.ILcdGXYLayer) aObject ).getModel() );
  }
}
