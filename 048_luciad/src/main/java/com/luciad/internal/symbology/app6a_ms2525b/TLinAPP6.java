/*
 * Keeps one converter for each APP-6 standard, each pairing that standard's symbology with a
 * ModifierSet resource lookup and a modifier catalog chosen per standard. fromStandard builds
 * instances lazily and caches them in a shared map, and fromObject first resolves the standard
 * from a coded object or a standard value. The static name lookups walk the standards in enum
 * order and return the first catalog that knows the name. reset and invalidate empty the cache, so
 * the next request builds a fresh instance.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.APP6AIconLoader;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6cModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6dModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierCatalog;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;

import java.util.HashMap;
import java.util.Optional;

public class TLinAPP6 extends MilitarySymbolConverter {

  /**
   * One cached converter per standard: filled by fromStandard, emptied by reset and invalidate.
   */
  private static final HashMap<ELcdAPP6Standard, TLinAPP6> standardInstances = new HashMap<>();
  /**
   * Set on the first call of getSystemPropertyStandard and reused afterwards, so later changes to
   * the property are not seen.
   */
  private static ELcdAPP6Standard systemStandard;

  private TLinAPP6(ELcdAPP6Standard aStandard) {
    super(CommonSymbology.fromStandard(aStandard), new ModifierSet(aStandard), createModel(aStandard));
  }

  /**
   * The whole get-or-create step runs under the map's lock, so threads asking for the same
   * standard all receive the same instance.
   */
  public static TLinAPP6 fromStandard(ELcdAPP6Standard aStandard) {
    synchronized (standardInstances) {
      TLinAPP6 app6 = standardInstances.get(aStandard);
      if (app6 == null) {
        app6 = new TLinAPP6(aStandard);
        standardInstances.put(aStandard, app6);
      }
      return app6;
    }
  }

  /**
   * APP_6A and APP_6B share one catalog type; any other unlisted standard throws, and the
   * exception leaves fromStandard before anything is cached.
   */
  private static ModifierCatalog createModel(ELcdAPP6Standard aStandard) {
    switch (aStandard) {
      case APP_6A:
      case APP_6B:
        return new APP6AIconLoader();
      case APP_6C:
        return new App6cModifiers();
      case APP_6D:
        return new App6dModifiers();
      default:
        throw new IllegalArgumentException("Unsupported standard " + aStandard);
    }
  }

  /**
   * A value that is neither a coded object nor a standard makes getStandard throw
   * IllegalArgumentException.
   */
  public static TLinAPP6 fromObject(Object aObject) {
    ELcdAPP6Standard standard = getStandard(aObject);

    return fromStandard(standard);

  }

  /**
   * Enum order decides: when several standards define the name, the first one's modifier is
   * returned. Each standard tried up to the match gets its converter created and cached.
   */
  public static Optional<ILinModifier> getModifierForNameOptional(String aModifierName) {
    for (ELcdAPP6Standard symbology : ELcdAPP6Standard.values()) {
      ILinModifier modifier = fromStandard(symbology).getModifiers().getModifierFromName(aModifierName);
      if (modifier != null) {
        return Optional.of(modifier);
      }
    }

    return Optional.empty();
  }

  /**
   * An unknown name throws IllegalArgumentException instead of returning empty.
   */
  public static ILinModifier getModifierForName(String aModifierName) {
    return getModifierForNameOptional(aModifierName).orElseThrow(() -> new IllegalArgumentException("Unknown modifier: " + aModifierName));
  }

  public static void reset() {
    standardInstances.clear();
  }

  @Override
  public ELcdAPP6Standard getStandard() {
    return (ELcdAPP6Standard) super.getStandard();
  }

  /**
   * Only the text "true", ignoring case, selects APP_6B; an absent property or any other text
   * gives APP_6A.
   */
  public static ELcdAPP6Standard getSystemPropertyStandard() {
    if (systemStandard == null) {
      if (Boolean.parseBoolean(System.getProperty("com.luciad.symbology.app6a.app6b"))) {
        systemStandard = ELcdAPP6Standard.APP_6B;
      } else {
        systemStandard = ELcdAPP6Standard.APP_6A;
      }
    }
    return systemStandard;
  }

  /**
   * A coded object reports its own standard, and a standard value is returned as is.
   */
  public static ELcdAPP6Standard getStandard(Object aObject) {
    if (aObject instanceof ILcdAPP6ACoded) {
      return ((ILcdAPP6ACoded) aObject).getAPP6Standard();
    } else if (aObject instanceof ELcdAPP6Standard) {
      return (ELcdAPP6Standard) aObject;
    } else {
      throw new IllegalArgumentException("Expected ILcdAPP6ACoded or ELcdAPP6Standard, but got: " + aObject);
    }
  }

  /**
   * Searches exactly as getModifierForNameOptional does, so the first standard in enum order wins.
   */
  public static Optional<ILinModifier> getModifierFromNameOptional(String aModifierName) {
    for (ELcdAPP6Standard symbology : ELcdAPP6Standard.values()) {
      ILinModifier modifier = fromStandard(symbology).getModifiers().getModifierFromName(aModifierName);
      if (modifier != null) {
        return Optional.of(modifier);
      }
    }

    return Optional.empty();
  }

  public static ILinModifier getModifierFromName(String aModifierName) {
    return getModifierFromNameOptional(aModifierName).orElseThrow(() -> new IllegalArgumentException("Unknown modifier: " + aModifierName));
  }

  public static void invalidate() {
    standardInstances.clear();
  }

}
