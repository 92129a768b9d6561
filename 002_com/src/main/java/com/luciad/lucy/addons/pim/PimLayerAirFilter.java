/*
 * Accepts ILcdGXYLayer instances whose model passes TLcyPIMFormat's trajectory-model filter; any
 * other object, including null, is rejected before the model is read.
 */
package com.luciad.lucy.addons.pim;

class PimLayerAirFilter implements com.luciad.util.ILcdFilter {
  final TLcyPIMFormat format;

  PimLayerAirFilter( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
      return aObject instanceof com.luciad.view.gxy.ILcdGXYLayer && TLcyPIMFormat.trajectoryModelFilter.accept( ( (com.luciad.view.gxy.ILcdGXYLayer) aObject ).getModel() );
  }
}
