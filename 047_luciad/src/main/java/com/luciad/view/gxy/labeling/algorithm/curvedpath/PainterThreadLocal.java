/*
 * Gives each thread its own StyledShapePainter, created on first get through createPainter, so
 * ShapePathFinder can reconfigure it per object.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.graphics.StyledShapePainter;

class PainterThreadLocal extends ThreadLocal {

	final ShapePathFinder owner;

	PainterThreadLocal(ShapePathFinder aOwner) {
		super();
		owner = aOwner;
	}

	protected StyledShapePainter createPainter() {
		return new StyledShapePainter();
	}

	@Override
	protected Object initialValue(){
		return createPainter();
	}

}
