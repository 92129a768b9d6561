/*
 * Removes the level at the selected arrow index together with the color at the same index. The
 * action is enabled only while an arrow is selected and more than one level remains.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;

import com.luciad.gui.Icons;

class RemoveLevelAction extends ColorMapAction {
  public RemoveLevelAction(ColorMapHolder model) {
    super(model, "Remove selected level");
    setIcon(Icons.getIconFromUri("remove_item"));

    getModel().getColorMapSetting().addPropertyChangeListener(new RemoveLevelListener(this));
  }

  @Override
  protected boolean isAvailable() {
    return getModel().getColorMapSetting().getSelectedArrowIndex() != -1 && getColorMap().getLevelCount() > 1;
  }

  public void actionPerformed(ActionEvent evt) {
    int i = getModel().getColorMapSetting().getSelectedArrowIndex();
    // Repeats the availability check because actionPerformed can be invoked directly, whatever the
    // enabled state.
    if (i == -1 || getColorMap().getLevelCount() <= 1) {
      return;
    }

    getColorMap().removeLevel(i);
    getColorMap().removeColor(i);
  }
}
