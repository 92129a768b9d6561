package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml32.xml.TLcdGML32ModelEncoder;
import com.luciad.internal.lucy.format.ExportRestrictions;
import com.luciad.model.ILcdModel;

/**
 * GML32 encoder that refuses to export models that are restricted in the Lucy environment.
 */
class GML32ExportModelEncoder extends TLcdGML32ModelEncoder {
  final TLcyGML32Format format;

  GML32ExportModelEncoder( TLcyGML32Format aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aType ) {
    // An export is allowed only if the base encoder accepts the model and the Lucy environment
    // does not restrict it.
    return super.canExport( aModel, aType ) && !ExportRestrictions.isRestricted( format.getLucyEnv(), aModel );
  }
}
