/*
 * Runs the deferred part of DefinePrintAreaAction on the event queue. When no print service is
 * found it stops with a warning dialog. Otherwise it installs the controller through the action
 * and turns on the selection editor for the action's map.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddOn;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;

class DefinePrintAreaTask implements Runnable {

  final ActionEvent event;
  final DefinePrintAreaAction owner;

  DefinePrintAreaTask(DefinePrintAreaAction aAction, ActionEvent aEvent) {
    owner = aAction;
    event = aEvent;
  }

  @Override
  public void run() {
    
    if (PrintUtils.getPrintService2(owner.getPrintProperties()) == null) {
      FileDialogs.getInstance(owner.fLucyEnv)
          .showWarning(TLcdAWTUtil.findParentFrame(event.getSource()), Language.getString("Could not initialize printing because:") +
                                            '\n' +
                                            Language.getString("No printers are installed."));
      // Returning here skips superActionPerformed, so the print area controller is not installed.
      return;
    }
    
    owner.superActionPerformed(event);

    TLcySelectionEditorAddOn addon =
        owner.fLucyEnv.getAddonOfType(TLcySelectionEditorAddOn.class);
    if (addon != null) {
      addon.setSelectionEditorActive(true, owner.mapComponent);
    } else {
      DefinePrintAreaAction.sLogger.warn("TLcyDefinePrintAreaAction: Could not activate selection editor on map["+ owner.mapComponent +"]");
    }
  }

}
