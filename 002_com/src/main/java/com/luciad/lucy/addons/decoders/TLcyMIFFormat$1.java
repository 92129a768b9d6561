package com.luciad.lucy.addons.decoders;

import com.luciad.format.mif.TLcdMIFModelEncoder;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.model.ILcdModel;

// Encoder that refuses to export models excluded by the export filter.
class TLcyMIFFormat$1 extends TLcdMIFModelEncoder {
  final TLcyMIFFormat format;

  TLcyMIFFormat$1(TLcyMIFFormat format) {
    this.format = format;
  }

  @Override
  public boolean canExport(ILcdModel aModel, String sTarget) {
    // Both conditions must hold; the filter can only narrow what the base encoder accepts.
    return super.canExport(aModel, sTarget) && !ExportFilter.excludes(format.getLucyEnv(), aModel);
  }
}
