/*
 * Renders a table cell as the text of its value, plus an optional icon. The ranges SearchMatcher
 * finds for the current search text are passed to SearchHighlighter. One DefaultTableCellRenderer
 * is configured and returned for every cell, so each call must set everything it changes,
 * including the icon. setSearchText is called before the cells of a new search are painted.
 */
package com.luciad.internal.samples.common.search;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.gui.SearchHighlighter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.TLcdPair;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the results of a search in a table: each result with its icon (from the icon provider)
 * and its text, in which the parts that match the current search text are highlighted.
 */
public class SearchResultRenderer implements TableCellRenderer {

  private final ILcdObjectIconProvider iconProvider;
  private final DefaultTableCellRenderer delegate = new DefaultTableCellRenderer();
  /**
   * Empty until setSearchText is called, which leaves highlighting off.
   */
  private String searchText = "";
  private SearchMatcher matcher = new SearchMatcher();

  public SearchResultRenderer(ILcdObjectIconProvider aIconProvider) {
    iconProvider = aIconProvider;
  }

  /**
   * Sets the search text whose matches are highlighted, and the matcher that finds them.
   */
  public void setSearchText(String aSearchText, SearchMatcher aMatcher) {
    // A null text or matcher is replaced, so the render method never sees null in either field.
    searchText = aSearchText != null ? aSearchText : "";
    matcher = aMatcher != null ? aMatcher : new SearchMatcher();
  }

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected, boolean aHasFocus, int aRow, int aColumn) {
    String text = aValue != null ? aValue.toString() : "";
    // An empty search text gives no highlighting. A text that does not match gives null and is
    // drawn unchanged.
    List<TLcdDimensionInterval<Integer>> matches = searchText.isEmpty() ? null : matcher.findMatches(searchText, text);
    String display = text;
    // An empty list comes from a search text of only whitespace; that text is also drawn
    // unchanged.
    if (matches != null && !matches.isEmpty()) {
      List<TLcdPair<Integer, Integer>> ranges = new ArrayList<>();
      for (TLcdDimensionInterval<Integer> match : matches) {
        // Each pair is a start index and an exclusive end index in the text.
        ranges.add(new TLcdPair<>(match.getMin(), match.getMax()));
      }
      // Selected rows use the selected variant of the highlighting.
      display = aSelected ? SearchHighlighter.createSelectedHighlightedHtml(ranges, text) : SearchHighlighter.createHighlightedHtml(ranges, text);
    }
    // Focus is passed as false, so the cell never gets the focus border.
    delegate.getTableCellRendererComponent(aTable, display, aSelected, false, aRow, aColumn);
    ILcdIcon icon = iconProvider != null && aValue != null && iconProvider.canGetIcon(aValue) ? iconProvider.getIcon(aValue) : null;
    // Set to null when there is no icon, since the shared delegate still holds the previous cell's
    // icon.
    delegate.setIcon(icon != null ? new TLcdSWIcon(icon) : null);
    return delegate;
  }
}
