package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;

/**
 * <p>Helper utility to handle the common operations related to the symbology and its encoded format.</p>
 *
 * <p>This utility supports encoding/decoding the symbology as text.</p>
 *
 */
public final class TLinAPP6AFormatUtil {
  private static final String FORMAT = "APP6AFormat";
  
  private static final String ADDON_NAME = "TLcyAPP6AAddOn";
  private static final String PACKAGE_NAME = "com.luciad.lucy.addons.app6a";
  private static final String ADDON_ID = PACKAGE_NAME + "." + ADDON_NAME;

  /**
   * UID_PREFIX is "com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat." and PREFIX is
   * "TLcyAPP6AAddOn.APP6AFormat.".
   */
  public static final String UID_PREFIX = ADDON_ID + "." + FORMAT + ".";
  public static final String PREFIX = ADDON_NAME + "." + FORMAT + ".";

  private static final String SYMBOLOGY_PROPERTY_KEY = PREFIX + "symbology";
  public static final String VALUE_SYMBOLOGY_APP6A = "app6a";
  public static final String VALUE_SYMBOLOGY_APP6B = "app6b";
  public static final String VALUE_SYMBOLOGY_APP6C = "app6c";
  public static final String VALUE_SYMBOLOGY_APP6D = "app6d";
  /**
   * Legacy value that is accepted when reading; retrieveSymbologyValue never produces it.
   */
  public static final String VALUE_SYMBOLOGY_APP6 = "app6";

  private static final String TAM105_VALUE = "tam105";

  private TLinAPP6AFormatUtil() {
    // static helper methods only
  }

  /**
   * Retrieves the {@link ELcdAPP6Standard symbology standard} from the properties. Defaults to APP-6A when no
   * symbology is configured.
   * @param aProperties the properties to read the information from
   * @return The {@link ELcdAPP6Standard symbology standard}
   * @see #PREFIX
   */
  public static ELcdAPP6Standard retrieveSymbology(ALcyProperties aProperties) {
    String symbology = (String) aProperties.get(SYMBOLOGY_PROPERTY_KEY, VALUE_SYMBOLOGY_APP6A);
    return retrieveSymbology(symbology);
  }

  /**
   * Retrieves the {@link ELcdAPP6Standard symbology standard} identified by the given String {@code aSymbologyValue}.
   * The values "app6" and "tam105" are also accepted and map to APP-6B.
   * @param aSymbologyValue A String value, which uniquely represents the desired symbology.
   * @return The {@link ELcdAPP6Standard symbology standard}
   */
  public static ELcdAPP6Standard retrieveSymbology(String aSymbologyValue) {
    // Matching is exact and case-sensitive, so "APP6B" and null are both rejected with
    // IllegalArgumentException.
    if (VALUE_SYMBOLOGY_APP6D.equals(aSymbologyValue)) {
      return ELcdAPP6Standard.APP_6D;
    }
    if (VALUE_SYMBOLOGY_APP6C.equals(aSymbologyValue)) {
      return ELcdAPP6Standard.APP_6C;
    }
    if (VALUE_SYMBOLOGY_APP6B.equals(aSymbologyValue)) {
      return ELcdAPP6Standard.APP_6B;
    }
    if (VALUE_SYMBOLOGY_APP6A.equals(aSymbologyValue)) {
      return ELcdAPP6Standard.APP_6A;
    }
    // "app6" and "tam105" both map to APP-6B, so they are written back as "app6b", which means the
    // mapping is not round-trip.
    if (VALUE_SYMBOLOGY_APP6.equals(aSymbologyValue)) {
      return ELcdAPP6Standard.APP_6B;
    }
    if(TAM105_VALUE.equals(aSymbologyValue)) {
      return ELcdAPP6Standard.APP_6B;
    }
    throw new IllegalArgumentException("Unsupported APP6 standard: " + aSymbologyValue);
  }

  /**
   * Returns the {@code String} value, which uniquely represents the given {@link ELcdAPP6Standard symbology standard}.
   * @param aStandard an {@link ELcdAPP6Standard APP6 standard} to specify a symbology
   * @return a {@code String} value which uniquely represents the given {@link ELcdAPP6Standard symbology standard}.
   */
  public static String retrieveSymbologyValue(ELcdAPP6Standard aStandard) {
    // The inverse of retrieveSymbology for the four canonical values; the encoder writes its
    // output into every file header.
    switch (aStandard) {
      case APP_6A:
        return VALUE_SYMBOLOGY_APP6A;
      case APP_6B:
        return VALUE_SYMBOLOGY_APP6B;
      case APP_6C:
        return VALUE_SYMBOLOGY_APP6C;
      case APP_6D:
        return VALUE_SYMBOLOGY_APP6D;
    }
    throw new IllegalArgumentException("Unknown APP6 standard: " + aStandard);
  }

}
