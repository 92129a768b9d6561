package com.luciad.lucy.addons.mrsid.lightspeed;

import com.luciad.format.raster.TLcdMrSIDModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * The model filter of the MrSID add-on's raster format ({@link com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat}).
 * <p>
 * Accepts a model only if its descriptor is a {@code TLcdMrSIDModelDescriptor}.
 *
 */
class MrSidModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * Held but not read by the filter itself.
   */
  final TLcyLspMrSidFormatAddOn addOn;

  MrSidModelFilter( TLcyLspMrSidFormatAddOn aAddOn ) {
    addOn = aAddOn;
  }

  /**
   * A model whose descriptor is null or of another type is rejected; a null model throws.
   */
  public boolean isMrSidModel( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdMrSIDModelDescriptor;
  }

  @Override
  public boolean accept( ILcdModel aObject ) {
    return isMrSidModel( aObject );
  }
}
