/*
 * Single-layer factory used by the SLD format. createLayer passes the model to the h builder
 * through bc and returns what mQ yields. canCreateLayers does no check of its own, so the only
 * model test comes from TLcyLspFusionSLDVectorFormat.canHandleModel.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.fusion.a.a.b.h;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.p;

class TLcyLspFusionSLDVectorFormat$1 extends ALspSingleLayerFactory {
    final TLcyLspFusionSLDVectorFormat format;
    TLcyLspFusionSLDVectorFormat$1(TLcyLspFusionSLDVectorFormat format) {
        this.format = format;
    }

    public p createLayer(ILcdModel model) {
        return h.aRF().bc(model).mQ();
    }

    @Override
    public boolean canCreateLayers(ILcdModel model) {
        // Returns true for every argument, null included.
        return true;
    }
}
