/*
 * Plain fusion vector format. It gives its superclass a TLcyLspFusionPlainModelFilter, which
 * excludes every model that the SLD and VPF formats handle. Its layer factory,
 * TLcyLspFusionVectorFormat$2, defers canCreateLayers back to this format's canHandleModel.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.lucy.format.lightspeed.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class TLcyLspFusionVectorFormat extends f {
    TLcyLspFusionVectorFormat(com.luciad.lucy.d lucyEnv, String longPrefix, String shortPrefix, a_2 preferences) {
        super(lucyEnv, longPrefix, shortPrefix, preferences, new TLcyLspFusionPlainModelFilter());
    }

    @Override
    protected ILspLayerFactory createLayerFactoryImpl() {
        return new TLcyLspFusionVectorFormat$2(this);
    }
}
