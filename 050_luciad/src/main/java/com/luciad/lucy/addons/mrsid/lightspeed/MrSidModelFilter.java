package com.luciad.lucy.addons.mrsid.lightspeed;

import com.luciad.format.mrsid.TLcdMrSIDModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;

/**
 * A filter for {@link m}.
 * <p>
 * Accepts a model only if its descriptor is a {@code TLcdMrSIDModelDescriptor}.
 *
 */
class MrSidModelFilter implements G<ILcdModel> {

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
  public boolean accept( Object aObject ) {
    // Casts without checking, so a non-model argument throws ClassCastException.
    return isMrSidModel( (ILcdModel) aObject );
  }
}
