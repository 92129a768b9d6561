package com.luciad.internal.util;

import java.util.EnumSet;
import java.util.function.Function;

public class EnumUtils {

  /**
   * Tries to find the enum value whose mapped name equals the given name.
   *
   * @param enumClass    The enum each enum value of which is checked.
   * @param name         The name of the enum value you are looking for.
   * @param map          A function which turns an enum value into the name.
   * @param <T>          The type of the enumeration.
   * @return The enum value whose mapped name equals the given name.
   * @throws IllegalArgumentException When the name doesn't correspond to a enumeration value.
   */
  public static <T extends Enum<T>> T findByName(Class<T> enumClass, String name, Function<T, String> map) {
    // Values are tried in declaration order, so with duplicate mapped names the first declared one
    // wins.
    EnumSet<T> allValues = EnumSet.allOf(enumClass);

    for (T value : allValues) {
      // map must not return null for any value checked, or this throws a NullPointerException; a
      // null name never matches.
      if (map.apply(value).equals(name)) {
        return value;
      }
    }
    throw new IllegalArgumentException(name + " is not in the expected range of values as declared by " + enumClass);
  }

  /**
   * True when any bit of flag is set in flags, not only when all are; hasFlag(0b0110, 0b0011) is
   * true.
   */
  public static boolean hasFlag(int flags, int flag) {
    return (flags & flag) != 0;
  }

  public static int clearFlag(int flags, int flag) {
    // Same as flags & ~flag; clearing 0b0011 from 0b0110 gives 0b0100.
    return flags ^ (flags & flag);
  }

  /**
   * Return the next enum value, or null when there is none.
   */
  public static <T extends Enum<T>> T next(T enumValue) {
    T[] values = enumValue.getDeclaringClass().getEnumConstants();
    int ordinal = enumValue.ordinal();
    // Relies on getEnumConstants returning values ordered by ordinal.
    if (ordinal < values.length - 1) {
      return values[ordinal + 1];
    }
    return null;
  }

  /**
   * Return the previous enum value, or null when there is none.
   */
  public static <T extends Enum<T>> T previous(T enumValue) {
    T[] values = enumValue.getDeclaringClass().getEnumConstants();
    int ordinal = enumValue.ordinal();
    if (ordinal > 0) {
      return values[ordinal - 1];
    }
    return null;
  }
}
