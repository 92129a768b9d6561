package com.luciad.lucy.addons.mssql.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.G;

/**
 * A filter for {@link com.luciad.model.m}s.
 * <p>
 * Accepts a model only if the format of the
 * {@link com.luciad.lucy.addons.mssql.TLcyMSSQLDecoderAddOn} accepts it.
 * </p>
 *
 */
class MSSQLLightspeedFilter implements G<ILcdModel> {

  /**
   * Read on every accept call; its decoderAddOn must be set before the filter is used.
   */
  final TLcyLspMSSQLFormatAddOn addOn;

  MSSQLLightspeedFilter( TLcyLspMSSQLFormatAddOn aAddOn ) {
    addOn = aAddOn;
  }

  public boolean matchesModelFormat( ILcdModel aModel ) {
    // Throws NullPointerException if the add-on has not been plugged in yet.
    return addOn.decoderAddOn.getFormat().isModelOfFormat( aModel );
  }

  @Override
  public boolean accept( Object aObject ) {
    // Unchecked cast: non-model arguments throw ClassCastException.
    return matchesModelFormat( (ILcdModel) aObject );
  }
}
