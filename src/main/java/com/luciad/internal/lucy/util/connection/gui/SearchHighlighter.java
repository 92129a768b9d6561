/*
 * Turns a name into HTML in which the parts matching a search string are highlighted, using the
 * shared matcher and HTML builder. The input is returned unchanged when there is no search, no
 * input or no match.
 */
package com.luciad.internal.lucy.util.connection.gui;

import com.luciad.internal.samples.common.search.SearchMatcher;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.TLcdPair;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility class for highlighting the current search string.
 */
final class SearchHighlighter {
  private SearchHighlighter() {
  }

  public static String highlightMatches(String aSearchString, String aInputString, boolean aTextIsSelected) {
    if (aSearchString == null || aSearchString.isEmpty() || aInputString == null) {
      return aInputString;
    } else {
      SearchMatcher matcher = new SearchMatcher();
      List<TLcdDimensionInterval<Integer>> matches = matcher.findMatches(aSearchString, aInputString);
      if (matches == null) {
        return aInputString;
      }

      // Each match interval becomes a (min, max) pair, the form the HTML builder takes.
      List<TLcdPair<Integer, Integer>> indices = matches.stream()
                                                        .map(match -> new TLcdPair<>(match.getMin(), match.getMax()))
                                                        .collect(Collectors.toList());
      // Highlighted table rows use the builder's selected-row style, others the normal one.
      String result = aTextIsSelected
          ? com.luciad.internal.samples.common.gui.SearchHighlighter.createSelectedHighlightedHtml(indices, aInputString)
          : com.luciad.internal.samples.common.gui.SearchHighlighter.createHighlightedHtml(indices, aInputString);
      // Removes nobr tags and merges doubled html wrappers, so the result has a single html
      // element.
      result = result.replace("<nobr>", "");
      result = result.replace("</nobr>", "");
      result = result.replace("<html><html>", "<html>");
      result = result.replace("</html></html>", "</html>");
      return result;
    }
  }
}
