/*
 * Same painter as TLcdMS2525bTacticalGXYPainter2X5221, with "ASR" as label prefix.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bTacticalGXYPainter2X5222 extends TLcdMS2525bTacticalGXYPainter2X5221
{

  public TLcdMS2525bTacticalGXYPainter2X5222()
  {
    super("ASR");
  }
}
