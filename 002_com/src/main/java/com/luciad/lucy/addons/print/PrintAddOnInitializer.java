package com.luciad.lucy.addons.print;

/**
 * <p>Installs the print delegate on the print add-on.</p>
 *
 */
class PrintAddOnInitializer implements Runnable {

  final TLcyPrintAddOn printAddOn;

  PrintAddOnInitializer(TLcyPrintAddOn aAddOn) {
    printAddOn = aAddOn;
  }

  @Override
  public void run() {
    // install the print delegate
    printAddOn.printComponentDelegate = new PrintDialog();
  }
}
