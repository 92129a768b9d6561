package com.luciad.internal.samples.lucy.search.ui;

import com.luciad.internal.samples.common.search.SuggestionPopup;
import com.luciad.internal.samples.lucy.widgets.SearchFieldFactory;
import com.luciad.internal.samples.lucy.search.SearchController;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Static helper; createSearchField is its only entry point.
 */
public final class SearchFieldBuilder {

  /**
   * The delay between the last character entered in the search field and the triggering of the search.
   */
  static final int SEARCH_DELAY_MS = 750;

  private SearchFieldBuilder() {
    // Hide the constructor.
  }

  /**
   * Creates a search field with the given prompt text. See {@link SuggestionPopup}.
   *
   * @param aController the {@code SearchController} that handles the search queries.
   * @param aPrompt     The prompt text of the search field.
   */
  public static JComponent createSearchField(SearchController aController, String aPrompt) {
    // An action event on the field runs performSearch. The popup below reports typed text through
    // the adapter once typing pauses for SEARCH_DELAY_MS.
    JTextComponent sf = SearchFieldFactory.createSearchField(aPrompt, aController, new SearchActionListener(aController));
    SuggestionPopup popup = SuggestionPopup.install(sf, new SearchTableModelAdapter(aController), SEARCH_DELAY_MS);
    popup.setWidthFactor(2.0);
    // Closing the popup cancels any running search in the controller.
    popup.setCloseAction(aController::cancelSearch);
    return sf;
  }

}
