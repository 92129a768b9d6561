/*
 * Switches the color map between two modes by removing its first color or putting it back. The
 * selected state mirrors hasColorForEachLevel and is copied over in updateEnabled whenever it
 * differs.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.luciad.gui.Icons;

/**
 * Action for switching gradient on and off.
 */
class GradientToggleAction extends ColorMapAction {

  /**
   * Holds the color removed by the last toggle so the next toggle can restore it; before any
   * removal it is the holder's default.
   */
  private Color savedColor = ColorMapHolder.DEFAULT_COLOR;

  public GradientToggleAction(ColorMapHolder model) {
    super(model, "Gradient toggle");
    setIcon(Icons.getIconFromUri("gradient"));
    putValue(Action.SELECTED_KEY, Boolean.FALSE);
  }

  private boolean isSelected() {
    final Boolean selected = (Boolean)getValue(Action.SELECTED_KEY);
    return selected != null && selected.booleanValue();
  }

  private void toggleGradient() {
    // A map with a color for each level, or one with no colors, gets the saved color back at index
    // 0; any other map gives up color 0.
    if (getColorMap().hasColorForEachLevel() || getColorMap().getColorCount() <= 0) { // Cancel gradient
      getColorMap().insertColor(0, savedColor);
    } else { // Set gradient
      savedColor = getColorMap().getColor(0);
      getColorMap().removeColor(0);
    }
  }

  @Override
  protected void updateEnabled() {
    super.updateEnabled();
    boolean gradient = getColorMap() != null && getColorMap().hasColorForEachLevel();
    if (isSelected() != gradient) {
      putValue(Action.SELECTED_KEY, gradient ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  @Override
  protected boolean isAvailable() {
    if (!getColorMap().hasColorForEachLevel()) {
      // Without a color for each level, at least two colors are needed, so a removal still leaves
      // one.
      return getColorMap().getColorCount() > 1;
    } else {
      return true;
    }
  }

  public void actionPerformed(ActionEvent actionEvent) {
    toggleGradient();
  }

}
