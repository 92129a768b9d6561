/*
 * Accepts only list items whose model descriptor is a c and whose domain object is a
 * TLcdASDIFlightPlan; every other object, null included, gives false.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIFlightPlan;
import com.luciad.util.G;

class FlightPlanFilter implements G {

  @Override
  public boolean accept( Object aObject ) {
    if ( aObject instanceof com.luciad.lucy.util.a.a ) {
      com.luciad.lucy.util.a.a item = (com.luciad.lucy.util.a.a) aObject;
      return item.getModel().getModelDescriptor() instanceof com.luciad.internal.lucy.addons.c.c &&
             item.getDomainObject() instanceof TLcdASDIFlightPlan;
    }
    return false;
  }
}
