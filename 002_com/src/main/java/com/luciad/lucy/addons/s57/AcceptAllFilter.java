/*
 * Filter that accepts every object, including null; the S-57 add-on uses it when its asynchronous
 * preference is neither "none" nor "catalogs".
 */
package com.luciad.lucy.addons.s57;

import com.luciad.util.ILcdFilter;

class AcceptAllFilter implements ILcdFilter {
  final TLcyS57DecoderAddOn addOn;

  AcceptAllFilter(TLcyS57DecoderAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public boolean accept(Object object) {
    return true;
  }
}
