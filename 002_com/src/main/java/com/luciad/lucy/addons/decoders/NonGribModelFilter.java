/*
 * Accepts only ILcdLayer instances whose model's descriptor is not an instance of
 * com.luciad.format.grib.E. It is the complement of GribModelFilter for layers, and like that
 * filter it rejects non-layers.
 */
package com.luciad.lucy.addons.decoders;

class NonGribModelFilter implements com.luciad.util.ILcdFilter {

  NonGribModelFilter(TLcyGRIBFormat aFormat) {
    format = aFormat;
  }

  @Override
  public boolean accept(Object aOject) {
    if (!(aOject instanceof com.luciad.view.ILcdLayer)) return false;
    com.luciad.view.ILcdLayer lay = (com.luciad.view.ILcdLayer) aOject;
    return !(lay.getModel().getModelDescriptor() instanceof com.luciad.format.grib.E);
  }

  final TLcyGRIBFormat format;
}
