/*
 * Filter that accepts every object, null included; the add-on uses it for asynchronous values
 * other than "catalogs" and "none".
 */
package com.luciad.lucy.addons.s57;

import com.luciad.util.ILcdFilter;

class AcceptAllFilter implements ILcdFilter {
  final TLcyS57DecoderAddOn addOn;

  AcceptAllFilter(TLcyS57DecoderAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public boolean accept(Object obj) {
    return true;
  }
}
