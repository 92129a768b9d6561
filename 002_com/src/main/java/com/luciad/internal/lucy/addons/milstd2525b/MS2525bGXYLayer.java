/*
 * A map layer for MS2525b models that mirrors each label change into the model descriptor's
 * display name.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.map.DefaultGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

class MS2525bGXYLayer extends DefaultGXYLayer {

  final TLinMS2525bFormat$MS2525bLayerFactory factory;

  MS2525bGXYLayer(TLinMS2525bFormat$MS2525bLayerFactory factory, ILcdModel aModel, String aShortPrefix) {
    super(aModel, aShortPrefix);
    this.factory = factory;
  }

  @Override
  public void setLabel(String newLabel) {
    super.setLabel(newLabel);
    // Only descriptors of type MS2525bModelDescriptor are renamed; others keep their name.
    ILcdModelDescriptor desc = this.getModel().getModelDescriptor();
    if (desc instanceof MS2525bModelDescriptor) {
      ((MS2525bModelDescriptor) desc).setDisplayName(newLabel);
    }
  }
}
