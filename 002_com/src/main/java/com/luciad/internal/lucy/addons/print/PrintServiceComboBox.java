/*
 * Lets the user pick a print service and mirrors the printer.printService preference both ways
 * when a store is given. The item listener saves user selections, and the weakly held service
 * listener moves the selection when the preference changes. updateServiceList swaps in a new list
 * while the item listener is detached, so repopulating never writes to the preferences.
 */
package com.luciad.internal.lucy.addons.print;

import javax.print.PrintService;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import com.luciad.lucy.util.PropertyStore;

class PrintServiceComboBox extends JComboBox {

  final PropertyStore preferences;
  private final PrintService defaultService;

  final WeakServiceComboListener serviceListener = new WeakServiceComboListener(this);
  final PrintServiceItemListener itemListener = new PrintServiceItemListener(this);

  public PrintServiceComboBox(PropertyStore preferences, PrintService defaultService) {
    // The only item at first is the default service, until updateServiceList supplies the
    // installed ones.
    super(new PrintService[]{defaultService});
    this.preferences = preferences;
    this.defaultService = defaultService;
    setMaximumRowCount(20);
    // Without a store, no listeners are attached and selections are not saved anywhere.
    if (this.preferences != null) {
      setSelectedItem(PrintUtils.getPrintService2(this.preferences));
      this.preferences.addPropertyChangeListener(PrintUtils.PREFIX + "printer.printService", serviceListener);
      addItemListener(itemListener);
    }
    setRenderer(new PrintServiceCellRenderer(this));
  }

  void updateServiceList(PrintService[] services) {
    removeItemListener(itemListener);
    if (services != null && services.length != 0) {
      // Take the installed print services
      setModel(new DefaultComboBoxModel<PrintService>(services));
      // Order of choice: the stored service or the job's service, then the default service, then
      // the first listed service.
      PrintService printService = PrintUtils.getPrintService2(preferences);
      // Keep the current service or set it to the default
      if (printService != null) {
        setSelectedItem(printService);
      }
      else if (defaultService != null) {
        setSelectedItem(defaultService);
      }
      else {
        // Otherwise take the first one
        setSelectedItem(services[0]);
      }
    }
    else {
      // With no services the model is empty, and setSelectedItem turns the null into the default
      // service.
      setModel(new DefaultComboBoxModel<PrintService>(new PrintService[0]));
      setSelectedItem(null);
    }
    if (preferences != null) {
      addItemListener(itemListener);
    }
  }

  /**
   * Any value that is not a PrintService, null included, is replaced by the default service before
   * selecting. With a null default, nothing ends up selected.
   */
  public void setSelectedItem(Object anObject) {
    Object item = anObject instanceof PrintService ? anObject : defaultService;
    // anything that is not a print service falls back to the default service
    super.setSelectedItem(item);
  }
}
