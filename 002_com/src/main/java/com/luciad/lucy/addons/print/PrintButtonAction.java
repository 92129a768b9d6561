/*
 * Prints the preview page: the dialog's page panel is scaled back to paper size, then given with
 * the page format and printer job to the shared print action.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdIconFactory;

import java.awt.event.ActionEvent;

/**
 * Action that performs the printing of the PrintDialog
 */
class PrintButtonAction extends BaseAction {

  final PrintDialog printDialog;


  public PrintButtonAction(PrintDialog printDialog) {
    this.printDialog = printDialog;
    putValue("Name", "Print");
    setIcon(TLcdIconFactory.create("print"));
    printDialog.printAction.setShowPrintDialog(false);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Scaling must come before printing; disposing ends the modal dialog, so it can then restore
    // the layer scale ranges.
    printDialog.scaleComponentTree(printDialog.pagePanel);
    printDialog.printAction.setComponent(printDialog.pagePanel);
    printDialog.printAction.setPageFormat(printDialog.pageFormat);
    printDialog.printAction.setPrinterJob(printDialog.printerJob);
    printDialog.printAction.actionPerformed(e);
    printDialog.dialog.dispose();
  }
}
