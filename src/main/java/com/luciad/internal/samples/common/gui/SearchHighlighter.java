/*
 * Turns a text into single-line Swing HTML with some ranges wrapped in emphasis tags. The ranges
 * are either the non-empty matches of a regex pattern or ones the caller passes in. merge sorts
 * them, clips them to the text and joins overlapping and touching ones, and createHtml then walks
 * the text once, escaping each plain and emphasised piece.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds HTML for a text in which given ranges (the parts that match a search) are highlighted.
 */
public final class SearchHighlighter {

  private static final String HIGHLIGHT_COLOR = "#1A5FB4";

  private SearchHighlighter() {
  }

  /**
   * Returns {@code <html><nobr>text</nobr></html>} with the ranges (start inclusive, end exclusive)
   * in bold and in the highlight color.
   */
  /**
   * The text as HTML, with the matches of the pattern highlighted; a null text gives an empty text.
   */
  public static String highlight(Pattern aPattern, String aText) {
    // A null text gives no matches and an empty body, so the result is
    // "<html><nobr></nobr></html>".
    return createHighlightedHtml(matches(aPattern, aText), aText == null ? "" : aText);
  }

  /**
   * Like {@link #highlight(Pattern, String)}, for a selected row: the matches are only bold.
   */
  public static String highlightSelected(Pattern aPattern, String aText) {
    return createSelectedHighlightedHtml(matches(aPattern, aText), aText == null ? "" : aText);
  }

  private static List<TLcdPair<Integer, Integer>> matches(Pattern aPattern, String aText) {
    List<TLcdPair<Integer, Integer>> ranges = new ArrayList<>();
    if (aPattern != null && aText != null) {
      Matcher matcher = aPattern.matcher(aText);
      while (matcher.find()) {
        // Zero-width matches are dropped. For example, "x*" matches empty strings at every
        // position and would otherwise produce empty tag pairs.
        if (matcher.end() > matcher.start()) {
          ranges.add(new TLcdPair<>(matcher.start(), matcher.end()));
        }
      }
    }
    return ranges;
  }

  public static String createHighlightedHtml(List<TLcdPair<Integer, Integer>> aRanges, String aText) {
    return createHtml(aRanges, aText, "<b><font color=\"" + HIGHLIGHT_COLOR + "\">", "</font></b>");
  }

  /**
   * As {@link #createHighlightedHtml}, for a selected row: the ranges are only bold, so they stay
   * readable on the selection color.
   */
  public static String createSelectedHighlightedHtml(List<TLcdPair<Integer, Integer>> aRanges, String aText) {
    return createHtml(aRanges, aText, "<b>", "</b>");
  }

  private static String createHtml(List<TLcdPair<Integer, Integer>> aRanges, String aText, String aStartTag, String aEndTag) {
    // After merge the ranges are sorted, disjoint and inside the text, which the substring calls
    // below rely on.
    List<TLcdPair<Integer, Integer>> ranges = merge(aRanges, aText.length());
    StringBuilder html = new StringBuilder("<html><nobr>");
    int position = 0;
    for (TLcdPair<Integer, Integer> range : ranges) {
      // For the text "a<b" with the range (1, 2) and bold tags, the result is
      // "<html><nobr>a<b>&lt;</b>b</nobr></html>".
      html.append(escape(aText.substring(position, range.getKey())));
      html.append(aStartTag).append(escape(aText.substring(range.getKey(), range.getValue()))).append(aEndTag);
      position = range.getValue();
    }
    html.append(escape(aText.substring(position)));
    return html.append("</nobr></html>").toString();
  }

  /**
   * Sorts the ranges, clips them to the text and joins overlapping ones.
   */
  private static List<TLcdPair<Integer, Integer>> merge(List<TLcdPair<Integer, Integer>> aRanges, int aLength) {
    List<TLcdPair<Integer, Integer>> sorted = new ArrayList<>(aRanges);
    // Sorting by start alone is enough, because the end of the running range is extended with max
    // below.
    sorted.sort(Comparator.comparing(TLcdPair::getKey));
    List<TLcdPair<Integer, Integer>> result = new ArrayList<>();
    int start = -1;
    int end = -1;
    for (TLcdPair<Integer, Integer> range : sorted) {
      // Clipping: with length 5, the range (-2, 9) becomes (0, 5), and (7, 3) becomes the empty
      // (5, 5).
      int rangeStart = Math.max(0, Math.min(aLength, range.getKey()));
      int rangeEnd = Math.max(rangeStart, Math.min(aLength, range.getValue()));
      // Touching ranges are joined as well: (2, 5) and (5, 8) become (2, 8).
      if (start >= 0 && rangeStart <= end) {
        end = Math.max(end, rangeEnd);
      } else {
        // Empty ranges, including clipped ones, are never emitted.
        if (start >= 0 && end > start) {
          result.add(new TLcdPair<>(start, end));
        }
        start = rangeStart;
        end = rangeEnd;
      }
    }
    if (start >= 0 && end > start) {
      result.add(new TLcdPair<>(start, end));
    }
    return result;
  }

  private static String escape(String aText) {
    // The ampersand is replaced first, so the ampersands of the entities added afterwards are not
    // escaped a second time.
    return aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
