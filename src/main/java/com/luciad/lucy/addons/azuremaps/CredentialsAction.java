/*
 * Action that opens the subscription key dialog. The dialog is parented to the frame of the active
 * map component or, when there is none, to the frame found from the event. The dialog writes its
 * outcome into the cancelled flag, which callers read through isCancelled once actionPerformed
 * returns.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

class CredentialsAction extends ALcdAction {

  final ILcyLucyEnv lucyEnv;
  final String preferenceKey;
  final TLcyAzureMapsAddOn addOn;

  /**
   * Written by CredentialsDialog.show when the dialog closes; it stays false until a dialog has
   * been shown.
   */
  boolean cancelled;

  public CredentialsAction(ILcyLucyEnv aLucyEnv, String aPreferenceKey, TLcyAzureMapsAddOn aAddOn) {
    super("AzureCredentialsAction");
    lucyEnv = aLucyEnv;
    preferenceKey = aPreferenceKey;
    addOn = aAddOn;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Frame frame = null;
    Component component = lucyEnv.getCombinedMapManager().getActiveMapComponent() != null ?
                          lucyEnv.getCombinedMapManager().getActiveMapComponent().getComponent() : null;
    if (component != null) {
      frame = TLcdAWTUtil.findParentFrame(component);
    }
    if (frame == null) {
      frame = TLcdAWTUtil.findParentFrame(e);
    }
    new CredentialsDialog(this).show(frame);
  }
}
