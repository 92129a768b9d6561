/*
 * Builds a search text field driven by a SearchManager and attaches an auto-complete popup to it.
 * Each input change starts a search. The popup shows the manager's results table model through a
 * SearchResultRenderer. Picking a row calls selectResult, the field's cancel action calls
 * cancelSearch, and closing the popup calls popupClosed. The popup treats every result object as a
 * SearchResult.
 */
package com.luciad.internal.samples.lucy.search.ui;

import com.luciad.internal.samples.common.search.AutoCompletePopup;
import com.luciad.internal.samples.lucy.search.SearchManager;
import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.internal.samples.lucy.widgets.SearchFieldFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Factory for search component.
 */
public final class SearchComponentFactory {

  /**
   * Passed to AutoCompletePopup.install as the maximum number of results the popup shows.
   */
  static final int maxPopupResults = 750;

  /**
   * Not instantiable; use the static factory method.
   */
  private SearchComponentFactory() {
  }

  public static JComponent createSearchComponent(final SearchManager aSearchManager, final String aDefaultSearchText) {
    ActionListener cancelActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
        aSearchManager.cancelSearch();
      }
    };
    JTextComponent searchComponent = SearchFieldFactory.createSearchField(aDefaultSearchText, aSearchManager, cancelActionListener);
    AutoCompletePopup aPopup = AutoCompletePopup.install(searchComponent, new AutoCompletePopup.AutoCompleteCallbacks() {
          @Override
          public TableModel getResultsModel() {
            return aSearchManager.getResultsTableModel();
          }

          @Override
          public TableCellRenderer createResultRenderer() {
            return new SearchResultRenderer();
          }

          @Override
          public void userInputChanged(String aUserInput) {
            aSearchManager.search(aUserInput);
          }

          @Override
          public void resultSelected(Object aResult) {
            // The cast throws ClassCastException if the results model holds anything other than
            // SearchResult objects.
            aSearchManager.selectResult((SearchResult) aResult);
          }

          @Override
          public String getResultText(Object aResult) {
            return (((SearchResult) aResult).getDisplayName());
          }

          @Override
          public boolean isAutoCompleteEnabled() {
            // Completion is on, but the first result is not selected automatically.
            return true;
          }

          @Override
          public boolean isSelectFirstResultEnabled() {
            return false;
          }
        }, maxPopupResults
    );
    aPopup.setSizeFactor(2.0);
    aPopup.setCloseAction(aSearchManager::popupClosed);
    return searchComponent;
  }
}
