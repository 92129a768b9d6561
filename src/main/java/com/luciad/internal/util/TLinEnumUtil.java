package com.luciad.internal.util;

import java.util.EnumSet;
import java.util.function.Function;

/**
 * Utility class for LuciadLibrary internal use.
 *
 */
public class TLinEnumUtil {

  /**
   * Converts the given string value into an enumeration of type T.
   * @param <T> an enum type.
   * @param  aEnumeration the class of the resulting enumeration value.
   * @param aValue the String value.
   * @param aEnumerationValueToStringValue converts an enumeration value into its String value.
   * @throws IllegalArgumentException if {@code aValue} is not in the expected range of values as declared by {@code enumeration}.
   * @return T the enumeration value.
   */
  public static <T extends Enum<T>> T valueToEnum(Class<T> aEnumeration, String aValue,
                                               Function<T, String> aEnumerationValueToStringValue) {
    for (T enumeration : EnumSet.allOf(aEnumeration)) {
      // Returns the first constant whose string form equals aValue. A null aValue never matches,
      // so it throws.
      if (aEnumerationValueToStringValue.apply(enumeration).equals(aValue)) {
        return enumeration;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared by " + aEnumeration);
  }

  /**
   * Returns true if the given int contains the given bit
   *
   * @param aBitString a String of bits
   * @param aBit a bit supposedly part of aBitString
   *
   *
   * @return true if aBit is part of aBitString
   */
  public static boolean bitwiseContains(int aBitString, int aBit) {
    // True if any bit of aBit is set, not necessarily all of them.
    return (aBitString & aBit) != 0;
  }

  /**
   * Removes a bitString from the larger bitString
   * E.g.
   * * bitwiseRemove (5, 2) -> 5
   * * bitwiseRemove (5, 1) -> 4
   *
   *
   * @return the larger bitstring part from which id has been removed
   */
  public static int bitwiseRemove(int aSourceBitString, int aBitStringToRemove) {
    // Same result as aSourceBitString & ~aBitStringToRemove. For 5 and 2: 5^2 = 7, and 7 & ~2 = 5.
    // For 5 and 1: 5^1 = 4, and 4 & ~1 = 4.
    return (aSourceBitString ^ aBitStringToRemove) & ~aBitStringToRemove;
  }
}
