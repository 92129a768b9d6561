package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.util.PropertyMap;

/**
 * Supplies the properties of the given print model as print source.
 */
class PrintModelSettingsSource extends PageSetupAction {

  final PrintViewBase printModel;
  final AbstractPrintPanels owner;

  PrintModelSettingsSource(AbstractPrintPanels aOwner, PrintViewBase aPrintModel) {
    super();
    owner = aOwner;
    printModel = aPrintModel;
  }

  /**
   * Reads the model's properties on every call, so the action always sees the model's current map.
   */
  @Override
  protected PropertyMap getPrintSource() {
    return printModel.getProperties();
  }
}
