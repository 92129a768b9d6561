package com.luciad.internal.lucy.addons.modelreference;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.luciad.lucy.util.language.Language;

/**
 * {@link ListCellRenderer} that is able to render a non existing list element. This non existing element acts as a
 * "selected reference description, e.g selected file used to load the currently selected reference".
 */
class ReferenceListCellRenderer extends DefaultListCellRenderer {

  /**
   * The pattern is built once, when the class loads, from the localized text at that time.
   */
  private static final MessageFormat messageFormat = new MessageFormat(Language.getString("Read from file: {0}"));

  private final ListCellRenderer delegate;
  private final AbstractReferenceChooser source;

  public ReferenceListCellRenderer(ListCellRenderer aDelegate, AbstractReferenceChooser aSource) {
    delegate = aDelegate;
    source = aSource;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // a non existing element at index -1
    if (value == null && index == -1) {
      JLabel comp = new JLabel();
      Object originalSelection = source.getSelectedElement();
      if (originalSelection != null) {
        // The selected element's text goes through Language before it fills the pattern. With
        // nothing selected the label stays empty.
        comp.setText(messageFormat.format(new Object[]{Language.getString(originalSelection.toString())}));
      }
      return comp;
    } else {
      // Every other cell goes to the delegate, including a null value at a real index.
      return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
