/*
 * Layer type provider for the extreme point format whose getGXYLayerType returns the constant 2
 * for every layer it is given.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class ExtremePointLayerTypeProvider implements ILcyGXYLayerTypeProvider {
    final ExtremePointModelType modelType;

    ExtremePointLayerTypeProvider(ExtremePointModelType aModelType) {
        modelType = aModelType;
    }

    @Override
    public int getGXYLayerType(ILcdGXYLayer aLayer) {
        return 2;
    }
}
