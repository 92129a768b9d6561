/*
 * Filter that rejects every object; the add-on uses it when the asynchronous preference is "none".
 */
package com.luciad.lucy.addons.s57;

import com.luciad.util.ILcdFilter;

class RejectAllFilter implements ILcdFilter {
  final TLcyS57DecoderAddOn addOn;

  RejectAllFilter(TLcyS57DecoderAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public boolean accept(Object obj) {
    return false;
  }
}
