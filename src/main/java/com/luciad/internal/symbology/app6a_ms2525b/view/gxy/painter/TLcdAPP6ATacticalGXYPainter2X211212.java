package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;

import java.awt.Stroke;

/**
 * Symbology-compliant tactical boundary painter whose stroke depends on the symbol code
 * and whose boundary is hostile for hostile objects.
 */
class TLcdAPP6ATacticalGXYPainter2X211212 extends ALcdSymbologyTacticalBoundaryGXYPainter {

  public TLcdAPP6ATacticalGXYPainter2X211212() {
  }

  @Override
  protected Stroke getStroke() {

    // The fourth character of the symbol code selects the stroke: 'A' gives dashed, anything else
    // solid; the code must have at least four characters.
    String code = TLinSymbologyPainterUtility.getCode(getObject());
    if (code.charAt(3) == 'A') {
      return anticipatedStroke;
    } else {
      return lineStroke;
    }
  }

  @Override
  protected boolean showsAffiliation() {
    // Unlike the fixed variants, hostility is decided per object at paint time.
    return MilitarySymbolUtil.isHostile(getObject());
  }
}
