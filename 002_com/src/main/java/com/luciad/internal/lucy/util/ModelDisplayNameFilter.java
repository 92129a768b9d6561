package com.luciad.internal.lucy.util;

import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.model.m;
import com.luciad.util.G;

class ModelDisplayNameFilter implements G {

  @Override
  public boolean accept(Object object) {
    if (object instanceof m) {
      m model = (m)object;
      return AreaOfInterestLayer.AREA_OF_INTEREST_NAME.equals(model.getModelDescriptor().getDisplayName());
    } else {
      return false;
    }
  }
}
