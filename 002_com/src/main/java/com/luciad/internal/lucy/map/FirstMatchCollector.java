/*
 * Function that stores in now the object passed to applyOn when the selector accepts it as a
 * raster for the layer and view. applyOn returns true only while nothing has been stored, so a
 * caller that stops on false stops at the first match.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.util.RasterInfoProvider;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

class FirstMatchCollector implements ILcdFunction {
	Object now = null;
	private ILcdGXYLayer layer;
	private ILcdGXYView view;
	private RasterInfoProvider selector;

	FirstMatchCollector(ILcdGXYLayer layer, ILcdGXYView view, RasterInfoProvider selector) {
		this.layer = layer;
		this.view = view;
		this.selector = selector;
	}

	@Override
	public boolean applyOn(Object obj) throws IllegalArgumentException {
		if(selector.isRasterObject(layer, view, obj)) {
			now = obj;
		}
		return now == null;
	}
}
