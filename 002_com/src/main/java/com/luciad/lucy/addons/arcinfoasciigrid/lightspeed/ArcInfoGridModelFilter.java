/*
 * Model filter that accepts only ArcInfo ASCII Grid raster models. It uses the same descriptor
 * check as ArcInfoASCIIGridFormat: a RasterModelDescriptor with the matching type name. It keeps
 * the add-on passed to its constructor.
 */
package com.luciad.lucy.addons.arcinfoasciigrid.lightspeed;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class ArcInfoGridModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspArcInfoASCIIGridFormatAddOn addOn;

  ArcInfoGridModelFilter(TLcyLspArcInfoASCIIGridFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isArcInfoGridModel(ILcdModel aModel) {
    return aModel != null &&
           aModel.getModelDescriptor() != null &&
           aModel.getModelDescriptor() instanceof RasterModelDescriptor &&
           "ESRI ArcInfo ASCII Grid raster format".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean accept(Object aCandidate) {
    // A null candidate passes the cast and is rejected. A non-null candidate that is not an
    // ILcdModel makes the cast throw ClassCastException.
    return isArcInfoGridModel((ILcdModel) aCandidate);
  }
}
