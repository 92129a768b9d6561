/*
 * Enumerates the supported symbol standards, each constant wrapping one APP-6 or MIL-STD 2525
 * standard enum value. fromStandard maps a standard back to its constant by scanning values().
 * forSymbol first pulls the standard out of a coded symbol and then uses fromStandard, which gives
 * the path from a symbol object to its symbology.
 */
package com.luciad.internal.samples.symbology.common;

import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;

/**
 * The military symbologies, one for each standard of the APP-6 and MIL-STD 2525 families.
 */
public enum CommonSymbology {
  APP6A(ELcdAPP6Standard.APP_6A),
  APP6B(ELcdAPP6Standard.APP_6B),
  APP6C(ELcdAPP6Standard.APP_6C),
  APP6D(ELcdAPP6Standard.APP_6D),
  MILSTD_2525B(ELcdMS2525Standard.MIL_STD_2525b),
  MILSTD_2525C(ELcdMS2525Standard.MIL_STD_2525c),
  MILSTD_2525D(ELcdMS2525Standard.MIL_STD_2525d);

  /**
   * Typed as Enum<?> so that one field can hold a standard of either family; callers tell the two
   * apart with instanceof on getStandard.
   */
  private final Enum<?> fStandard;

  CommonSymbology(Enum<?> aStandard) {
    fStandard = aStandard;
  }

  /**
   * The standard of this symbology: an {@link ELcdAPP6Standard} or an {@link ELcdMS2525Standard}.
   */
  public Object getStandard() {
    return fStandard;
  }

  /**
   * The symbology of the given standard, an {@link ELcdAPP6Standard} or an
   * {@link ELcdMS2525Standard}.
   */
  public static CommonSymbology fromStandard(Object aStandard) {
    for (CommonSymbology symbology : values()) {
      // Identity comparison suffices because the standards are enum constants. For example,
      // ELcdAPP6Standard.APP_6C returns APP6C.
      if (symbology.fStandard == aStandard) {
        return symbology;
      }
    }
    // A null or unlisted standard is rejected rather than mapped to a default.
    throw new IllegalArgumentException("Unknown symbology standard: " + aStandard);
  }

  /**
   * The symbology of the given symbol, an {@link ILcdAPP6ACoded} or an {@link ILcdMS2525bCoded}.
   */
  public static CommonSymbology forSymbol(Object aSymbol) {
    if (aSymbol instanceof ILcdAPP6ACoded) {
      return fromStandard(((ILcdAPP6ACoded) aSymbol).getAPP6Standard());
    }
    // APP-6 is tested first, so an object implementing both coded interfaces is treated as APP-6.
    if (aSymbol instanceof ILcdMS2525bCoded) {
      return fromStandard(((ILcdMS2525bCoded) aSymbol).getMS2525Standard());
    }
    throw new IllegalArgumentException("Not an APP-6 or MIL-STD 2525 symbol: " + aSymbol);
  }
}
