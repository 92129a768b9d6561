/*
 * Accepts only models whose descriptor display name equals the area-of-interest layer's name; any
 * other object, null included, is rejected.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class ModelDisplayNameFilter implements ILcdFilter {

  @Override
  public boolean accept(Object object) {
    if (object instanceof ILcdModel) {
      ILcdModel model = (ILcdModel)object;
      return AreaOfInterestLayer.AREA_OF_INTEREST_NAME.equals(model.getModelDescriptor().getDisplayName());
    } else {
      return false;
    }
  }
}
