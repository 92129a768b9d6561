/*
 * Dialog-backed action that lets the user enter a Bing Maps key, pre-filled from the user
 * preferences entry named by the given key and written back to that entry when OK is chosen. The
 * outcome of the last dialog is kept in a flag. Because the dialog is modal, a caller that invokes
 * actionPerformed directly can read isCancelled right after it returns to learn whether a new key
 * was stored.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks for bing maps credentials.
 */
class CredentialsAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Name of the user preference entry that the dialog reads to fill in the field and overwrites
   * when OK is chosen.
   */
  private final String preferencesKey;
  private final TLcyBingMapsAddOn bingMapsAddOn;

  /**
   * Starts false by Java default, so isCancelled reports false until a dialog has been dismissed.
   * Each showDialog call overwrites it.
   */
  private boolean cancelled;

  public CredentialsAction(ILcyLucyEnv aLucyEnv, String aBingMapsUserPreferencesKey, TLcyBingMapsAddOn aBingMapsAddOn) {
    super("BingCredentialsAction");
    fLucyEnv = aLucyEnv;
    preferencesKey = aBingMapsUserPreferencesKey;
    bingMapsAddOn = aBingMapsAddOn;
  }

  /**
   * The parent frame comes from the active map component when there is one. Otherwise it comes
   * from the event, and it may still be null when passed to the dialog.
   */
  public void actionPerformed(ActionEvent e) {
    Frame parent = null;
    Component component = fLucyEnv.getCombinedMapManager().getActiveMapComponent() != null ?
                          fLucyEnv.getCombinedMapManager().getActiveMapComponent().getComponent() : null;
    if ( component != null ) {
      parent = TLcdAWTUtil.findParentFrame( component );
    }
    // Fallback for when no map is active or the map component sits in no frame.
    if (parent == null) {
      parent = TLcdAWTUtil.findParentFrame( e );
    }
    new CredentialsDialog().showDialog(parent);
  }


  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * A new instance is created on each action, so keyField always refers to the field of the dialog
   * currently shown.
   */
  private class CredentialsDialog {

    private JTextField keyField;

    private Component createCredentialsPanel() {
      ALcyProperties userPreferences = bingMapsAddOn.getPreferencesTool().getUserPreferences();
      // Null when nothing is stored yet, which gives an empty text field.
      String bing_key = userPreferences.getString(preferencesKey, null);

      Box credentialsDialog = Box.createVerticalBox();
      Box credentials = Box.createHorizontalBox();
      credentials.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
      credentials.add(Box.createHorizontalStrut(5));
      // The 60 columns only set the preferred width; longer keys can still be typed.
      keyField = new JTextField(bing_key, 60);
      credentials.add(keyField);

      Box credentialsInfo = Box.createHorizontalBox();
      credentialsInfo.setBorder(BorderFactory.createEmptyBorder(20, 15, 10, 10));
      JLabel textField = new JLabel(TLcyLang.getString("<html>Using Bing Maps data requires an ID.<br/> It can be requested from the Bing maps website, please refer to the manual for instructions.</html>"));
      credentialsInfo.add(textField);
      // Boxes are stacked in add order, so the explanation appears above the key field.
      credentialsDialog.add(credentialsInfo);
      credentialsDialog.add(credentials);
      
      return credentialsDialog;
    }

    public void showDialog(Component aParent) {
      Component content = createCredentialsPanel();
      String title = TLcyLang.getString("Bing Maps Credentials");
      String ok = TLcyLang.getString("OK");
      String cancel = TLcyLang.getString("Cancel");
      // show modal dialog with those buttons and with "OK" as the default
      int result = TLinUserDialog.getSharedInstance(fLucyEnv).showModalDialog(
          aParent, content, title, new String[]{ok, cancel}, ok);
      // 0 is the index of the first button in the array, "OK". Any other result counts as cancel
      // and leaves the preferences unchanged.
      if (result == 0) {
        ALcyProperties userPreferences = bingMapsAddOn.getPreferencesTool().getUserPreferences();
        // The text is stored as typed, even when empty. DataSourceFactory treats an empty value as
        // no key.
        userPreferences.putString(preferencesKey, keyField.getText());
        cancelled = false;
      } else {
        cancelled = true;
      }
    }
  }
}
