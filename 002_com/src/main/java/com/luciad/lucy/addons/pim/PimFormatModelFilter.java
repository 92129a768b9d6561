/*
 * Accepts only ILcdModel instances that TLcyPIMFormat.isTrackModel reports as track models; the
 * instanceof test rejects null before the cast.
 */
package com.luciad.lucy.addons.pim;

class PimFormatModelFilter implements com.luciad.util.ILcdFilter {
  final TLcyPIMFormat format;

  PimFormatModelFilter( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    return aObject instanceof com.luciad.model.ILcdModel && TLcyPIMFormat.isTrackModel( (com.luciad.model.ILcdModel) aObject );
  }
}
