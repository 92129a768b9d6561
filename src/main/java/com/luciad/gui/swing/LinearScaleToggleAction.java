/*
 * Flips the customizer's linear-scale setting and shows it as the action's Swing selected state. A
 * listener on the customizer's "linearScale" property calls updateEnabled, which copies
 * isLinearScale into "SwingSelectedKey", so the toggle also follows changes made elsewhere.
 */
package com.luciad.gui.swing;

import com.luciad.gui.TLcdImageIcon;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LinearScaleToggleAction extends ColorMapAction {
  public LinearScaleToggleAction(TLcdColorMapCustomizer aCustomizer) {
    super(aCustomizer, "Linear scale toggle");
    TLcdImageIcon icon = new TLcdImageIcon("images/icons/axis_scale_16.png");
    setIcon(icon);
    // Starts unselected; updateEnabled replaces it with the customizer's actual setting.
    putValue("SwingSelectedKey", Boolean.FALSE);
    aCustomizer.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("linearScale".equals(aEvent.getPropertyName())) {
          updateEnabled();
        }
      }
    });
  }

  private boolean isSelected() {
    Boolean value = (Boolean) getValue("SwingSelectedKey");
    return value != null && value;
  }

  protected void updateEnabled() {
    super.updateEnabled();
    boolean selected = getCustomizer().isLinearScale();
    if (isSelected() != selected) {
      putValue("SwingSelectedKey", selected ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  protected boolean isActionAvailable() {
    return true;
  }

  public void actionPerformed(ActionEvent aEvent) {
    // Only the customizer is changed here; the selected state follows through the "linearScale"
    // listener when the customizer reports that property.
    getCustomizer().setLinearScale(!getCustomizer().isLinearScale());
  }
}
