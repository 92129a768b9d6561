package com.luciad.lucy.addons.asterix;

/**
 * Checks if a settings key actually contains a setting used by this add-on.
 */
class SettingKeyFilter
    implements com.luciad.util.ILcdFilter<String> {

  final TLcyASTERIXDecoderAddOn addOn;

  SettingKeyFilter(TLcyASTERIXDecoderAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isSettingKey(String aKey) {
    // Only keys under the category, sacsic and altitudeFilter groups of this add-on's prefix count
    // as settings.
    return aKey.startsWith(addOn.getShortPrefix() + "category.")
           || aKey.startsWith(addOn.getShortPrefix() + "sacsic.")
           || aKey.startsWith(addOn.getShortPrefix() + "altitudeFilter.");
  }

  @Override
  public boolean accept(Object o) {
    // The cast throws for anything that is not a String, and a null key throws
    // NullPointerException in startsWith.
    return isSettingKey((String) o);
  }
}
