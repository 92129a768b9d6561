package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.util.ILcdFilter;
import com.luciad.view.Layer;
import com.luciad.view.graphics.GXYLayer;

class ExtremePointLayerFilter implements ILcdFilter<Layer> {
    final ExtremePointModelType modelType;

    ExtremePointLayerFilter(ExtremePointModelType aModelType) {
        modelType = aModelType;
    }

    @Override
    public boolean accept(Layer aLayer) {
        // Non-GXY layers are rejected before the cast. GXY layers must also be recognised by the
        // model type.
        return aLayer instanceof GXYLayer && modelType.isGXYLayerOfFormat((GXYLayer) aLayer);
    }
}
