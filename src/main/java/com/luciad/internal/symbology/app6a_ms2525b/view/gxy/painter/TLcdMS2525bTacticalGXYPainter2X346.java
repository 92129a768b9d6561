/*
 * Changes only the symbol code and the label text of the labelled area painter it extends.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

class TLcdMS2525bTacticalGXYPainter2X346 extends TLcdMS2525bTacticalGXYPainter2X345 {
  @Override
  Object createSymbolObject() {
    return new TLcdEditableMS2525bObject("G*M*NEC---****X");
  }

  @Override
  String getLabel() {
    return "CML";
  }
}
