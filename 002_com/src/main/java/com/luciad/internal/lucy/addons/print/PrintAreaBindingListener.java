/*
 * Keeps each print area shape's add-on settings and the shared settings in two-way sync. For an
 * event with bit 2 set, each listed shape's add-on settings first receive a copy of the shared
 * settings. Then a pair of listeners is registered: one forwards shared changes into the add-on
 * and the other forwards add-on changes back. For an event with bit 4 or 8 set, each listed
 * shape's pair is unregistered and dropped from both maps.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.PropertyMap;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;
import java.util.HashMap;

class PrintAreaBindingListener implements ILcdModelListener {
  private final PropertyMap settings;
  /**
   * Listeners registered on the shared settings, keyed by shape so the exact instance can be found
   * and removed later.
   */
  private final HashMap<PrintAreaShape, PrintAreaPropertyListener> propertyListeners = new HashMap<PrintAreaShape, PrintAreaPropertyListener>();
  /**
   * Listeners registered on each shape's add-on settings, keyed the same way.
   */
  private final HashMap<PrintAreaShape, PrintAddOnPropertyListener> settingsListeners = new HashMap<PrintAreaShape, PrintAddOnPropertyListener>();

  public PrintAreaBindingListener(PropertyMap settings) {
    this.settings = settings;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent printAreaModel) {
    // Removal runs before the bit 2 branch, so an event with both bits set ends with a fresh pair
    // registered.
    if ((printAreaModel.getCode() & 4) != 0 || (printAreaModel.getCode() & 8) != 0) {
      Enumeration enumeration = printAreaModel.elements();
      while (enumeration.hasMoreElements()) {
        PrintAreaShape printAreaShape = (PrintAreaShape) enumeration.nextElement();
        PrintAreaPropertyListener propertyListener = propertyListeners.remove(printAreaShape);
        PrintAddOnPropertyListener settingsListener = settingsListeners.remove(printAreaShape);
        settings.removePropertyChangeListener(propertyListener);
        printAreaShape.getPrintAddOn().getSettings().removePropertyChangeListener(settingsListener);
      }
    }
    if ((printAreaModel.getCode() & 2) != 0) {
      Enumeration enumeration = printAreaModel.elements();
      while (enumeration.hasMoreElements()) {
        PrintAreaShape printAreaShape = (PrintAreaShape) enumeration.nextElement();
        // The copy runs before either listener is added, so it is not forwarded back into the
        // shared settings.
        PropertyMap.copyProperties(printAreaShape.getPrintAddOn().getSettings(), settings);
        PrintAreaPropertyListener propertyListener = new PrintAreaPropertyListener(printAreaShape, printAreaShape.getPrintAddOn().getSettings());
        PrintAddOnPropertyListener settingsListener = new PrintAddOnPropertyListener(printAreaShape, settings);
        settings.addPropertyChangeListener(propertyListener);
        printAreaShape.getPrintAddOn().getSettings().addPropertyChangeListener(settingsListener);
        propertyListeners.put(printAreaShape, propertyListener);
        settingsListeners.put(printAreaShape, settingsListener);
      }
    }
  }
}
