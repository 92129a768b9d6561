/*
 * GML2 encoder that allows export only when the standard encoder accepts the model and the
 * environment's export filter does not exclude it.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gml2.xml.TLcdGML2ModelEncoder;
import com.luciad.internal.lucy.format.ExportFilter;

class TLcyGML2Format$1 extends TLcdGML2ModelEncoder {
  final Gml2Format format;

  TLcyGML2Format$1(Gml2Format format) {
    super();
    this.format = format;
  }


  @Override
  public boolean canExport(com.luciad.model.ILcdModel aModel, String aFormat) {
    return super.canExport(aModel, aFormat) && !ExportFilter.isExcluded(format.getLucyEnv(), aModel);
  }
}
