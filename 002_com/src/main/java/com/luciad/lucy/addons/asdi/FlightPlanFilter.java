package com.luciad.lucy.addons.asdi;

import com.luciad.util.ILcdFilter;

class FlightPlanFilter implements ILcdFilter {
  public boolean accept(Object aObject) {
    if (aObject instanceof com.luciad.lucy.util.a.a) {
      com.luciad.lucy.util.a.a adapter = (com.luciad.lucy.util.a.a) aObject;
      // Accepts only adapters whose model has this descriptor type and whose domain object is a
      // flight plan element.
      return adapter.getModel().getModelDescriptor() instanceof com.luciad.internal.lucy.addons.c.c &&
             adapter.getDomainObject() instanceof com.luciad.format.asdi.r;
    }
    return false;
  }
}
