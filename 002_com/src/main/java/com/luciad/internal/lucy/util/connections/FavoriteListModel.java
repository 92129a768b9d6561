/*
 * Supplies the completion data for the location search field: a single-column table of Connection
 * rows, sorted by LocationManagerPanel.LOCATION_ORDER, and the renderer that draws them. setFilter
 * rebuilds the table from the locations whose source matches the typed text, refresh lists all
 * locations again, and openService hands a chosen row to the controller. The updatesEnabled flag
 * is only stored here; SearchField turns it off while it sets text programmatically.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.samples.common.completion.CompletionModel;
import com.luciad.internal.samples.common.completion.TextMatchComparatorFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class FavoriteListModel implements CompletionModel {
  private final LocationManagerPanel controller;
  /**
   * This is the caller's list itself, so entries later added to it or removed from it show up on
   * the next refresh or filter.
   */
  private final List<Connection> services;

  private final TextMatchComparatorFactory matcher = new TextMatchComparatorFactory();

  final DefaultTableModel tableModel = new FavoriteTableModel(this, 0, 1);
  private final FavoriteCellRenderer cellRenderer = new FavoriteCellRenderer(new FavoriteIconProvider());

  private boolean updatesEnabled = true;

  FavoriteListModel(LocationManagerPanel controller, List<Connection> allFavoriteLocations) {
    this.controller = controller;
    this.services = allFavoriteLocations;
    fillTable(allFavoriteLocations);
  }

  public TableModel getTableModel() {
    return tableModel;
  }

  public TableCellRenderer getCellRenderer() {
    return cellRenderer;
  }

  private ArrayList<Connection> filterServices(final String aText) {
    ArrayList<Connection> svc = new ArrayList<>();
    for (Connection service : services) {
      if (matcher.matches(aText, getLabel(service))) {
        svc.add(service);
      }
    }
    return svc;
  }

  /**
   * Lists the locations matching the given text, preceded by an entry for the text itself.
   */
  public void setFilter(final String aText) {
    // The highlight is set before the rebuild, so the renderer marks the matched text in every new
    // row.
    cellRenderer.delegate.setHighlight(aText, matcher);

    ArrayList<Connection> svc = filterServices(aText);

    tableModel.setRowCount(0);
    // Non-empty text becomes its own first row, so the user can pick exactly what was typed; for
    // example, typing "abc" lists "abc" first, then the matching locations in sorted order.
    if (!aText.isEmpty()) {
      tableModel.addRow(new Object[]{Connection.forSource(aText)});
    }
    fillTable(svc);
  }

  private void fillTable(List<Connection> services) {
    // Sorting a copy leaves the caller's list, including the shared services list, in its own
    // order.
    List<Connection> sortedServices = new ArrayList<>(services);
    sortedServices.sort(LocationManagerPanel.LOCATION_ORDER);
    for (Connection service : sortedServices) {
      tableModel.addRow(new Object[]{service});
    }
  }

  /**
   * Refreshes the completions, listing all locations again.
   */
  public void refresh() {
    // The previous flag is saved and restored in finally, so a caller's setting survives even if
    // the rebuild throws.
    boolean enable = this.updatesEnabled;
    try {
      setUpdatesEnabled(false);

      tableModel.setRowCount(0);
      fillTable(services);
    } finally {
      setUpdatesEnabled(enable);
    }
  }

  /**
   * Passes the chosen row's Connection to the controller's removeLocation; any value that is not a
   * Connection fails the cast.
   */
  public void openService(Object aDescriptor) {
    controller.removeLocation((Connection) aDescriptor);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isMultiSelect() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public String getLabel(Object aDescriptor) {
    return ((Connection) aDescriptor).getSource();
  }

  public boolean isUpdatesEnabled() {
    return updatesEnabled;
  }

  public void setUpdatesEnabled(boolean aFlag) {
    updatesEnabled = aFlag;
  }

}
