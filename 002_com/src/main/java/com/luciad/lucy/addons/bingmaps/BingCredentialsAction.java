/*
 * Opens the Bing credentials dialog over the application's frame and remembers whether the user
 * cancelled it, so a caller such as the resolver can check isCancelled right after actionPerformed
 * returns.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

class BingCredentialsAction extends ALcdAction {

  final ILcyLucyEnv env;
  final String prefKey;
  final TLcyBingMapsAddOn addOn;
  /**
   * Written by the dialog each time it is shown; false only when the OK choice was made.
   */
  boolean cancelled;

  public BingCredentialsAction(ILcyLucyEnv aEnv, String aPreferencesKey, TLcyBingMapsAddOn aAddOn) {
    super("BingCredentialsAction");
    env = aEnv;
    prefKey = aPreferencesKey;
    addOn = aAddOn;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Prefers the frame around the application pane and falls back to the frame of the event
    // source when the pane gives none.
    Frame frame = null;
    Component comp = env.getUserInterfaceManager().getApplicationPane().getComponent();
    if (comp != null) {
      frame = TLcdAWTUtil.findParentFrame(comp);
    }
    if (frame == null) {
      frame = TLcdAWTUtil.findParentFrame(evt);
    }
    new BingCredentialsDialog(this).showDialog(frame);
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
