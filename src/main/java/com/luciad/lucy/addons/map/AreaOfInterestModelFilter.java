/*
 * Accepts an object only if it is an ILcdModel with a non-null descriptor whose type name equals
 * "AreaOfInterest". Everything else, including null, is rejected.
 */
package com.luciad.lucy.addons.map;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

class AreaOfInterestModelFilter implements ILcdFilter {
  public boolean accept(Object aObject) {
    if (aObject instanceof ILcdModel) {
      ILcdModel model = (ILcdModel) aObject;
      ILcdModelDescriptor descriptor = model.getModelDescriptor();
      if (descriptor != null) {
        return "AreaOfInterest".equals(descriptor.getTypeName());
      }
    }
    return false;
  }
}
