/*
 * Passes "RA" to TLcdMS2525bLabelPainter2X2131's constructor and inherits everything else.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6BLabelPainter2X2436 extends TLcdMS2525bLabelPainter2X2131 {

	public TLcdAPP6BLabelPainter2X2436() {
		super("RA");
	}
}
