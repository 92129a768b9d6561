/*
 * Accepts models whose descriptor is either a LAS descriptor, checked through the add-on's shared
 * LAS filter, or an E57 descriptor; the add-on uses it to decide when the pane is shown
 * automatically.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.format.e57.E57ModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.AbstractFilter;

/**
 * Filter that indicates whether a model represents E57 or LAS data.
 */
class LasOrE57ModelFilter extends AbstractFilter<ILcdModel> {

  final TLcyLspLASFormatAddOn addOn;

  LasOrE57ModelFilter( TLcyLspLASFormatAddOn aAddOn ) {
    addOn = aAddOn;
  }

  public boolean isLasOrE57Model( ILcdModel aModel ) {
    return TLcyLspLASFormatAddOn.lasModelFilter.accept( aModel ) || aModel.getModelDescriptor() instanceof E57ModelDescriptor;
  }

  @Override
  public boolean accept( Object aObject ) {
    // The argument is cast to ILcdModel and its descriptor is read, so it must be a non-null
    // model.
    return isLasOrE57Model( (ILcdModel) aObject );
  }
}
