/*
 * Filter that accepts a model whose descriptor is an instance of one of three types, imported from
 * the gml2, gml31 and gml32 XML packages; any other descriptor, a null one included, is rejected.
 */
package com.luciad.lucy.addons.gml.lightspeed;

import com.luciad.format.gml2.xml.l;
import com.luciad.format.gml31.xml.k;
import com.luciad.format.gml32.xml.h;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.G;

 class GMLModelFilter implements G<ILcdModel> {

  final TLcyLspGMLFormatAddOn addOn;

  GMLModelFilter(TLcyLspGMLFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isGMLModel(ILcdModel aModel) {
    ILcdModelDescriptor lDesc = aModel.getModelDescriptor();
    return  lDesc instanceof l ||
            lDesc instanceof k ||
            lDesc instanceof h;
  }

  @Override
  public boolean accept(Object object) {
    // The cast is unchecked, so a non-model argument throws ClassCastException.
    return isGMLModel((ILcdModel) object);
  }
}
