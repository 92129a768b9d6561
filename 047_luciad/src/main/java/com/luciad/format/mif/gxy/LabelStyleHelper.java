/*
 * Prepares one shared painter for MIF text shapes. The constructor and setStyles wire a
 * TextEditor, holding the font and fill styles, into a multi-shape painter. createPainter copies
 * each text shape's font and colors into the owner's textStyle and haloStyle, then hands back that
 * same painter.
 */
package com.luciad.format.mif.gxy;

import com.luciad.format.mif.MifShape;
import com.luciad.format.mif.TextShape;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;
import com.luciad.view.gxy.editor.TextEditor;

/**
 * Sets up the painter for MIF text shapes.
 */
class LabelStyleHelper {
	final MifPainterProvider owner;
	private MultiShapePainterImpl painter;
	private TextEditor labelStyle;

	public LabelStyleHelper(MifPainterProvider aOwner) {
		this.owner = aOwner;
		painter = new MultiShapePainterImpl();
		labelStyle = new TextEditor();
	}

	public void setStyles(Style aTextStyle, Style aHaloStyle) {
		labelStyle.setFontStyle(aTextStyle);
		labelStyle.setFillStyle(aHaloStyle);
		painter.setGxyPainterProvider(labelStyle);
	}

	public ILcdGXYPainter createPainter(MifShape aMifShape) {
		TextShape textShape = (TextShape) aMifShape;
		owner.textStyle.setFont(textShape.getFont());
		owner.textStyle.setColor(textShape.getTextColor());
		owner.haloStyle.setColor(textShape.getBackgroundColor());
		// Filling is switched off when the shape has no background color, so the halo fill is
		// painted only when one is set.
		labelStyle.setFilled(textShape.getBackgroundColor() != null);
		painter.setObject(aMifShape);
		return painter;
	}
}
