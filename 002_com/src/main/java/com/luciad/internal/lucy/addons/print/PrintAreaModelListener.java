/*
 * For events with bit 4 or 8 set, each listed shape's layout view loses the layer's change
 * listener and is then disposed. For events with bit 2 set, each view gets that listener attached.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.lucy.addons.print.PrintLayoutView;

import java.util.Enumeration;

/**
 * Keeps the layer's change listener attached to the print layouts of the print area model.
 */
class PrintAreaModelListener implements ILcdModelListener {
  final PrintPreviewLayer layer;

  PrintAreaModelListener(PrintPreviewLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    if ((aEvent.getCode() & 4) != 0 || (aEvent.getCode() & 8) != 0) {
      Enumeration elements = aEvent.elements();
      while (elements.hasMoreElements()) {
        PrintLayoutView printAddOn = ((PrintAreaShape) elements.nextElement()).getPrintAddOn();
        printAddOn.removeChangeListener(layer.changeListener);
        printAddOn.dispose();
      }
    }
    if ((aEvent.getCode() & 2) != 0) {
      Enumeration elements = aEvent.elements();
      while (elements.hasMoreElements()) {
        PrintLayoutView printAddOn = ((PrintAreaShape) elements.nextElement()).getPrintAddOn();
        // Removing first means a view that is reported again does not end up with a second
        // registration of the same listener.
        printAddOn.removeChangeListener(layer.changeListener);
        printAddOn.addChangeListener(layer.changeListener);
      }
    }
  }
}
