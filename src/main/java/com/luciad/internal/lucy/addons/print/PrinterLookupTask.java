package com.luciad.internal.lucy.addons.print;

import java.awt.print.PrinterJob;

import javax.print.PrintService;

import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;

/**
 * Background task looking up all available printers using code that might
 * take a longer time.
 */
class PrinterLookupTask extends SwingWorker2 {

  final PrintServiceComboBox printerChooser;
  final PrintPreviewBase owner;

  PrinterLookupTask(PrintPreviewBase aOwner, String aName, PrintServiceComboBox aPrinterChooser) {
    super(aName);
    owner = aOwner;
    printerChooser = aPrinterChooser;
  }

  @Override
  public Object construct() {
    // Returns every service that supports printing through PrinterJob. This call can block while
    // printers are discovered.
    return PrinterJob.lookupPrintServices();
  }

  @Override
  public void finished() {
    // The array returned by construct. The cast holds only while that method returns a
    // PrintService array.
    printerChooser.setServices((PrintService[]) get());
  }
}
