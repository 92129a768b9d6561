/*
 * Base class for actions that expose an altitude exaggeration value through a SliderControl. The
 * constructor binds the control to its model, toolbar representations are built by the control,
 * and invoking the action opens the control's slider dialog.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.ALcdAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Superclass of actions which manage altitude exaggeration.
 */
public abstract class ExaggerationAction<View> extends ALcdAction implements com.luciad.lucy.gui.H {
  protected static final String TITLE = com.luciad.lucy.util.language.TLcyLang.getString("Set altitude exaggeration factor");
  public static final double MAX_FACTOR = 20;
  public static final double MIN_FACTOR = 1;
  private final SliderControl<View> control;

  protected ExaggerationAction(View model, SliderControl<View> control) {
    this.control = control;
    // setModel attaches the control's listeners to the model and pushes the model's current value
    // into any sliders already created.
    this.control.setModel(model);
  }

  @Override
  public Component customizeRepresentation(Component cmp, com.luciad.gui.ILcdAction action, com.luciad.lucy.gui.z actionBar) {
    return control.createSliderComponent(cmp, action, actionBar, isEnabled());
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    control.showDialog(actionEvent);
  }
}
