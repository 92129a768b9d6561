/*
 * Matches NetCDF variables into first-part/second-part pairs by comparing their names word by
 * word. Callers choose which name to compare, for example with getPairingName. They also pass the
 * two candidate groups and a predicate that says whether two variables can be decoded together.
 * pairVariables pairs each first part with the earliest unused second part whose name differs in
 * exactly one word. collectUniquePairs then drops any pair whose keys repeat those of an earlier
 * pair. Names are lower-cased and split on the separator characters.
 */
package com.luciad.internal.format.netcdf.pairing;

import com.luciad.util.TLcdPair;
import ucar.nc2.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * Finds the NetCDF variables that belong together as the two parts of one quantity: the u and v
 * (eastward and northward) components of a vector, or the real and imaginary parts of a complex
 * value. Two variables pair when their names differ only in the keywords of one pair.
 */
public final class VariablePairing {

  /**
   * The keywords that tell the two parts apart, first part to second part, in lower case.
   */
  public static final Map<String, String> PAIRED_KEYWORDS;

  /**
   * The characters that separate a keyword from the other words of a name.
   */
  public static final String[] SEPARATORS = {" ", "_", "-", "."};

  static {
    // LinkedHashMap keeps the insertion order, so iteration always yields u/v, then
    // eastward/northward, then real/imaginary.
    Map<String, String> keywords = new LinkedHashMap<>();
    keywords.put("u", "v");
    keywords.put("eastward", "northward");
    keywords.put("real", "imaginary");
    // Wrapping the map makes the public table read-only for callers.
    PAIRED_KEYWORDS = Collections.unmodifiableMap(keywords);
  }

  private VariablePairing() {
  }

  /**
   * Returns the name that pairing looks at: the description of the variable, or its short name
   * when it has none; null when it has neither.
   */
  public static String getPairingName(Variable aVariable) {
    String description = aVariable.getDescription();
    // A description of only whitespace counts as missing, so the short name is used instead.
    if (description != null && !description.trim().isEmpty()) {
      return description;
    }
    return aVariable.getShortName();
  }

  /**
   * Pairs each variable of the first group with the first unpaired variable of the second group
   * whose name has the same words but one, if the two can be decoded together, and adds the pairs
   * to {@code aPairsSFCT}. Either group may be null, which pairs nothing.
   */
  public static void pairVariables(List<Variable> aFirstParts, List<Variable> aSecondParts,
                                   Function<Variable, String> aNameFunction,
                                   BiPredicate<Variable, Variable> aCanPair,
                                   List<TLcdPair<Variable, Variable>> aPairsSFCT) {
    // A null group returns without touching aPairsSFCT, so earlier pairs in that list are kept.
    if (aFirstParts == null || aSecondParts == null) {
      return;
    }
    // Holds the second parts already taken, so no second part ends up in two pairs.
    Set<Variable> paired = new HashSet<>();
    for (Variable first : aFirstParts) {
      for (Variable second : aSecondParts) {
        // first != second compares identity, so a variable listed in both groups never pairs with
        // itself; the name function runs again for every comparison.
        if (first != second && !paired.contains(second) &&
            differInOneWord(aNameFunction.apply(first), aNameFunction.apply(second)) &&
            aCanPair.test(first, second)) {
          aPairsSFCT.add(new TLcdPair<>(first, second));
          paired.add(second);
          // Stopping here gives each first part at most one partner: the earliest matching second
          // part in list order.
          break;
        }
      }
    }
  }

  /**
   * Adds the pairs to {@code aUniquePairsSFCT}, leaving out a pair whose two keys equal those of a
   * pair added before.
   */
  public static void collectUniquePairs(List<TLcdPair<Variable, Variable>> aPairs,
                                        Function<Variable, String> aKeyFunction,
                                        List<TLcdPair<Variable, Variable>> aUniquePairsSFCT) {
    // List.of keys compare by value and by order, so (a, b) and (b, a) are different keys; a key
    // function returning null makes List.of throw NullPointerException.
    Set<List<String>> keys = new HashSet<>();
    for (TLcdPair<Variable, Variable> pair : aPairs) {
      List<String> key = List.of(aKeyFunction.apply(pair.getKey()), aKeyFunction.apply(pair.getValue()));
      // Set.add is false for a key already seen, so the first pair with given keys is kept and
      // later ones are skipped, in input order.
      if (keys.add(key)) {
        aUniquePairsSFCT.add(pair);
      }
    }
  }

  private static boolean differInOneWord(String aName1, String aName2) {
    if (aName1 == null || aName2 == null) {
      return false;
    }
    List<String> words1 = words(aName1);
    List<String> words2 = words(aName2);
    // Names with different word counts never pair: "u wind" against "v wind 10m" gives 2 words
    // against 3.
    if (words1.size() != words2.size()) {
      return false;
    }
    int differences = 0;
    for (int i = 0; i < words1.size(); i++) {
      if (!words1.get(i).equals(words2.get(i))) {
        differences++;
      }
    }
    // Exactly one differing position is needed: "eastward_wind" against "northward_wind" gives
    // [eastward, wind] against [northward, wind], one difference, so true. Identical names give 0
    // differences and "u_wind" against "v_gust" gives 2, both false.
    return differences == 1;
  }

  private static List<String> words(String aName) {
    List<String> words = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    // toLowerCase uses the default locale; "U-Wind.10m" becomes [u, wind, 10m].
    for (char c : aName.toLowerCase().toCharArray()) {
      if (isSeparator(c)) {
        words.add(word.toString());
        // Each separator closes the current word even when it is empty, so "a__b" gives [a, "",
        // b].
        word.setLength(0);
      } else {
        word.append(c);
      }
    }
    // The last word is always added, so there is one word more than there are separators: "wind_"
    // gives [wind, ""].
    words.add(word.toString());
    return words;
  }

  private static boolean isSeparator(char aCharacter) {
    for (String separator : SEPARATORS) {
      // Only the first character of each separator is compared; every separator is a single
      // character.
      if (separator.charAt(0) == aCharacter) {
        return true;
      }
    }
    return false;
  }
}
