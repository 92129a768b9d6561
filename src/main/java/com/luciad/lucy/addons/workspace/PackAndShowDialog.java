/*
 * Sizes the loading dialog to its content, centers it and shows it; the loader runs it through
 * invokeAndWait.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;

import javax.swing.JDialog;

class PackAndShowDialog implements Runnable {

  final JDialog dialog;

  PackAndShowDialog(JDialog aDialog) {
    dialog = aDialog;
  }

  @Override
  public void run() {
    dialog.pack();
    TLcdAWTUtil.centerWindow(dialog);
    dialog.setVisible(true);
  }
}
