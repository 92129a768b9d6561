/*
 * Filter that rejects every object; the S-57 add-on picks it when the asynchronous preference is
 * "none", which is also the preference's default.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.util.ILcdFilter;

class RejectAllFilter implements ILcdFilter {
  final TLcyS57DecoderAddOn addOn;

  RejectAllFilter(TLcyS57DecoderAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public boolean accept(Object object) {
    return false;
  }
}
