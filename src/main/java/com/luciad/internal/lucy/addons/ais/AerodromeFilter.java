/*
 * Accepts only models whose descriptor is an aerodrome or heliport model descriptor; any other
 * object, including null, fails the instanceof test and is rejected.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.TLcdAerodromeModelDescriptor;
import com.luciad.ais.model.aerodrome.TLcdHeliportModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class AerodromeFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ILcdModel &&
           (((ILcdModel) aObject).getModelDescriptor() instanceof TLcdAerodromeModelDescriptor
            || ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdHeliportModelDescriptor);
  }
}
