/*
 * Boundary-line painter whose stroke depends on the symbol code. Status character 'A' at index 3
 * selects the anticipated stroke; any other value selects the normal line stroke. Affiliation is
 * shown only for hostile symbols.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;

import java.awt.Stroke;

class TLcdMS2525bTacticalGXYPainter2X2121 extends ALcdSymbologyTacticalBoundaryGXYPainter {

  public TLcdMS2525bTacticalGXYPainter2X2121() {
  }

  @Override
  protected Stroke getStroke() {
    String code = TLinSymbologyPainterUtility.getCode(getObject());
    if ( code.charAt( 3 ) == 'A' ) {//Status: anticipated/planned.
      return anticipatedStroke;
    }
    return lineStroke;
  }

  @Override
  protected boolean showsAffiliation() {
    return MilitarySymbolUtil.isHostile(getObject());
  }
}
