package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.internal.samples.common.gui.HighlightUtil;
import com.luciad.internal.samples.common.text.TextMatchComparatorFactory;
import com.luciad.util.TLcdPair;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Static helpers only; not instantiable.
 */
final class HtmlHighlighter {
  private HtmlHighlighter() {
  }

  /**
   * Highlights the parts of a string that match the given search text.
   *
   * @param highlight The text to search for.
   * @param s         A string to apply highlighting.
   * @return The highlighted string.
   */
  public static String highlightMatches(String highlight, String s, boolean firstOnly) {
    // An empty or null highlight returns s unchanged, even when s is null.
    if (highlight == null || highlight.isEmpty()) {
      return s;
    }
    if (s == null) {
      return null;
    }

    TextMatchComparatorFactory matcher = new TextMatchComparatorFactory();
    List<TextMatchComparatorFactory.Match> matches = matcher.findMatches(highlight, s);

    // No matches found: the text is returned without markup.
    if (matches == null) {
      return s;
    }

    List<TLcdPair<Integer, Integer>> results = matches.stream().map(m -> new TLcdPair<>(m.getStart(), m.getEnd()))
                                                           .collect(Collectors.toList());

    String result = firstOnly ? HighlightUtil.highlightFirst(results, s) : HighlightUtil.highlightAll(results, s);
    // Removes nobr tags and collapses doubled wrappers, for example "<html><html>x</html></html>"
    // becomes "<html>x</html>".
    return result.replace("<nobr>", "")
                 .replace("</nobr>", "")
                 .replace("<html><html>", "<html>")
                 .replace("</html></html>", "</html>");
  }
}
