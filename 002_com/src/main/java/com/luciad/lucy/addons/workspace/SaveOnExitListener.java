/*
 * Gives the user a chance to save the workspace when the environment sends an event with ID 2; the
 * addon registers it only when saveWorkspaceOnExit is on. Throwing EnvException is how it
 * interrupts the exit, and the callback given to promptAndSave resumes it through event.runAction
 * once an asynchronous save ends.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.util.EnvException;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Window;

class SaveOnExitListener implements ILcyLucyEnvListener {

  final TLcyWorkspaceAddon addon;

  SaveOnExitListener(TLcyWorkspaceAddon aAddon) {
    addon = aAddon;
  }

  @Override
  public void lucyEnvStatusChanged(LucyEvent event) throws EnvException {
    if (event.getID() == 2) {

      ComponentHost host = addon.getLucyEnv().getMainMenuBar();
      // Without a main menu bar the save prompt gets a null parent window.
      Window parent = host == null ? null : TLcdAWTUtil.findParentWindow(host.getComponent());

      boolean canceled = event.hasAction();
      SaveResult result = addon.saveWorkspaceAction.promptAndSave(parent, canceled, () -> {
        LoggerFactory.getLogger(getClass()).info("Workspace saved, resuming closing");
        event.runAction();
      });
      if (result == SaveResult.CANCELED_OR_ERROR || result == SaveResult.ASYNC_SAVE) {
        //Interrupt the exit when saving failed, was canceled or continues asynchronously.
        //An asynchronous save resumes closing through the callback above.
        throw new EnvException(result.toString().toLowerCase());
      }
    }
  }
}
