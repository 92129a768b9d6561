/*
 * Builds and shows a modal dialog with an explanatory label and a text field pre-filled with the
 * stored subscription key. Choosing OK stores the field's text in the user preferences under the
 * action's preference key and clears the action's cancelled flag. Any other result sets the flag
 * and leaves the preferences unchanged. show must build the content before opening the dialog,
 * because keyField is only created there.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

class CredentialsDialog {

  /**
   * Created in createDialogContent and read after the dialog closes; it is null until show has
   * run.
   */
  private JTextField keyField;

  final CredentialsAction action;

  CredentialsDialog(CredentialsAction aAction) {
    action = aAction;
  }

  private Component createDialogContent() {
    // Reads the same user preference that a confirmed dialog writes, so the field shows the last
    // saved key.
    String key = action.addOn.getPreferencesTool().getUserPreferences().getString(action.preferenceKey, null);

    Box dialogContent = Box.createVerticalBox();
    Box keyBox = Box.createHorizontalBox();
    keyBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    keyBox.add(Box.createHorizontalStrut(5));
    // A null key leaves the field empty. The 60 sets the field's preferred width in columns; it
    // does not limit the key's length.
    keyField = new JTextField(key, 60);
    keyBox.add(keyField);

    Box headerBox = Box.createHorizontalBox();
    headerBox.setBorder(BorderFactory.createEmptyBorder(20, 15, 10, 10));
    headerBox.add(new JLabel(
        TLcyLang.getString("<html>Using Azure Maps data requires a subscription key.<br/> It can be requested from the Azure maps website, please refer to the manual for instructions.</html>")));
    dialogContent.add(headerBox);
    dialogContent.add(keyBox);
    return dialogContent;
  }

  public void show(Component parent) {
    Component dialogContent = createDialogContent();
    String title = TLcyLang.getString("Azure Maps Credentials");

    String okString = TLcyLang.getString("OK");
    String cancelString = TLcyLang.getString("Cancel");
    int result = TLinUserDialog.getSharedInstance(action.lucyEnv).showModalDialog(parent,
                                                                          dialogContent,
                                                                          title,
                                                                          new String[]{okString, cancelString},
                                                                          okString);
    // Index 0 is the OK entry in the options array; every other result is treated as cancel.
    if (result == 0) {
      // The text is stored as typed, even when empty; DataSourceProvider later treats an empty key
      // as missing and shows an error.
      action.addOn.getPreferencesTool().getUserPreferences().putString(action.preferenceKey, keyField.getText());
      action.cancelled = false;
    } else {
      action.cancelled = true;
    }
  }
}
