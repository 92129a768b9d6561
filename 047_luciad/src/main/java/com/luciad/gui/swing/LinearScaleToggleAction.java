/*
 * Flips the holder's linear-scale flag. The listener registered in the constructor calls
 * updateEnabled on each linearScale property change, which copies the flag into the selected
 * state, so the toggle also follows changes made elsewhere.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.luciad.gui.Icons;

/**
 * Action for switching the linear scale on and off.
 */
class LinearScaleToggleAction extends ColorMapAction {

  public LinearScaleToggleAction(ColorMapHolder model) {
    super(model, "Linear scale toggle");
    setIcon(Icons.getIconFromUri("axis_scale"));
    putValue(Action.SELECTED_KEY, Boolean.FALSE);
    model.addPropertyChangeListener(new LinearScalePropertyListener(this));
  }

  private boolean isSelected() {
    final Boolean selected = (Boolean)getValue(Action.SELECTED_KEY);
    return selected != null && selected.booleanValue();
  }

  @Override
  protected void updateEnabled() {
    super.updateEnabled();
    boolean isLinearScale = getModel().isLinearScale();
    // SELECTED_KEY is written only when it differs, so no redundant property change is fired.
    if (isSelected() != isLinearScale) {
      putValue(Action.SELECTED_KEY, isLinearScale ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  @Override
  protected boolean isAvailable() {
    return true;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    getModel().setLinearScale(!getModel().isLinearScale());
  }

}
