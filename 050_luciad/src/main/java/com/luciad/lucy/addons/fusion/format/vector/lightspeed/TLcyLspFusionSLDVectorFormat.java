/*
 * Lightspeed format for fusion models on which both du and dw hold. The null test comes first, so
 * neither check is ever called with null. Layers come from the TLcyLspFusionSLDVectorFormat$1
 * factory, which accepts any model. The add-on creates this format with its prefixes extended by
 * "sld.".
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class TLcyLspFusionSLDVectorFormat extends com.luciad.lucy.format.lightspeed.d {
    public TLcyLspFusionSLDVectorFormat(com.luciad.lucy.d lucyEnv, String longPrefix, String shortPrefix, a_2 preferences) {
        super(lucyEnv, longPrefix, shortPrefix, preferences);
    }

    @Override
    protected ILspLayerFactory createLayerFactory() {
        return new TLcyLspFusionSLDVectorFormat$1(this);
    }

    @Override
    public boolean canHandleModel(ILcdModel model) {
        return model != null && com.luciad.internal.lucy.addons.fusion.b.du(model) && com.luciad.internal.lucy.addons.fusion.b.dw(model);
    }
}
