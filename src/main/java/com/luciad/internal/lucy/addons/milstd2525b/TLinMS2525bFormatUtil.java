/*
 * Maps between the symbology strings stored in properties or files and ELcdMS2525Standard values,
 * and defines the key prefixes used for this format. The encoder writes the string from
 * retrieveSymbologyValue, and reading code can turn a stored value back into a standard with
 * retrieveSymbology.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;

/**
 * Util class for MS2525b.
 *
 */
public final class TLinMS2525bFormatUtil {

  private TLinMS2525bFormatUtil() {
  }

  private static final String FORMAT = "MS2525bFormat";
  private static final String ADDON_NAME = "TLcyMS2525bAddOn";

  private static final String PACKAGE_NAME = "com.luciad.lucy.addons.milstd2525b";
  private static final String ADDON_CLASS_NAME = PACKAGE_NAME + "." + ADDON_NAME;

  /**
   * Expands to "com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn.MS2525bFormat.", while PREFIX
   * expands to "TLcyMS2525bAddOn.MS2525bFormat.".
   */
  public static final String UID_PREFIX = ADDON_CLASS_NAME + "." + FORMAT + ".";

  public static final String PREFIX = ADDON_NAME + "." + FORMAT + ".";

  private static final String SYMBOLOGY_KEY = PREFIX + "symbology";
  public static final String VALUE_SYMBOLOGY_MS2525B = "ms2525b";
  public static final String VALUE_SYMBOLOGY_MS2525C = "ms2525c";
  public static final String VALUE_SYMBOLOGY_MS2525D = "ms2525d";

  public static final String VALUE_SYMBOLOGY_MS2525 = "ms2525";

  public static ELcdMS2525Standard retrieveSymbology(ALcyProperties aProperties) {
    // A missing key defaults to "ms2525b"; a stored value that is not a String fails the cast.
    String symbology = (String) aProperties.get(SYMBOLOGY_KEY, VALUE_SYMBOLOGY_MS2525B);
    return retrieveSymbology(symbology);
  }

  public static ELcdMS2525Standard retrieveSymbology(String aSymbologyValue) {
    if (VALUE_SYMBOLOGY_MS2525D.equals(aSymbologyValue)) {
      return ELcdMS2525Standard.MIL_STD_2525d;
    } else if (VALUE_SYMBOLOGY_MS2525C.equals(aSymbologyValue)) {
      return ELcdMS2525Standard.MIL_STD_2525c;
    } else if (VALUE_SYMBOLOGY_MS2525B.equals(aSymbologyValue)) {
      return ELcdMS2525Standard.MIL_STD_2525b;
    } else if (VALUE_SYMBOLOGY_MS2525.equals(aSymbologyValue)) {
      return ELcdMS2525Standard.MIL_STD_2525c;
    } else {
      // Matching uses equals, so it is case-sensitive; null and unknown values both end up here.
      throw new IllegalArgumentException("Unsupported MS2525 standard: " + aSymbologyValue);
    }
  }

  public static String retrieveSymbologyValue(ELcdMS2525Standard aStandard) {
    // A null standard makes the switch throw NullPointerException rather than reach the default
    // branch.
    switch (aStandard) {
      case MIL_STD_2525b:
        return VALUE_SYMBOLOGY_MS2525B;
      case MIL_STD_2525c:
        return VALUE_SYMBOLOGY_MS2525C;
      case MIL_STD_2525d:
        return VALUE_SYMBOLOGY_MS2525D;
      default:
        throw new IllegalArgumentException("Unknown MS2525 standard: " + aStandard);
    }
  }
}
