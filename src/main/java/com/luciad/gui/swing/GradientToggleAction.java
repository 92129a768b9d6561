/*
 * Toggles a color map's gradient setting by removing its first color when the map is not a
 * gradient and reinserting a saved color at the front otherwise. The removed color is kept in
 * savedColor so toggling back restores it, and updateEnabled mirrors isGradient into the Swing
 * selected state.
 */
package com.luciad.gui.swing;

import com.luciad.gui.TLcdGUIIcon;

import java.awt.Color;
import java.awt.event.ActionEvent;

class GradientToggleAction extends ColorMapAction {
  /**
   * Reinserted as the first color; it holds the customizer's default color until a first color has
   * been removed.
   */
  private Color savedColor = TLcdColorMapCustomizer.DEFAULT_COLOR;

  public GradientToggleAction(TLcdColorMapCustomizer aCustomizer) {
    super(aCustomizer, "Gradient toggle");
    setIcon(new TLcdGUIIcon((short) 142));
    putValue("SwingSelectedKey", Boolean.FALSE);
  }

  private boolean isSelected() {
    Boolean value = (Boolean) getValue("SwingSelectedKey");
    return value != null && value;
  }

  private void toggleGradient() {
    if (!getColorMap().isGradient() && getColorMap().getColorCount() > 0) { // gradient off
      // save the 1st color
      savedColor = getColorMap().getColor(0);
      // remove the 1st color
      getColorMap().removeColor(0);
    } else { // Gradient on
      getColorMap().insertColor(0, savedColor);
    }
  }

  protected void updateEnabled() {
    super.updateEnabled();
    boolean selected = getColorMap() != null && getColorMap().isGradient();
    if (isSelected() != selected) {
      putValue("SwingSelectedKey", selected ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  protected boolean isActionAvailable() {
    // A non-gradient map needs at least two colors, so one remains after the first is removed.
    if (!getColorMap().isGradient()) { // Only enable when switching to gradient
      return getColorMap().getColorCount() > 1;
    } else {
      return true;
    }
  }

  public void actionPerformed(ActionEvent aEvent) {
    toggleGradient();
  }
}
