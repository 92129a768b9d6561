/*
 * Accepts only a domain-object context whose model descriptor is a
 * com.luciad.internal.lucy.addons.c.c and whose domain object is a K. The domain object is checked
 * only after the descriptor test passes, and all other objects are rejected.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.K;
import com.luciad.util.ILcdFilter;

class TrackFilter implements ILcdFilter {
  public boolean accept(Object aObject) {
    if (aObject instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext) {
      com.luciad.lucy.util.context.TLcyDomainObjectContext adapter = (com.luciad.lucy.util.context.TLcyDomainObjectContext) aObject;
      return adapter.getModel().getModelDescriptor() instanceof com.luciad.internal.lucy.addons.c.c &&
             adapter.getDomainObject() instanceof K;
    }
    return false;
  }
}
