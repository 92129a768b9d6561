package com.luciad.internal.samples.lucy.search.ui;

import com.luciad.internal.samples.lucy.search.SearchItem;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for the search results that delegates to the renderer of the owning category.
 *
 * @see com.luciad.internal.samples.lucy.search.SearchCategory#getCellRenderer()
 */
final class ResultCellRenderer implements TableCellRenderer {

  @Override
  public final Component getTableCellRendererComponent(JTable aJTable, Object aValue,
                                                       boolean aIsSelected, boolean aHasFocus,
                                                       int aRow, int aColumn) {
    // Delegate the rendering of the SearchItem to the owning category.
    SearchItem item = (SearchItem) aValue;
    // Each category supplies the actual renderer, so rows from different categories can look
    // different.
    Component result = item.getCategory().getCellRenderer().getTableCellRendererComponent(aJTable, aValue, aIsSelected, aHasFocus, aRow, aColumn);
    if (result == null) {
      // Fall back to a plain label.
      result = createFallbackLabel(item);
    }
    // Set the row height for this renderer.
    if (aJTable.getRowHeight(aRow) != result.getPreferredSize().height) {
      aJTable.setRowHeight(aRow, result.getPreferredSize().height);
    }
    // Paint the component with the selection.
    if (aIsSelected) {
      result.setBackground(aJTable.getSelectionBackground());
    } else {
      result.setBackground(aJTable.getBackground());
    }
    return result;
  }

  /**
   * Creates the default fallback label.
   */
  private JLabel createFallbackLabel(SearchItem aItem) {
    JLabel result = new JLabel();
    result.setText(aItem == null ? "" : aItem.getResult().toString());
    result.setHorizontalAlignment(SwingConstants.LEFT);
    return result;
  }

}
