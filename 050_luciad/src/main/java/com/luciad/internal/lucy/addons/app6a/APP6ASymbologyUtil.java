/*
 * Holds the property prefixes and identifiers of the APP-6A add-on and turns symbology
 * identifiers, read from properties or from data objects, into MilitarySymbology values. Both
 * lookups end in parseSymbology, which maps the known aliases and rejects symbologies in the
 * unsupported list.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.samples.symbology.common.MilitarySymbology;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;

import java.util.List;

public final class APP6ASymbologyUtil {

  private APP6ASymbologyUtil() {
  }

  /**
   * Empty, so the unsupported check in parseSymbology never throws as things stand.
   */
  private static final List<MilitarySymbology> unsupportedSymbologies = List.of();

  private static final String FORMAT_NAME = "APP6AFormat";
  private static final String ADDON_NAME = "TLcyAPP6AAddOn";
  private static final String ADDON_PACKAGE = "com.luciad.lucy.addons.app6a";
  private static final String ADDON_CLASS_NAME = ADDON_PACKAGE + '.' + ADDON_NAME;

  //public properties:
  public static final String FORMAT_PROPERTY_PREFIX = ADDON_CLASS_NAME + '.' + FORMAT_NAME + '.';
  /**
   * The full prefix without the add-on package, which gives "TLcyAPP6AAddOn.APP6AFormat.".
   */
  public static final String FORMAT_SHORT_PREFIX = ADDON_NAME + '.' + FORMAT_NAME + '.';

  private static final String SYMBOLOGY_KEY = "symbology";

  public static final String APP6_ID = "app6"; //NOSONAR
  private static final String TAM105_ID = "tam105";

  public static MilitarySymbology getSymbology(
      ALcyProperties properties, String shortPrefix
  ) {
    // A missing property falls back to the default symbology's identifier; unlike fromDataObject
    // the value is not lower-cased, so it must match the cases below exactly.
    String symbologyId = (String) properties.getObject(shortPrefix + SYMBOLOGY_KEY, MilitarySymbology.DEFAULT.getIdentifier());
    return parseSymbology(symbologyId);
  }

  public static MilitarySymbology fromDataObject(
      ILcdDataObject dataObject, String propertyName
  ) {
    // Lower-casing lets "MS2525" reach the "ms2525" case; a null value makes toString throw
    // NullPointerException.
    String symbologyId = dataObject.getValue(propertyName).toString().toLowerCase();
    return parseSymbology(symbologyId);
  }

  public static MilitarySymbology parseSymbology(String symbologyId) {
    MilitarySymbology symbology;
    // Switching on a null string throws NullPointerException before any case is tried.
    switch (symbologyId) {
      case APP6_ID:
      // "tam105" is treated as an alias and yields the same APP6A symbology as "app6".
      case TAM105_ID:
        symbology = MilitarySymbology.APP6A;
        break;
      case "ms2525":
        symbology = MilitarySymbology.MS2525;
        break;
      default:
        // look up the symbology by its identifier
        symbology = MilitarySymbology.fromIdentifier(symbologyId);
    }

    if (unsupportedSymbologies.contains(symbology)) {
      throw new IllegalArgumentException("Unsupported military symbology: " + symbology.getIdentifier());
    }
    return symbology;
  }

  public static String getIdentifierForStandard(ELcdAPP6Standard standard) {
    // The encoder writes this identifier ahead of each symbol's code.
    return MilitarySymbology.fromStandard(standard).getIdentifier();
  }

}
