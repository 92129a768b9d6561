/*
 * Content type provider for the extreme point format; getModelContentType returns the constant 5
 * whatever model it is given.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class ExtremePointContentTypeProvider implements ILcyModelContentTypeProvider {
    final ExtremePointModelType modelType;

    ExtremePointContentTypeProvider(ExtremePointModelType aModelType) {
        modelType = aModelType;
    }

    @Override
    public int getModelContentType(ILcdModel aContext) {
        return 5;
    }
}
