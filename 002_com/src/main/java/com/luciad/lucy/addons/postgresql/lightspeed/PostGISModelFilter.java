/*
 * Lightspeed counterpart of the PostGIS model filter: it accepts a model only when its descriptor
 * is a TLcdPostGISModelDescriptor, and it keeps the add-on passed to its constructor in a field.
 */
package com.luciad.lucy.addons.postgresql.lightspeed;

import com.luciad.format.postgresql.TLcdPostGISModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class PostGISModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspPostGISFormatAddOn addOn;

  PostGISModelFilter(TLcyLspPostGISFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public boolean accept(Object aObject) {
    // The object is cast to ILcdModel before the check, so only models may be passed.
    return isPostGISModel((ILcdModel) aObject);
  }

  public boolean isPostGISModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdPostGISModelDescriptor;
  }

}
