/*
 * Keeps one converter for each MIL-STD-2525 standard, each pairing that standard's symbology with
 * an MS2525ResourceLocator and a modifier catalog chosen per standard. fromStandard builds
 * instances lazily and caches them in a shared map, and fromObject first resolves the standard
 * from a coded object or a standard value. getModifierFromName walks the standards in enum order
 * and returns the first catalog that knows the name, throwing when none does. reset empties the
 * cache, so later requests build fresh instances.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aLegacyModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierCatalog;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

import java.util.HashMap;
import java.util.Optional;

public class TLinMS2525 extends MilitarySymbolConverter {

  /**
   * One cached converter per standard, filled by fromStandard and emptied by reset.
   */
  private static final HashMap<ELcdMS2525Standard, TLinMS2525> standardInstances = new HashMap<>();
  /**
   * Computed once by getSystemPropertyStandard and kept for every later call.
   */
  private static ELcdMS2525Standard systemStandard;

  private TLinMS2525(ELcdMS2525Standard aStandard) {
    super(CommonSymbology.fromStandard(aStandard), new MS2525ResourceLocator(aStandard), createModel(aStandard));
  }

  /**
   * Lookup and insertion happen under the map's lock, so concurrent callers share one instance per
   * standard.
   */
  public static TLinMS2525 fromStandard(ELcdMS2525Standard aStandard) {
    synchronized (standardInstances) {
      TLinMS2525 ms2525 = standardInstances.get(aStandard);
      if (ms2525 == null) {
        ms2525 = new TLinMS2525(aStandard);
        standardInstances.put(aStandard, ms2525);
      }
      return ms2525;
    }
  }

  /**
   * 2525b and 2525c share one catalog type and 2525d uses the legacy one; an unlisted standard
   * throws before anything is cached.
   */
  private static ModifierCatalog createModel(ELcdMS2525Standard aStandard) {
    switch (aStandard) {
      case MIL_STD_2525b:
      case MIL_STD_2525c:
        return new App6aModifiers();
      case MIL_STD_2525d:
        return new App6aLegacyModifiers();
      default:
        throw new IllegalArgumentException("Unsupported standard " + aStandard);
    }
  }

  public static void reset() {
    standardInstances.clear();
  }

  /**
   * An argument of an unsupported type makes getStandard throw IllegalArgumentException.
   */
  public static TLinMS2525 fromObject(Object aObject) {
    ELcdMS2525Standard standard = getStandard(aObject);
    return fromStandard(standard);
  }

  @Override
  public ELcdMS2525Standard getStandard() {
    return (ELcdMS2525Standard) super.getStandard();
  }

  /**
   * Only a property value of "true", ignoring case, selects 2525c; anything else, including no
   * property, yields 2525b.
   */
  public static ELcdMS2525Standard getSystemPropertyStandard() {
    if (systemStandard == null) {
      if (Boolean.parseBoolean(System.getProperty("com.luciad.symbology.milstd2525b.ms2525c"))) {
        systemStandard = ELcdMS2525Standard.MIL_STD_2525c;
      } else {
        systemStandard = ELcdMS2525Standard.MIL_STD_2525b;
      }
    }
    return systemStandard;
  }

  /**
   * A coded object reports its own standard, and a standard value passes through unchanged.
   */
  public static ELcdMS2525Standard getStandard(Object aObject) {
    if (aObject instanceof ILcdMS2525bCoded) {
      return ((ILcdMS2525bCoded) aObject).getMS2525Standard();
    } else if (aObject instanceof ELcdMS2525Standard) {
      return (ELcdMS2525Standard) aObject;
    } else {
      throw new IllegalArgumentException("Expected ILcdMS2525bCoded or ELcdMS2525Standard but got: " + aObject);
    }
  }

  /**
   * The first standard in enum order whose catalog knows the name wins; converters are created and
   * cached for every standard checked.
   */
  public static Optional<ILinModifier> getModifierForNameOptional(String aModifierName) {
    for (ELcdMS2525Standard symbology : ELcdMS2525Standard.values()) {
      ILinModifier modifier = fromStandard(symbology).getModifiers().getModifierFromName(aModifierName);
      if (modifier != null) {
        return Optional.of(modifier);
      }
    }

    return Optional.empty();
  }

  /**
   * Builds on getModifierForNameOptional and throws IllegalArgumentException for a name that no
   * standard defines.
   */
  public static ILinModifier getModifierFromName(String aModifierName) {
    return getModifierForNameOptional(aModifierName).orElseThrow(() -> new IllegalArgumentException("Unknown modifier: " + aModifierName));
  }

}
