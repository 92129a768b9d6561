/*
 * Builds a search field whose typed text filters a set of strings into a table model, shown by an
 * auto-complete popup, and reports the string the user picks. The panel owns the text field and
 * one SearchComponent; the constructor installs the popup on both, and the popup calls back into
 * the component. Each change of input makes the component rebuild its one-column result model from
 * the matching strings, sorted by SearchMatcher's comparator. Choosing a result goes through
 * resultSelected to the subclass's selectDisplayName.
 */
package com.luciad.internal.samples.common.search;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A search field over a list of strings: typing shows the strings that match (see
 * {@link SearchMatcher}) in a popup below the field, best matches first; choosing one calls
 * {@link #selectDisplayName}.
 */
public abstract class SearchPanel extends JPanel {

  private final JTextField fSearchField = new JTextField(15);
  private final SearchComponent fSearchComponent = new SearchComponent();
  private final AutoCompletePopup fPopup;

  protected SearchPanel() {
    super(new BorderLayout());
    add(fSearchField, BorderLayout.CENTER);
    // The field and the component are created by the field initializers, so both exist before the
    // popup is installed on them.
    fPopup = AutoCompletePopup.install(fSearchField, fSearchComponent);
  }

  /**
   * Called with the string the user chose.
   */
  protected abstract void selectDisplayName(String aValue);

  public SearchComponent getSearchComponent() {
    return fSearchComponent;
  }

  public JTextField getSearchField() {
    return fSearchField;
  }

  /**
   * Sets the strings that the user searches in.
   */
  public void setSearchStrings(String[] aSearchStrings) {
    // The array is copied, so later changes to the caller's array do not change the searched
    // strings. Rerunning the match against the current field text keeps an already built result
    // list in step with the new strings.
    fSearchComponent.fItems = aSearchStrings.clone();
    fSearchComponent.userInputChanged(fSearchField.getText());
  }

  /**
   * Sets the width of the list of matches relative to the width of the search field.
   */
  public void setListWidthFactor(double aListWidthFactor) {
    fPopup.setSizeFactor(aListWidthFactor);
  }

  /**
   * Sets the hint that the search field shows as its tool tip.
   */
  public void setSearchHint(String aSearchHint) {
    fSearchField.setToolTipText(aSearchHint);
  }

  @Override
  public void setFont(Font aFont) {
    super.setFont(aFont);
    // JPanel's constructor can call setFont while installing its look-and-feel defaults, before
    // fSearchField is assigned.
    if (fSearchField != null) {
      fSearchField.setFont(aFont);
    }
  }

  /**
   * The strings searched in, and the list of those that match the search field's text.
   */
  public final class SearchComponent implements AutoCompletePopup.AutoCompleteCallbacks {

    private String[] fItems = new String[0];
    private final DefaultTableModel fMatches = new DefaultTableModel(0, 1);
    /**
     * No icon provider is given, so result rows show no icons.
     */
    private final SearchResultRenderer fRenderer = new SearchResultRenderer(null);
    private final SearchMatcher fMatcher = new SearchMatcher();
    private Font fListFont;

    private SearchComponent() {
    }

    /**
     * The strings searched in.
     */
    public String[] getItems() {
      // Returns a copy, so callers cannot change the searched strings through it.
      return fItems.clone();
    }

    public void setListFont(Font aFont) {
      fListFont = aFont;
    }

    @Override
    public TableModel getResultsModel() {
      return fMatches;
    }

    @Override
    public TableCellRenderer createResultRenderer() {
      // Every cell is drawn by the one shared fRenderer.
      return (aTable, aValue, aSelected, aHasFocus, aRow, aColumn) -> {
        java.awt.Component component = fRenderer.getTableCellRendererComponent(aTable, aValue, aSelected, aHasFocus, aRow, aColumn);
        // Applied after the delegate has configured the component, so it replaces the font the
        // table renderer gave it.
        if (fListFont != null) {
          component.setFont(fListFont);
        }
        return component;
      };
    }

    @Override
    public void userInputChanged(String aUserInput) {
      // The renderer gets the new text first, so rows drawn from the rebuilt model highlight the
      // current words.
      fRenderer.setSearchText(aUserInput, fMatcher);
      List<String> matches = new ArrayList<>();
      // A blank input gives no results at all, although SearchMatcher would match every string for
      // it.
      if (aUserInput != null && !aUserInput.trim().isEmpty()) {
        for (String item : fItems) {
          if (fMatcher.matches(aUserInput, item)) {
            matches.add(item);
          }
        }
        // All collected strings match, so the comparator orders them by where the first word
        // occurs and then alphabetically: for "port", Portland comes before Airport.
        matches.sort(fMatcher.createComparator(aUserInput));
      }
      // Clears all rows first, then adds each match as a one-cell row.
      fMatches.setRowCount(0);
      for (String match : matches) {
        fMatches.addRow(new Object[]{match});
      }
    }

    @Override
    public void resultSelected(Object aResult) {
      // The model's rows hold only strings, so the cast holds for values taken from it.
      selectDisplayName((String) aResult);
    }

    @Override
    public String getResultText(Object aResult) {
      return (String) aResult;
    }

    @Override
    public boolean isAutoCompleteEnabled() {
      return true;
    }

    @Override
    public boolean isSelectFirstResultEnabled() {
      return true;
    }
  }
}
