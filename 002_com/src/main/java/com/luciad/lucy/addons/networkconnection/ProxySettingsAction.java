/*
 * Opens a fresh proxy settings editor each time it runs, bound to the add-on's live settings. The
 * test URL comes from the preferences, and applied changes are reported to the application's undo
 * manager.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;

/**
 * An action that shows a modal panel to configure the proxy settings.
 */
class ProxySettingsAction extends ALcdAction {
  final TLcyNetworkConnectionAddOn addOn;

  ProxySettingsAction(TLcyNetworkConnectionAddOn aAddOn) {
    super(Language.getString("Proxy settings..."));
    addOn = aAddOn;
    // The action ID is the add-on's short prefix followed by settingsAction.
    putValue("LuciadMapActionID", addOn.getShortPrefix() + "settingsAction");
  }

  public void actionPerformed(ActionEvent e) {
    String testURL = addOn.getPreferences().getString(
        addOn.getShortPrefix() + "defaultTestURL", "http://www.proxytest.example/");
    ProxySettingsPanel editor = new ProxySettingsPanel(addOn.logger, addOn.getLucyEnv(), testURL);

    editor.setObject(addOn.proxySettings);

    // Applied changes reach the undo manager through this listener, so they can be undone there.
    editor.addUndoableListener(addOn.getLucyEnv().getUndoManager());

    editor.showDialog(TLcdAWTUtil.findParentFrame(e));
  }
}
