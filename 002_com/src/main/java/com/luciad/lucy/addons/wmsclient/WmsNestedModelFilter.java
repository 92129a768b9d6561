/*
 * Accepts a model only when its first element passes WmsModelObjectCodec.childFilter. Objects that
 * are not models, and empty models, are rejected, and later elements are never looked at.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.util.Enumeration;

class WmsNestedModelFilter implements ILcdFilter{
  @Override
  public boolean accept(Object aObject) {
    boolean result = false;
    if (aObject instanceof ILcdModel) {
      Enumeration enumeration = ((ILcdModel) aObject).elements();
      if (enumeration.hasMoreElements()) {
        result = WmsModelObjectCodec.childFilter.accept(enumeration.nextElement());
      }
    }

    return result;
  }
}
