/*
 * Renders each completion row by wrapping the delegate's component in a shared panel, adding a
 * Favorites or History header above the row where a section starts. One panel and one header panel
 * are reused for every cell, so each call clears and rebuilds them before returning. Rows whose
 * content, header included, is taller than the table's row height have that row enlarged.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.samples.common.completion.CompletionCellRenderer;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Displays a location in the completion list, with a section header above the first favorite
 * and above the first history item.
 */
class FavoriteCellRenderer implements TableCellRenderer {
  /**
   * Reused for every row and returned as the renderer component, with the optional header at the
   * top and the delegate's component in the center.
   */
  private final JPanel panel = new JPanel(new BorderLayout());
  private final JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  final CompletionCellRenderer delegate;

  private final JLabel favoritesLabel = new JLabel(Language.getString("Favorites"));
  private final JLabel historyLabel = new JLabel(Language.getString("History"));

  public FavoriteCellRenderer(ILcdObjectIconProvider aCompletionIconProvider) {
    delegate = new CompletionCellRenderer(aCompletionIconProvider);
    panel.setOpaque(false);
    headerPanel.setOpaque(false);
    headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
  }

  /**
   * The header copies the panel's background so the two blend; the label depends on whether the
   * item that opens the section is a favorite.
   */
  private void addSectionHeader(boolean aIsFavorites) {
    headerPanel.add(aIsFavorites ? favoritesLabel : historyLabel);
    headerPanel.setBackground(panel.getBackground());
    panel.add(headerPanel, BorderLayout.NORTH);
  }

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected,
                                                 boolean aHasFocus, int aRow, int aColumn) {
    Connection value = ((Connection) aValue);

    Component component = delegate.getTableCellRendererComponent(
        aTable, aValue, aIsSelected, aHasFocus, aRow, aColumn
    );

    // Both panels still hold the previous row's content, so without clearing them headers and
    // components would pile up.
    panel.removeAll();
    headerPanel.removeAll();

    // Row 0 always gets a header: Favorites if it is a favorite, History otherwise.
    if (aRow == 0) {
      addSectionHeader(value.isFavorite());
    } else {
      // Example: for rows favorite, favorite, plain, headers go on row 0 (Favorites) and row 2
      // (History); a plain row that follows another plain row gets none.
      Connection previousLocation = (Connection) aTable.getModel().getValueAt(aRow - 1, aColumn);
      //add header if previous item is a favorite location and this item is not a favorite location
      if (previousLocation.isFavorite() && !value.isFavorite()) {
        addSectionHeader(value.isFavorite());
      }
    }
    panel.add(component, BorderLayout.CENTER);

    // Componenten hebben vaak ook een hoogte nodig, aanpassen wanneer nodig
    if (aTable.getRowHeight(aRow) < panel.getPreferredSize().height) {
      // Rows are only grown here, never shrunk, so a row keeps its larger height after it loses
      // its header.
      aTable.setRowHeight(aRow, panel.getPreferredSize().height);
    }

    return panel;
  }
}
