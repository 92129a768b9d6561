package com.luciad.internal.lucy.addons.app6a;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.samples.symbology.common.SymbolStandard;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;

import java.util.List;

public final class APP6ASymbologies {

  /**
   * Empty, so the unsupported check in fromIdentifier never throws as this list stands.
   */
  private static final List<SymbolStandard> unsupportedSymbologies = List.of();

  private static final String formatName = "APP6AFormat";
  private static final String addOnName = "TLcyAPP6AAddOn";
  private static final String packageName = "com.luciad.lucy.addons.app6a";
  private static final String addOnClassName = packageName + "." + addOnName;
  /**
   * Evaluates to "com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn.APP6AFormat.", the long prefix also
   * passed to the format's super constructor.
   */
  public static final String fullPrefix = addOnClassName + "." + formatName + ".";
  public static final String shortPrefix = addOnName + "." + formatName + ".";
  private static final String symbologyKey = "symbology";

  public static final String symbologyId = "app6";

  private static final String tam105Id = "tam105";

  private APP6ASymbologies() {
  }

  public static SymbolStandard getSymbology(ALcyProperties properties, String prefix) {
    // With prefix "TLcyAPP6AAddOn.APP6AFormat.", the key is
    // "TLcyAPP6AAddOn.APP6AFormat.symbology". Without that property, SymbolStandard.DEFAULT's
    // identifier is used.
    String symbologyId = (String) properties.get(prefix + symbologyKey, SymbolStandard.DEFAULT.getIdentifier());
    return fromIdentifier(symbologyId);
  }

  /**
   * Creates a {@linkplain SymbolStandard} based on the given data object and attribute.
   *
   * @param dataObject a untyped data object that contains an attribute
   * @param attribute  a attribute
   * @return the symbology standard
   */
  public static SymbolStandard fromDataObject(ILcdDataObject dataObject, String attribute) {
    // The value is lowercased before lookup, so "APP6" matches symbologyId. A null value fails in
    // toString().
    String symbologyId = dataObject.getValue(attribute).toString().toLowerCase();
    return fromIdentifier(symbologyId);
  }

  /**
   * Returns the {@linkplain SymbolStandard} for the given identifier.
   *
   * @param identifier the identifier used to create the symbology standard
   * @return the symbology standard
   * @throws IllegalArgumentException if the symbology is not supported
   */
  public static SymbolStandard fromIdentifier(String identifier) {

    SymbolStandard symbologyStandard;

    // Matching is case-sensitive, and a null identifier makes the switch throw. "app6" and
    // "tam105" both map to APP_6. Any other identifier goes to SymbolStandard.forIdentifier.
    switch (identifier) {
      case symbologyId:
      case tam105Id:
        symbologyStandard = SymbolStandard.APP_6;
        break;
      case "ms2525":
        symbologyStandard = SymbolStandard.MS2525;
        break;
      default:
        symbologyStandard = SymbolStandard.forIdentifier(identifier);
        break;
    }

    if (unsupportedSymbologies.contains(symbologyStandard)) {
      throw new IllegalArgumentException("Unsupported military symbology: " + symbologyStandard.getIdentifier());
    }

    return symbologyStandard;

  }

  /**
   * Returns the identifier of the {@linkplain ELcdAPP6Standard} that is given.
   *
   * @param aAPP6Standard the standard to obtain the identifier from.
   * @return the identifier from the {@linkplain ELcdAPP6Standard}
   */
  public static String getStandardIdentifier(ELcdAPP6Standard aAPP6Standard) {
    SymbolStandard militarySymbologyStandard = SymbolStandard.forAPP6Standard(aAPP6Standard);
    return militarySymbologyStandard.getIdentifier();
  }
}
