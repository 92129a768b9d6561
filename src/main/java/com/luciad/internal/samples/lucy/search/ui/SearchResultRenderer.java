/*
 * Table cell renderer for the search result list that delegates each result to the cell renderer
 * of the service that produced it, and sets the row height that service asks for. Cells that do
 * not hold a SearchResult fall back to a plain DefaultTableCellRenderer.
 */
package com.luciad.internal.samples.lucy.search.ui;

import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.internal.samples.lucy.search.SearchService;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders each result of the result list with the cell renderer of its own search service, in a row
 * as high as that service asks.
 */
final class SearchResultRenderer implements TableCellRenderer {

  private final TableCellRenderer emptyRenderer = new DefaultTableCellRenderer();

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    // Non-result values, such as null or a placeholder text, are drawn by the default renderer.
    if (!(aValue instanceof SearchResult)) {
      return emptyRenderer.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRow, aColumn);
    }
    SearchService service = ((SearchResult) aValue).getSearchService();
    // The height is only set when it differs, because setRowHeight makes the table revalidate and
    // repaint, and rendering would then trigger itself again.
    if (aTable.getRowHeight(aRow) != service.getRowHeight()) {
      aTable.setRowHeight(aRow, service.getRowHeight());
    }
    return service.getCellRenderer().getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRow, aColumn);
  }
}
