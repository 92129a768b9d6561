/*
 * Accepts a model only when dv holds for it and neither dw nor dx does. The SLD format needs dw
 * and the VPF format needs dx, so any model this filter accepts is one that neither of those
 * formats handles.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.G;

class TLcyLspFusionPlainModelFilter implements G<ILcdModel> {
    public boolean isPlainModel(ILcdModel model) {
        return com.luciad.internal.lucy.addons.fusion.b.dv(model) && !com.luciad.internal.lucy.addons.fusion.b.dw(model) && !com.luciad.internal.lucy.addons.fusion.b.dx(model);
    }

    @Override
    public boolean accept(ILcdModel model) {
        return isPlainModel(model);
    }
}
