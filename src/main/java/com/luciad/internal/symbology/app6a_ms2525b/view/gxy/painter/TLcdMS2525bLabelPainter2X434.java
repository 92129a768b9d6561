/*
 * Supplies the label lines of an area symbol: a fixed text followed by the raw date-time and
 * effective time. The text is "SMOKE" by default, or whatever a subclass constructor passes. The
 * base class draws the lines.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * <p>Label painter that shows a fixed text together with the date-time and effective time.</p>
 */
class TLcdMS2525bLabelPainter2X434 extends ALcdSymbologyAreaLabelPainter {

  private String fText = null;

  public TLcdMS2525bLabelPainter2X434() {
    this("SMOKE");
  }

  protected TLcdMS2525bLabelPainter2X434(String aText) {
    fText = aText;
  }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aStyle) {
    String aStartTime = TLinSymbologyPainterUtility.getDateTime(_object, aStyle);
    String aEndTime = TLinSymbologyPainterUtility.getEffectiveTime(_object, aStyle);
    // The times are not formatted or joined, and either may be null.
    return new String[]{fText, aStartTime, aEndTime};

  }
}
