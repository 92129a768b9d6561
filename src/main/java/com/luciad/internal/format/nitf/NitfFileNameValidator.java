/*
 * Both checks share matchesWithType: a full-string regex match, then a lookup of the upper-cased
 * code among ChartSeries constant names, so letter case in the file name never matters.
 */
package com.luciad.internal.format.nitf;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates short-named and long-named NITF file names: the name must match the pattern and its
 * two-character code must be the name of a {@link ChartSeries} constant.
 */
public final class NitfFileNameValidator {

  /**
   * Regex short-named pattern.
   */
  private static final Pattern shortNamePattern = Pattern.compile("^([0-9a-hj-np-z]{8})\\.([a-z0-9]{2})([0-9a-hj])$", Pattern.CASE_INSENSITIVE);

  /**
   * Regex long-named pattern.
   */
  private static final Pattern longNamePattern = Pattern.compile("^([0-9a-hj-np-z]{14}|[0-9a-hj-np-z]{8})\\.([a-z0-9]{2})([0-9a-hj])$", Pattern.CASE_INSENSITIVE);

  /**
   * Group 2 is the two-character code after the dot; group 1 is the body and group 3 the final
   * character.
   */
  private static final int GROUP_INDEX = 2;

  /**
   * Checks if the given {@code name} can be a valid short named file name.
   *
   * @param name The file name to check against the {@link NitfFileNameValidator#shortNamePattern short named pattern}.
   * @return true if the given {@code name} matches the {@link NitfFileNameValidator#shortNamePattern short named pattern}, false otherwise.
   */
  public static boolean isShortName(String name) {
    // The short form is exactly eight characters from digits and letters other than i and o, a
    // dot, two letters or digits, then one digit or a letter from a to h or j.
    return matchesWithType(name, shortNamePattern, GROUP_INDEX);
  }

  /**
   * Checks if the given {@code name} can be a valid long named file name.
   *
   * @param name The file name to check against the {@link NitfFileNameValidator#longNamePattern long named pattern}.
   * @return true if the given {@code name} matches the {@link NitfFileNameValidator#longNamePattern long named pattern}, false otherwise.
   */
  public static boolean isLongName(String name) {
    // The long form also allows a fourteen-character body, and because it keeps the
    // eight-character option, every name accepted as short is accepted here too.
    return matchesWithType(name, longNamePattern, GROUP_INDEX);
  }

  /**
   * Checks if the given {@code name} matches the given {@link Pattern pattern} and its group at index {@code groupIndex} matches one of the predefined
   * group types.
   *
   * @param name The file name to match.
   * @param pattern The pattern name should match.
   * @param groupIndex The index of the group within the pattern.
   * @return true if {@code name} matches both the {@code pattern} and the type of the group at {@code groupIndex}, false otherwise.
   */
  private static boolean matchesWithType(String name, Pattern pattern, int groupIndex) {
    Matcher matcher = pattern.matcher(name);
    // The group is read only after a whole-name match succeeds. Only constants with upper-case
    // names can ever match, and with no constants the result is always false.
    return matcher.matches() && Arrays.stream(ChartSeries.values())
                                      .map(Enum::name)
                                      .anyMatch(matcher.group(groupIndex)
                                                       .toUpperCase()::equals);
  }
}
