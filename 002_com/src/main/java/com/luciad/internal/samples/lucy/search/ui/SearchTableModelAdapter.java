/*
 * Forwards each popup request to the SearchController. Filter text goes to queryChanged, the
 * picked row goes to selectItem, and the rows come from the controller's result model, so the
 * popup shows whatever the controller last stored there.
 */
package com.luciad.internal.samples.lucy.search.ui;

import com.luciad.internal.samples.common.search.SuggestionProvider;
import com.luciad.internal.samples.lucy.search.SearchController;
import com.luciad.internal.samples.lucy.search.SearchItem;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Adapts a {@link com.luciad.internal.samples.lucy.search.SearchController} to be used as a {@link SuggestionProvider} by the
 * {@link com.luciad.internal.samples.common.search.SuggestionPopup} component.
 */
class SearchTableModelAdapter implements SuggestionProvider {

  final SearchController controller;

  SearchTableModelAdapter(SearchController aController) {
    controller = aController;
  }

  @Override
  public TableModel getTableModel() {
    return controller.getResultModel();
  }

  @Override
  public TableCellRenderer getCellRenderer() {
    // A new renderer is created on every call; it keeps no state and only delegates to each item's
    // category.
    return new ResultCellRenderer();
  }

  @Override
  public void setFilter(String aFilter) {
    controller.queryChanged(aFilter);
  }

  @Override
  public void select(Object aSelectedElement) {
    // Elements must be SearchItem instances; any other type fails with ClassCastException.
    controller.selectItem((SearchItem) aSelectedElement);
  }

  @Override
  public String getText(Object aSelectedElement) {
    return ((SearchItem) aSelectedElement).getDisplayText();
  }

  @Override
  public boolean isAutoComplete() {
    return true;
  }

  @Override
  public boolean isMultiSelection() {
    return false;
  }

}
