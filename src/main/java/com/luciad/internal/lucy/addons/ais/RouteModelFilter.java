/*
 * Accepts an object only when it is an ILcdModel whose model descriptor is an ATS route model
 * descriptor; null and other objects are rejected.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class RouteModelFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdModel && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdATSRouteModelDescriptor;
  }
}
