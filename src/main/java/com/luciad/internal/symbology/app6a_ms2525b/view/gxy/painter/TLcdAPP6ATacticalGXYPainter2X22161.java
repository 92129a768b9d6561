/*
 * Inherits everything from TLcdMS2525bTacticalGXYPainter2X3162 except getStroke, which returns
 * anticipatedStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X22161 extends TLcdMS2525bTacticalGXYPainter2X3162 {
	@Override
	public Stroke getStroke(){
		return anticipatedStroke;
	}	
}
