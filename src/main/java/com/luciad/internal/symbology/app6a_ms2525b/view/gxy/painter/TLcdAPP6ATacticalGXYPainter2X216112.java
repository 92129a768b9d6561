/*
 * Adds nothing to TLcdMS2525bTacticalGXYPainter2X2623; all behaviour is inherited from it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6ATacticalGXYPainter2X216112 extends TLcdMS2525bTacticalGXYPainter2X2623 {
}
