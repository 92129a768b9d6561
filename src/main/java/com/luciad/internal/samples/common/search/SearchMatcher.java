/*
 * Decides whether a text matches a search string, finds where it matches, and ranks texts by how
 * well they match. Every public method first splits the search string with words, which
 * lower-cases it in the root locale. Each method then compares those words against the text
 * lower-cased the same way, so matching ignores case. matches is findMatches with the ranges
 * thrown away. The comparator calls matches for each comparison, so all three methods agree on
 * what matches.
 */
package com.luciad.internal.samples.common.search;

import com.luciad.multidimensional.TLcdDimensionInterval;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Matches a search string against texts. The search string is split into words (at white space);
 * a text matches when it contains every word, ignoring case. An empty search string matches
 * every text.
 */
public class SearchMatcher {

  /**
   * @return whether the text contains every word of the search string, ignoring case
   */
  public boolean matches(String aSearchString, String aText) {
    return findMatches(aSearchString, aText) != null;
  }

  /**
   * Returns the ranges of the text where the words of the search string occur (for each word its
   * first occurrence; minimum inclusive, maximum exclusive), or null when the text does not match.
   */
  public List<TLcdDimensionInterval<Integer>> findMatches(String aSearchString, String aText) {
    // A null text never matches, even for an empty search string.
    if (aText == null) {
      return null;
    }
    List<TLcdDimensionInterval<Integer>> result = new ArrayList<>();
    String text = aText.toLowerCase(Locale.ROOT);
    // With no words the loop does not run and an empty, non-null list is returned, which is how an
    // empty or blank search string matches every text.
    for (String word : words(aSearchString)) {
      // Only the first occurrence is found, so a repeated word reuses it: the search "a a" on
      // "cat" gives [1,2) twice.
      int index = text.indexOf(word);
      if (index < 0) {
        return null;
      }
      // Example: "new york" against "New York City" gives [0,3) and [4,8).
      result.add(TLcdDimensionInterval.create(Integer.class, index, index + word.length()));
    }
    return result;
  }

  /**
   * Returns a comparator that orders texts by how well they match the search string: matching
   * texts before the others, then texts in which the first word occurs earlier (a text that starts
   * with it first), then alphabetically, ignoring case.
   */
  public Comparator<String> createComparator(String aSearchString) {
    List<String> words = words(aSearchString);
    // Without words the first word is the empty string, whose index is 0 in every text, so the
    // second key ties and the alphabetical order decides.
    String first = words.isEmpty() ? "" : words.get(0);
    return Comparator.<String>comparingInt(text -> matches(aSearchString, text) ? 0 : 1)
                     .thenComparingInt(text -> {
                       int index = text == null ? -1 : text.toLowerCase(Locale.ROOT).indexOf(first);
                       // Texts without the first word, and null texts, sort after those that have
                       // it. Example for "port": Portland (index 0) comes before Airport (index
                       // 3), and both come before the non-matching Paris.
                       return index < 0 ? Integer.MAX_VALUE : index;
                     })
                     .thenComparing(text -> text == null ? "" : text, String.CASE_INSENSITIVE_ORDER);
  }

  private static List<String> words(String aSearchString) {
    List<String> words = new ArrayList<>();
    if (aSearchString != null) {
      // Trimming stops split from producing a leading empty word, so "  Foo   bar " gives foo and
      // bar.
      for (String word : aSearchString.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
        // Still needed for an empty or blank string, which splits into one empty word.
        if (!word.isEmpty()) {
          words.add(word);
        }
      }
    }
    return words;
  }
}
