/*
 * Accepts a model when its descriptor is an instance of any one of three classes: l, k and h, from
 * the gml2, gml31 and gml32 xml packages. Any other descriptor, or a null one, is rejected.
 */
package com.luciad.lucy.addons.gml.lightspeed;

import com.luciad.format.gml2.xml.l;
import com.luciad.format.gml31.xml.k;
import com.luciad.format.gml32.xml.h;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Model filter for GML models.
 */
class GmlModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspGMLFormatAddOn addOn;

  GmlModelFilter(TLcyLspGMLFormatAddOn aAddOn) {
    super();
    addOn = aAddOn;
  }

  public boolean isGmlModel(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDescriptor = aModelContext.getModelDescriptor();
    return (modelDescriptor instanceof l) ||
           (modelDescriptor instanceof k) ||
           (modelDescriptor instanceof h);
  }

  @Override
  public boolean accept(Object aO) {
    // Casts before testing, so accept must only receive ILcdModel instances.
    return isGmlModel((ILcdModel) aO);
  }
}
