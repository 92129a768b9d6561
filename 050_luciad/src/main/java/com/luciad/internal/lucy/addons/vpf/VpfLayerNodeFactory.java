/*
 * Node factory for VpfLayerListCodec. It creates a VpfLabelLayer on the given model and passes it,
 * together with the settings and the layerList prefix, to an aw built from the node's own prefix.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.p.t;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.gxy.A;

class VpfLayerNodeFactory implements t {
  VpfLayerNodeFactory() {
  }

  @Override
  public A a(com.luciad.model.ILcdModel model, String prefix, a_2 settings) {
    com.luciad.internal.lucy.util.aw layerReader = new com.luciad.internal.lucy.util.aw(prefix);
    VpfLabelLayer layer = new VpfLabelLayer("A dummy label");
    layer.setModel(model);
    layerReader.a(settings, "TLcyVPFDecoderAddOn.layerList.", layer);
    return layer;
  }

  @Override
  public void c(A layer, String prefix, a_2 settings) {
  }
}
