/*
 * Tactical painter whose symbol object is an editable APP-6 object created from a fixed code under
 * the APP-6C standard.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;

class TLcdAPP6CRadiologicalContaminatedAreaGXYPainter extends TLcdMS2525bTacticalGXYPainter2X344 {

  @Override
  Object createSymbolObject() {
    return new TLcdEditableAPP6AObject("10002500002516000000", ELcdAPP6Standard.APP_6C);
  }
}
