/*
 * Passes "RAID" to TLcdMS2525bLabelPainter2X232's constructor and inherits everything else.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6BLabelPainter2X21529 extends TLcdMS2525bLabelPainter2X232 {

	TLcdAPP6BLabelPainter2X21529() {
		super("RAID");
	}

}
