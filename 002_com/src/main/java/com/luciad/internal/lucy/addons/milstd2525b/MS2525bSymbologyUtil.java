package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.addons.app6a.MilitarySymbolModelProvider;
import com.luciad.internal.samples.symbology.common.MilitarySymbology;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;

/**
 * Helper methods related to the MS2525bFormat symbology.
 */
public final class MS2525bSymbologyUtil {

  /**
   * The composed prefixes have the form "TLcyMS2525bAddOn.MS2525bFormat.", with the full prefix
   * adding the add-on package in front.
   */
  private static final String SHORT_FORMAT_NAME = "MS2525bFormat";
  private static final String ADDON_NAME = "TLcyMS2525bAddOn";
  private static final String ADDON_PACKAGE = "com.luciad.lucy.addons.milstd2525b";
  private static final String ADDON_CLASS_NAME = ADDON_PACKAGE + "." + ADDON_NAME;

  public static final String FULL_FORMAT_PREFIX = ADDON_CLASS_NAME + '.' + SHORT_FORMAT_NAME + '.';
  public static final String SHORT_FORMAT_PREFIX = ADDON_NAME + '.' + SHORT_FORMAT_NAME + '.';
  public static final String ADDON_ID = "ms2525";

  private MS2525bSymbologyUtil() {
  }

  /**
   * Returns the symbology for the given properties and prefix.
   */
  public static MilitarySymbology getSymbology(ALcyProperties aProperties, String aPrefix) {
    return MilitarySymbolModelProvider.getSymbology(aProperties, aPrefix);
  }

  /**
   * Returns the MIL-STD-2525 symbology for the given symbology ID.
   *
   * @param aName a MIL-STD-2525b symbology ID.
   */
  public static MilitarySymbology getSymbologyByName(String aName) {
    return MilitarySymbolModelProvider.getSymbologyByName(aName);
  }

  /**
   * Returns the identifier of the given MIL-STD-2525 standard.
   *
   * @param aStandard a MIL-STD-2525b standard
   *
   * @return a String identifier that can be used for persistence.
   */
  public static String getStandardIdentifier(ELcdMS2525Standard aStandard) {
    // Persisted files store this identifier, so it must stay stable across releases.
    return MilitarySymbology.fromStandard(aStandard).getIdentifier();
  }

}
