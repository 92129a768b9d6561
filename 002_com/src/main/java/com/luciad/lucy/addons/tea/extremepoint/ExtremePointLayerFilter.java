/*
 * Accepts a layer only when it is a GXY layer that the extreme point model type recognises as its
 * own format; ExtremePointModelType uses it to decide which selections the shape copier handles.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class ExtremePointLayerFilter implements ILcdFilter<ILcdLayer> {
    final ExtremePointModelType modelType;

    ExtremePointLayerFilter(ExtremePointModelType aModelType) {
        modelType = aModelType;
    }

    @Override
    public boolean accept(ILcdLayer aLayer) {
        return aLayer instanceof ILcdGXYLayer && modelType.isGXYLayerOfFormat((ILcdGXYLayer) aLayer);
    }
}
