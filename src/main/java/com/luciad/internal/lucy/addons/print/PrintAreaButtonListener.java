package com.luciad.internal.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;

import com.luciad.lucy.util.TLcyProperties;

/**
 * Manages enabling and disabling of the zoom buttons based on the property values in
 * the print properties. A button is enabled in pages mode or when not snapping
 * to full pages.
 */
class PrintAreaButtonListener implements PropertyChangeListener {

  private WeakReference<JButton> buttonRef = null;

  public PrintAreaButtonListener(JButton aButton) {
    buttonRef = new WeakReference<JButton>(aButton);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    JButton button = buttonRef.get();
    TLcyProperties properties = (TLcyProperties) aEvent.getSource();
    // Only the registration for the key that fired is removed. The registration for the other key
    // goes when that key next fires.
    if (button == null) {
      properties.removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      // The key prefix is recomputed from the current choice on every event.
      String dynRef = "TLcyPrintAddOn.printingArea." +
                      properties.getString("TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents") + ".";
      // Same rule as in addActionButton: enabled in PAGES mode or when snapping is off. Missing
      // keys count as PAGES.
      button.setEnabled("PAGES".equals(properties.getString(dynRef + "scaleOrPages", "PAGES"))
                            || !properties.getBoolean(dynRef + "snapToFullPagesSelected", true));
    }
  }
}
