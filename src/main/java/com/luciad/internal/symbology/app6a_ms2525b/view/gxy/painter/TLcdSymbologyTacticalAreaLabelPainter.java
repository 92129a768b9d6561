/*
 * Supplies the unique designation as the single centred label drawn on an area.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Paints the unique designation of an area on that area.
 */
class TLcdSymbologyTacticalAreaLabelPainter extends ALcdSymbologyAreaLabelPainter {

  public TLcdSymbologyTacticalAreaLabelPainter() { }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aLinSymbologyStyle) {
    String uniqueDesignator = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aLinSymbologyStyle);
    // The array always holds one element, even when the designation is null.
    return new String[]{uniqueDesignator};
  }

  @Override
  protected boolean isLabelCentered() {
    return true;
  }
}
