/*
 * Copies each property change of a print area's add-on settings into the shared settings through
 * PrintPreviewLayer.forwardPropertyChange.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.PropertyMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class PrintAddOnPropertyListener implements PropertyChangeListener {
  /**
   * Held weakly so this listener does not keep the shape alive; after the shape is collected, the
   * next event unregisters the listener from its source.
   */
  private WeakReference<PrintAreaShape> elementRef = null;
  private final PropertyMap settings;

  public PrintAddOnPropertyListener(PrintAreaShape aElement, PropertyMap settings) {
    elementRef = new WeakReference<PrintAreaShape>(aElement);
    this.settings = settings;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    PrintAreaShape element = elementRef.get();
    if (element == null) {
      ((PropertyMap) evt.getSource()).removePropertyChangeListener(this);
    } else {
      PrintPreviewLayer.forwardPropertyChange(settings, this, evt);
    }
  }
}
