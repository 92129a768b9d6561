/*
 * Single-layer factory used by the VPF format. It builds each layer through the same h builder
 * chain as the SLD factory (bc, then mQ). It accepts every model, so the only model test is
 * TLcyLspFusionVPFFormat.canHandleModel.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.fusion.a.a.b.h;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.p;

class TLcyLspFusionVPFFormat$1 extends ALspSingleLayerFactory {
    final TLcyLspFusionVPFFormat format;
    TLcyLspFusionVPFFormat$1(TLcyLspFusionVPFFormat format) {
        this.format = format;
    }

    public p createLayer(ILcdModel model) {
        return h.aRF().bc(model).mQ();
    }

    @Override
    public boolean canCreateLayers(ILcdModel model) {
        return true;
    }
}
