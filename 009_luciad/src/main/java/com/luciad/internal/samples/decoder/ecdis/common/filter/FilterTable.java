/*
 * A JTable that hides rows not containing a case-insensitive literal search text and highlights
 * the first match in each rendered cell. One shared Matcher serves both the row filter, which
 * keeps a row when any column's string value contains a match, and prepareRenderer, which wraps
 * the matched part in HTML font tags. The search field from createSearchField pushes each document
 * change through setFilterText to setPattern, which replaces the matcher and refreshes the sorter.
 * Header clicks cycle the sort order of the clicked column.
 */
package com.luciad.internal.samples.decoder.ecdis.common.filter;

import com.luciad.internal.samples.common.Colors;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

public class FilterTable extends JTable {

  private final String highlightOpenTag;
  private final String plainOpenTag;
  private Matcher matcher;
  private boolean initialized;

  public FilterTable() {
    setAutoCreateRowSorter(false);

    // Masking with 0xFFFFFF drops the alpha bits so only the RGB part goes into the HTML color
    // attribute.
    String fg = Integer.toHexString(Colors.getForegroundColor().getRGB() & 0xFFFFFF);
    String bg = Integer.toHexString(Colors.getHighlightColor().getRGB() & 0xFFFFFF);

    highlightOpenTag = String.format("<font color=#%s style='background-color:#%s;'>", fg, bg);
    plainOpenTag = String.format("<font color=#%s>", fg);

    // An empty literal pattern finds a zero-length match in every string, so all rows pass the
    // filter until a search text is set.
    clearFilter();

    //disable reordering of the columns
    JTableHeader tableHeader = getTableHeader();
    // Keeping the column order fixed keeps the index the sort listener reads from the header
    // position aligned with the sorter's columns.
    tableHeader.setReorderingAllowed(false);

    TriStateSortListener.install(this);
  }

  public JComponent createSearchField() {
    final JTextField searchBox = new SearchField();
    searchBox.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent event) {
        updateFilter();
      }

      public void removeUpdate(DocumentEvent event) {
        updateFilter();
      }

      public void changedUpdate(DocumentEvent event) {
        updateFilter();
      }

      private void updateFilter() {
        setFilterText(searchBox.getText());
      }
    });

    return searchBox;
  }

  public void setFilterText(String filter) {
    // LITERAL makes regex characters in user input match as typed, so "a.b" matches only "a.b",
    // and any typed text compiles without error.
    setPattern(Pattern.compile(filter, Pattern.CASE_INSENSITIVE | Pattern.LITERAL));
  }

  public void setPattern(Pattern pattern) {
    // The matcher starts on empty input; the row filter and the renderer each reset it to their
    // own string before use.
    matcher = pattern.matcher("");
    refreshFilter();
  }

  @Override
  public void setModel(TableModel dataModel) {
    super.setModel(dataModel);
    // Clearing the flag makes refreshFilter build a fresh TableRowSorter for the new model;
    // setting it afterwards makes later pattern changes only fire a data change.
    initialized = false;
    refreshFilter();
    initialized = true;
  }

  private void refreshFilter() {
    TableModel tableModel = getModel();
    //initialized is false while a new model is being set (also from the JTable's constructor)
    //in that case, create a new rowsorter for the model
    if (!initialized) {
      TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tableModel);
      sorter.setRowFilter(new RegexRowFilter());
      setRowSorter(sorter);
    } else if (tableModel instanceof AbstractTableModel) {
      //if there is already a rowsorter, call dataChanged. The row sorter automatically
      //uses the new filter
      ((AbstractTableModel) tableModel).fireTableDataChanged();
    }
  }

  public void clearFilter() {
    setFilterText("");
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    //we need to highlight the results by changing the text in the component
    //returned by the renderer
    Component component = super.prepareRenderer(renderer, row, column);
    highlightComponent(component);
    return component;
  }

  private void highlightComponent(Component component) {
    if (component instanceof JLabel) {
      JLabel label = (JLabel) component;
      label.setText(highlightText(label.getText()));
    } else if (component instanceof JTextComponent) {
      JTextComponent tc = (JTextComponent) component;
      tc.setText(highlightText(tc.getText()));
    }
  }

  private String highlightText(String content) {
    matcher.reset(content);
    // Without the empty-pattern check, the zero-length match at index 0 would wrap every cell in
    // HTML with an empty highlight.
    if (!matcher.find() || matcher.pattern().pattern().isEmpty()) {
      return content;
    }

    //highlight the content
    String start = content.substring(0, matcher.start());
    String highlight = content.substring(matcher.start(), matcher.end());
    String end = content.substring(matcher.end(), content.length());

    return "<html>" + plainOpenTag + start + "</font>" +
           highlightOpenTag + highlight + "</font>" +
           plainOpenTag + end + "</font></html>";
  }

  private class RegexRowFilter extends RowFilter<Object, Object> {
    public boolean include(Entry<?, ?> entry) {
      int amountOfColumns = entry.getValueCount();
      // A row is included on the first column whose string value contains a match and excluded
      // when no column does.
      for (int i = 0; i < amountOfColumns; i++) {
        String stringValue = entry.getStringValue(i);
        matcher.reset(stringValue);
        if (matcher.find()) {
          return true;
        }
      }
      return false;
    }
  }

  private final static class TriStateSortListener extends MouseAdapter {

    /**
     * One counter is shared by all columns, so clicking a different column continues the cycle
     * rather than restarting at ascending.
     */
    private int clickCount;
    private JTable table;

    public static void install(JTable table) {
      TriStateSortListener triStateRowSortListener = new TriStateSortListener(table);
      JTableHeader tableHeader = table.getTableHeader();
      tableHeader.addMouseListener(triStateRowSortListener);
    }

    private TriStateSortListener(JTable table) {
      this.table = table;
    }

    public void mouseClicked(MouseEvent e) {
      // determine what column we are ordering by
      TableColumnModel columns = table.getColumnModel();
      int columnIdx = columns.getColumnIndexAtX(e.getX());

      // determine which order to sort by
      List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
      // SortOrder.values() is ASCENDING, DESCENDING, UNSORTED, so clicks 1, 2, 3 give ascending,
      // descending, unsorted, and the fourth starts over.
      SortOrder order = SortOrder.values()[clickCount % 3];

      // add the order definition
      sortKeys.add(new RowSorter.SortKey(columnIdx, order));

      // apply to the sorter
      table.getRowSorter().setSortKeys(sortKeys);

      // increment counter for next time
      clickCount += 1;
    }
  }
}
