package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.print.PrintService;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combobox containing the available print services. Updates the given property object
 * when the selection changes.
 */
class PrintServiceComboBox extends JComboBox {

  private final TLcyProperties printProperties;
  private final PrintService defaultService;

  /**
   * The listener refers to this combo box weakly, so the long-lived properties object does not
   * keep the combo box alive.
   */
  private final ServiceChangeListener serviceChangeListener = new ServiceChangeListener(this);
  private final SelectionListener selectionListener = new SelectionListener();

  /**
   * Constructor that sets the correct print service property and registers
   * property change listeners on the given lucy properties object
   */
  public PrintServiceComboBox(TLcyProperties aPrintProperties, PrintService aDefaultService) {
    // The initial model holds only the default service, which may be null. The renderer shows a
    // null entry as "No printers installed."
    super(new PrintService[]{aDefaultService});

    printProperties = aPrintProperties;
    defaultService = aDefaultService;

    this.setMaximumRowCount(20);

    if (printProperties != null) {
      // The initial selection is made before the item listener is added, so it is not written back
      // to the properties.
      setSelectedItem(PrintSupport.getPrintService(printProperties));
      printProperties.addPropertyChangeListener(PrintSupport.ADD_ON_PREFIX + "printer.printService", serviceChangeListener);
      addItemListener(selectionListener);
    }

    setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A null entry stands for an empty printer list and shows a translated message.
        setText(value != null ? ((PrintService) value).getName() : TLcyLang.getString("No printers installed."));
        return this;
      }
    });
  }

  /**
   * Sets the print services. This will remove the previous model.
   *
   * @param aServices the services to assign to the combobox. Assigning null or an array with a length of
   *                  <code>0</code> will leave the combo-box with an empty model.
   */
  void setServices(PrintService[] aServices) {
    // The listener is detached while the model is replaced. Otherwise the model swap and
    // reselection would store a service in the properties.
    removeItemListener(selectionListener);

    if ((aServices == null) || (aServices.length == 0)) {
      setModel(new DefaultComboBoxModel(new PrintService[0]));
      // Through the override below, null actually selects defaultService.
      setSelectedItem(null);
    } else {
      setModel(new DefaultComboBoxModel(aServices));
      PrintService selected_printer = PrintSupport.getPrintService(printProperties);
      // Selection falls back from the stored or job service, to the default service, to the first
      // available service.
      setSelectedItem(selected_printer != null ?
                      selected_printer :
                      (defaultService != null ?
                       defaultService :
                       aServices[0]));
    }

    if (printProperties != null) {
      addItemListener(selectionListener);
    }
  }

  /**
   * Sets the selected item. This method delegates to the super implementation after a type check.
   *
   * @param aObject the object in the combo box to be selected. If the object is not a <code>PrintService</code>, the default
   *                print service will be selected.
   */
  public void setSelectedItem(Object aObject) {
    // Null or any non-PrintService selects defaultService, which may itself be null.
    super.setSelectedItem(aObject instanceof PrintService ? aObject : defaultService);
  }

  /**
   * Calls the setPrintService-command on the print service property object.
   */
  private class SelectionListener implements ItemListener {
    public void itemStateChanged(ItemEvent aEvent) {
      // JComboBox sends DESELECTED for the old item before SELECTED for the new one, so only
      // SELECTED is handled. The service listener is detached around the update so this change
      // does not come back into the combo box.
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        //Do not listen to the changed print service property with the print
        //service change listener
        printProperties.removePropertyChangeListener(PrintSupport.ADD_ON_PREFIX + "printer.printService", serviceChangeListener);

        //Make sure to set the printservice from the source object
        //This also re-initializes the print part of the context if necessary
        PrintSupport.setPrintService(printProperties, (PrintService) aEvent.getItem());

        //Listen to service changes again
        printProperties.addPropertyChangeListener(PrintSupport.ADD_ON_PREFIX + "printer.printService", serviceChangeListener);
      }
    }
  }

  /**
   * Listens for changes in the print service of the given property object.
   */
  private static class ServiceChangeListener implements PropertyChangeListener {

    private WeakReference<PrintServiceComboBox> componentRef = null;

    public ServiceChangeListener(PrintServiceComboBox aObject) {
      componentRef = new WeakReference<PrintServiceComboBox>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      PrintServiceComboBox object = componentRef.get();
      // The listener is removed under the same property name it was added with.
      if (object == null) {
        TLcyProperties source = (TLcyProperties) aEvent.getSource();
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The selection listener is detached so that mirroring the property into the combo box
        // does not call setPrintService again.
        object.removeItemListener(object.selectionListener);
        object.setSelectedItem(aEvent.getNewValue());
        object.addItemListener(object.selectionListener);
      }
    }
  }
}
