package com.luciad.internal.lucy.addons.print;

import java.awt.print.PrinterJob;

import javax.print.PrintService;

import com.luciad.internal.lucy.ui.popup.selection.BackgroundTask;

/**
 * Background task looking up all available printers using code that might
 * take a longer time.
 */
class PrinterLookupTask extends BackgroundTask {

  final PrintServiceComboBox printerChooser;
  final AbstractPrintPanels owner;

  PrinterLookupTask(AbstractPrintPanels aOwner, String aName, PrintServiceComboBox aPrinterChooser) {
    super(aName);
    owner = aOwner;
    printerChooser = aPrinterChooser;
  }

  @Override
  public Object doInBackground() {
    // Returns every service that supports printing through PrinterJob. This call can block while
    // printers are discovered.
    return PrinterJob.lookupPrintServices();
  }

  @Override
  public void done() {
    // The array returned by doInBackground. The cast holds only while that method returns a
    // PrintService array.
    printerChooser.updateServiceList((PrintService[]) getValue());
  }
}
