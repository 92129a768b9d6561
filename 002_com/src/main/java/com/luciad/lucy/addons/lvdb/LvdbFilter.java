package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.geopackage.s;
import com.luciad.lucy.util.context.d;
import com.luciad.util.ILcdFilter;

/**
 * Accepts only objects that pass both the LVDB customizer filter and the geopackage filter.
 */
class LvdbFilter implements ILcdFilter {
  /**
   * Only d objects are considered, and s.Gkb is consulted only after the customizer filter
   * accepts.
   */
  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof d) {
      return LvdbCustomizer.customizerFilter.accept((d) aObject) &&
             s.Gkb.accept((d) aObject);
    }
    return false;
  }
}
