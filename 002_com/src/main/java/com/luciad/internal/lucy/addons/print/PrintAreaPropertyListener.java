/*
 * Forwards changes of the shared settings into one print area's add-on settings. It skips the
 * print area choice key and any "TLcyPrintAddOn.printingArea." key that is not under
 * "TLcyPrintAddOn.printingArea.printArea".
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.PropertyMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class PrintAreaPropertyListener implements PropertyChangeListener {
  /**
   * Weak so the shape can be collected; the next event then unregisters this listener.
   */
  private WeakReference<PrintAreaShape> elementRef = null;
  private final PropertyMap settings;

  public PrintAreaPropertyListener(PrintAreaShape aElement, PropertyMap settings) {
    elementRef = new WeakReference<PrintAreaShape>(aElement);
    this.settings = settings;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    PrintAreaShape element = elementRef.get();
    // The equals test is needed because "…printAreaChoice" starts with "…printingArea.printArea"
    // and would otherwise pass the prefix check.
    if (element == null) {
      ((PropertyMap) evt.getSource()).removePropertyChangeListener(this);
    } else if (evt.getPropertyName().equals("TLcyPrintAddOn.printingArea.printAreaChoice") ||
               evt.getPropertyName().startsWith("TLcyPrintAddOn.printingArea.") &&
               !evt.getPropertyName().startsWith("TLcyPrintAddOn.printingArea.printArea")) {
      // Ignore settings that should not be propagated
    } else {
      PrintPreviewLayer.forwardPropertyChange(settings, this, evt);
    }
  }
}
