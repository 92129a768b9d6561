package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.util.TLcyProperties;

/**
 * Supplies the properties of the given print model as print source.
 */
class PrintModelSettingsSource extends PageSetupAction {

  final ALcyPrintContext printModel;
  final PrintPreviewBase owner;

  PrintModelSettingsSource(PrintPreviewBase aOwner, ALcyPrintContext aPrintModel) {
    super();
    owner = aOwner;
    printModel = aPrintModel;
  }

  /**
   * Reads the model's properties on every call, so the action always sees the model's current map.
   */
  @Override
  protected TLcyProperties getPrintProperties() {
    return printModel.getProperties();
  }
}
