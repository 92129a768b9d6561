/*
 * Picks the search field to build from the platform: a SwingX SearchField with busy-icon support,
 * or, on macOS with a second version part of 10 or more, a plain JTextField configured through
 * client properties.
 */
package com.luciad.internal.samples.lucy.widgets;

import com.luciad.internal.samples.common.VersionParser;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.StatusSource;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXSearchField;

/**
 * Creates search components that can be associated with a {@link StatusSource} object
 * to show a progress icon during search operations.
 */
public final class SearchFieldFactory {

  public static JTextComponent createSearchField(String aPrompt, StatusSource aStatusSource, ActionListener aCancelListener) {
    // The status source is used only in this branch; the plain field shows no busy icon.
    if (!TLcdSystemPropertiesUtil.isMacOS() || getOsMajorVersion() < 10) {
      SearchField searchField = new SearchField(aPrompt, aStatusSource);
      searchField.setLayoutStyle(JXSearchField.LayoutStyle.MAC);
      if (aCancelListener != null) {
        searchField.getCancelButton().addActionListener(aCancelListener);
      }
      return searchField;
    } else {
      return createPlainSearchField(aCancelListener);
    }
  }

  private static JTextField createPlainSearchField(ActionListener aCancelListener) {
    JTextField searchField = new JTextField();
    searchField.putClientProperty("JTextField.variant", "search");
    if (aCancelListener != null) {
      searchField.putClientProperty("JTextField.Search.CancelAction", aCancelListener);
    }
    searchField.setColumns(15);

    return searchField;
  }

  static int getOsMajorVersion() {
    List<Integer> parts = VersionParser.getOsVersion();
    // Returns the second version part, for example 15 from [10, 15, 7]; with fewer than two parts
    // it returns 0, which sends macOS to the SwingX field.
    return parts.size() >= 2 ? parts.get(1) : 0;
  }
}
