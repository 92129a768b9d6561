/*
 * Layer that remembers the codec that created it and copies every label change into the display
 * name of an APP6AModelDescriptor.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.model.ILcdModelDescriptor;

class APP6ALayer extends IdentifiedLayer {

  final TLinAPP6AFormat$APP6ALayerCodec codec;

  APP6ALayer(TLinAPP6AFormat$APP6ALayerCodec codec, com.luciad.model.ILcdModel aModel, String prefix) {
    super(aModel, prefix);

    this.codec = codec;
  }

  @Override
  public void setLabel(String aLabel) {
    super.setLabel(aLabel);
    // Give label also to descriptor.
    ILcdModelDescriptor modelDescriptor = getModel().getModelDescriptor();
    // Other descriptor types keep their own name; only the layer label changes.
    if (modelDescriptor instanceof APP6AModelDescriptor) {
      ((APP6AModelDescriptor) modelDescriptor).setDisplayName(aLabel);
    }
  }
}
