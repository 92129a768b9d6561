/*
 * Updates the shared print area choice from model events. Bit 4 or 8 sets "viewExtents", and bit 2
 * sets "printArea" only while the owning layer is visible.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.PropertyMap;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

class PrintAreaChoiceUpdater implements ILcdModelListener {
  final PrintPreviewLayer owner;

  public PrintAreaChoiceUpdater(PrintPreviewLayer owner, PropertyMap settings) {
    this.owner = owner;
    // Writes into the owner's field, so constructing this replaces the settings map that the layer
    // reads.
    owner.settings = settings;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent printAreaModel) {
    if ((printAreaModel.getCode() & 4) != 0 || (printAreaModel.getCode() & 8) != 0) {
      owner.settings.putString("TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents");
    }
    if ((printAreaModel.getCode() & 2) != 0 && owner.isVisible()) {
      owner.settings.putString("TLcyPrintAddOn.printingArea.printAreaChoice", "printArea");
    }
  }
}
