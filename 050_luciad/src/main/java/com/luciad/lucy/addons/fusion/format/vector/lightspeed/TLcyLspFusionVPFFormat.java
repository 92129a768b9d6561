/*
 * Lightspeed format for fusion models on which both du and dx hold, with null rejected before
 * either check runs. Its factory, TLcyLspFusionVPFFormat$1, accepts any model. The add-on creates
 * it with its prefixes extended by "vpf.", which keeps its preference keys apart from the plain
 * and SLD formats.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

final class TLcyLspFusionVPFFormat extends com.luciad.lucy.format.lightspeed.d {
    public TLcyLspFusionVPFFormat(com.luciad.lucy.d lucyEnv, String longPrefix, String shortPrefix, a_2 preferences) {
        super(lucyEnv, longPrefix, shortPrefix, preferences);
    }

    @Override
    protected ILspLayerFactory createLayerFactory() {
        return new TLcyLspFusionVPFFormat$1(this);
    }

    @Override
    public boolean canHandleModel(ILcdModel model) {
        return model != null && com.luciad.internal.lucy.addons.fusion.b.du(model) && com.luciad.internal.lucy.addons.fusion.b.dx(model);
    }
}
