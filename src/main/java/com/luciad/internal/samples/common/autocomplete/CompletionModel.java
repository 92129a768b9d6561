package com.luciad.internal.samples.common.autocomplete;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * AutoCompletion rely on a "model" to populate
 * the completion list and provide supplementary information
 * about the items in the list. This "model" is used by
 * both {@link AutoCompleter} and {@link CompletionTable}.
 * <p>
 * A completion table model represents, as a table,
 * a list of objects that match the current filtering text.
 * The type of the objects can be anything; e.g., strings, integers,
 * geometries, etc.
 */
public interface CompletionModel {

  /**
   * Returns the {@link TableModel} that contains the list of completions.
   *
   * @return the table model containing the list of completions.
   */
  TableModel getModel();

  /**
   * Returns the cell renderer to use for rendering items in the completion table.
   * <p>
   * This method must never return null.
   *
   * @return the renderer to use for rendering items in the completion table.
   */
  TableCellRenderer getCellRenderer();

  /**
   * Filters the data contained in this completion model, based on the text provided.
   *
   * @param aSearchText the text used to filter the completion model.
   */
  void search(String aSearchText);

  /**
   * Called to set a selected value when an item from the completion list
   * is selected.
   *
   * @param aValue the user selection.
   */
  void setValue(Object aValue);

  /**
   * Converts the given value to a string. This method is used to find out the text that
   * corresponds to the given value, e.g., to set in the completer's text field.
   *
   * @param aValue value to convert to a string.
   * @return the text string that corresponds to the given value.
   */
  String toDisplayText(Object aValue);

  /**
   * Indicates whether the completer popup is allowed to be shown.
   * Optimally this property is consulted anytime an action causes the popup to appear.
   * In particular a popup should not be shown based on actions (e.g., selecting
   * an item) if this method returns false.
   *
   * @return whether the completer popup can be shown.
   */
  boolean isPopupAllowed();

  /**
   * Determines whether text components bound to objects
   * using this model should be reset to empty strings
   * instead of showing the display text when a value is selected.
   *
   * @return True if the text field should be reset to an empty string when a value is selected,
   * false if it should show the display text of that value.
   */
  boolean isBlankWhenEmpty();
}
