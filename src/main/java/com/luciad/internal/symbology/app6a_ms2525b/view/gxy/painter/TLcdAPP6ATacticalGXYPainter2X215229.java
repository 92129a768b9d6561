/*
 * Reuses the parent's zigzag segment with no ENY label or gap, drawn with anticipatedStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X215229 extends TLcdAPP6ATacticalGXYPainter2X215226 {
	
	/**
	 * Draws the line without the label.
	 */
	@Override
	public boolean showsLabel() {
		return false;
	}
	
	@Override
	public Stroke getStroke() {
    return anticipatedStroke;
  }
	
	
}
