/*
 * Accepts an object only when it is an ILcdModel whose first element is a WmsModel. That first
 * element is read inside a Scope opened on the model, and the scope closes when the method
 * returns. WmsProxyModelCodec uses it to decide what to encode and to check the models it decodes.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Scope;
import com.luciad.util.ScopeFactory;
import com.luciad.wms.client.model.WmsModel;

import java.util.Enumeration;

class WmsProxyModelFilter implements ILcdFilter<Object> {
  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ILcdModel) {
      // open a scope on the model before calling model.elements()
      try (Scope s = ScopeFactory.open(aObject)) {
        Enumeration enumeration = ((ILcdModel) aObject).elements();
        // A null enumeration or an empty model gives false before any element is read.
        return enumeration != null
               && enumeration.hasMoreElements()
               && enumeration.nextElement() instanceof WmsModel;
      }
    } else {
      return false;
    }
  }
}
