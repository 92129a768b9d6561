package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.model.m;

class DisplayNamedLayer extends MapLayer {

  DisplayNamedLayer(m aModel, String aDisplayName) {
    super(aModel, aDisplayName);
  }

  @Override
  public void setLabel(String aLabel) {
    super.setLabel(aLabel);
    m model = getModel();
    if (model != null) {
      ((com.luciad.format.asterix.e) model.getModelDescriptor()).setDisplayName(aLabel);
    }
  }

  @Override
  public boolean isEditableSupported() {
    return true;
  }
}
