package com.luciad.lucy.addons.asterix;

import com.luciad.util.ObjectFilter;

/**
 * A filter for accepting only the category, sacsic and altitude filter keys prefixed with this addOns prefix.
 */
class PrefixFilter implements ObjectFilter<String> {

  final TLcyASTERIXDecoderAddOn addOn;

  PrefixFilter(TLcyASTERIXDecoderAddOn aAddOn) {
    addOn = aAddOn;
  }

  /**
   * Accepts only keys that start with the add-on's short prefix followed by "category.", "sacsic."
   * or "altitudeFilter.".
   */
  public boolean isSupportedKey(String aKey) {
    return aKey.startsWith(addOn.getShortPrefix() + "category.")
           || aKey.startsWith(addOn.getShortPrefix() + "sacsic.")
           || aKey.startsWith(addOn.getShortPrefix() + "altitudeFilter.");
  }

  /**
   * The cast requires a String argument; any other type throws ClassCastException.
   */
  public boolean accept(Object aObject) {
    return isSupportedKey((String) aObject);
  }

}
