package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml31.xml.TLcdGML31ModelEncoder;
import com.luciad.internal.lucy.format.ExportRestrictions;
import com.luciad.model.ILcdModel;

/**
 * GML3 encoder that refuses to export models that are restricted in the Lucy environment.
 */
class GML3ExportModelEncoder extends TLcdGML31ModelEncoder {
  final TLcyGML3Format format;

  GML3ExportModelEncoder( TLcyGML3Format aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public boolean canExport( ILcdModel aModel, String aType ) {
    // An export is allowed only if the base encoder accepts the model and the Lucy environment
    // does not restrict it.
    return super.canExport( aModel, aType ) && !ExportRestrictions.isRestricted( format.getLucyEnv(), aModel );
  }
}
