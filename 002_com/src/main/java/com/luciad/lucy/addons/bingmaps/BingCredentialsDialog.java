/*
 * Builds a panel with an info label and a text field prefilled from the user preference, then
 * shows it as an OK/Cancel option dialog. On OK it writes the field text back under the action's
 * preference key. The outcome is reported through the owning action's cancelled flag, which the
 * resolver reads after the call.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

class BingCredentialsDialog  {

  final BingCredentialsAction action;
  private JTextField applicationIdField;

  BingCredentialsDialog(BingCredentialsAction aAction) {
    action = aAction;
  }

  private Component createCredentialsPanel() {
    ALcyProperties prefs = action.addOn.getPreferencesTool().getUserPreferences();
    // Null when no id has been stored yet, which leaves the field empty.
    String oldAppId = prefs.getString(action.prefKey, null);

    Box dialogPanel = Box.createVerticalBox();

    Box appIdPanel = Box.createHorizontalBox();
    appIdPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    appIdPanel.add(Box.createHorizontalStrut(5));
    applicationIdField = new JTextField(oldAppId, 60);
    appIdPanel.add(applicationIdField);

    Box infoPanel = Box.createHorizontalBox();
    infoPanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 10, 10));
    infoPanel.add(new JLabel(Language.getString(
        "<html>Using Bing Maps data requires an ID.<br/> It can be requested from the Bing maps website, please refer to the manual for instructions.</html>")));

    dialogPanel.add(infoPanel);
    dialogPanel.add(appIdPanel);

    return dialogPanel;
  }

  public void showDialog(Component aParentComponent) {
    Component dialogPanel = createCredentialsPanel();
    String title = Language.getString("Bing Maps Credentials");
    final String btnOk = Language.getString("OK");
    final String btnCancel = Language.getString("Cancel");
    // The options are ordered OK then Cancel, so index 0 means OK; OK is also the default choice.
    int result = FileDialogs.getInstance(action.env).showOptionDialog(aParentComponent, dialogPanel, title, new String[]{btnOk, btnCancel}, btnOk);
    if (result == 0) {
      // The text is stored exactly as typed, an empty string included; the resolver treats an
      // empty id as missing.
      action.addOn.getPreferencesTool().getUserPreferences().putString(action.prefKey, applicationIdField.getText());
      action.cancelled = false;
    } else {
      // Any result other than 0 counts as cancelled and leaves the stored preference untouched.
      action.cancelled = true;
    }
  }
}
