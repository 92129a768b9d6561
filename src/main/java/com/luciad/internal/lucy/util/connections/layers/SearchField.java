/*
 * Wraps a search text field made by SearchFieldFactory. Both the field's action and every document
 * edit call fireSearchChanged. That method recomputes the stored search string and notifies
 * "searchString" property listeners.
 */
package com.luciad.internal.lucy.util.connections.layers;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import com.luciad.internal.samples.lucy.widgets.SearchFieldFactory;
import com.luciad.lucy.util.language.Language;

/**
 * Implements the style and behaviour expected by the layer chooser for a search field.
 */
final class SearchField {

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  final JTextComponent textField;

  /**
   * Null whenever the field is empty or holds only whitespace.
   */
  private String searchString = null;

  public SearchField() {
    this.textField = createTextField();
  }

  public JComponent getComponent() {
    return textField;
  }

  public String getSearchString() {
    return searchString;
  }

  /**
   * Clearing a non-empty field raises a document remove event, so listeners are notified and the
   * search string becomes null.
   */
  public void clear() {
    this.textField.setText("");
  }

  public void addPropertyChangeListener(PropertyChangeListener searchListener) {
    changeSupport.addPropertyChangeListener(searchListener);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener searchListener) {
    changeSupport.addPropertyChangeListener(propertyName, searchListener);
  }

  private JTextComponent createTextField() {
    JTextComponent searchField = SearchFieldFactory.createSearchField(
        Language.getString("Search"),
        null,
        action -> fireSearchChanged()
    );

    searchField.getDocument().addDocumentListener(new SearchFieldListener(this));

    return searchField;
  }

  final void fireSearchChanged() {
    String oldSearchString = searchString;
    searchString = this.textField.getText();
    // Example: "  " becomes null, while " wms " is kept as is, untrimmed.
    if (searchString != null && searchString.trim().isEmpty()) {
      searchString = null;
    }

    // The new value is the text component, not the string, so the event is fired on every call;
    // listeners read the text from getSearchString.
    changeSupport.firePropertyChange("searchString", oldSearchString, textField);
  }

}
