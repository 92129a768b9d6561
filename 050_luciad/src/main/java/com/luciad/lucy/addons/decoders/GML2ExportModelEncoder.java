package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml2.xml.TLcdGML2ModelEncoder;
import com.luciad.internal.lucy.format.ExportRestrictions;
import com.luciad.model.ILcdModel;

/**
 * GML2 encoder that refuses to export models that are restricted in the Lucy environment.
 */
class GML2ExportModelEncoder extends TLcdGML2ModelEncoder {
  final TLcyGML2Format format;

  GML2ExportModelEncoder( TLcyGML2Format aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aType ) {
    // An export is allowed only if the base encoder accepts the model and the Lucy environment
    // does not restrict it.
    return super.canExport( aModel, aType ) && !ExportRestrictions.isRestricted( format.getLucyEnv(), aModel );
  }
}
