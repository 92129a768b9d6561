/*
 * Wraps a search text field and derives a normalized search string from its text, notifying
 * property listeners on every edit. Each insertion, removal or attribute change in the document,
 * and the factory's callback, recomputes the string, and blank text becomes null.
 */
package com.luciad.internal.lucy.util.connection.gui;

import com.luciad.internal.samples.lucy.widgets.SearchFieldFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Panel showing the search text field.
 */
final class SearchFieldPanel {
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  final JTextComponent searchField;
  /**
   * Null when the text is empty or whitespace, otherwise the untrimmed text.
   */
  private String searchString = null;

  public SearchFieldPanel() {
    searchField = createSearchField();
  }

  public JComponent getComponent() {
    return searchField;
  }

  public String getSearchString() {
    return searchString;
  }

  /**
   * Clearing goes through the document listener, so the string becomes null and listeners are
   * notified.
   */
  public void clearSearch() {
    searchField.setText("");
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  private JTextComponent createSearchField() {
    JTextComponent searchField = SearchFieldFactory.createSearchField(TLcyLang.getString("Search"), null, event -> updateSearchString());
    searchField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent event) {
        updateSearchString();
      }

      @Override
      public void removeUpdate(DocumentEvent event) {
        updateSearchString();
      }

      @Override
      public void changedUpdate(DocumentEvent event) {
        updateSearchString();
      }
    });
    return searchField;
  }

  private void updateSearchString() {
    String old = searchString;
    searchString = searchField.getText();
    if (searchString != null && searchString.trim().isEmpty()) {
      searchString = null;
    }
    // The event is named searchString; listeners read the normalized value through
    // getSearchString, which is, for example, null after typing only spaces.
    fPropertyChangeSupport.firePropertyChange("searchString", old, searchField);
  }
}
