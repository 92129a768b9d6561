/*
 * Adapts the "labeled" layer property toggle to three abstract hooks, where subclasses decide how
 * to read the flag, write it and test whether a layer can be labeled. The isLabeled2, setLabeled2
 * and canBeLabeled methods only forward to those hooks.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.gui.action.LayerPropertyToggleAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;

/**
 * Toggles the "labeled" property of layers.
 */
public abstract class LabelToggleAction extends LayerPropertyToggleAction {

  private static String toggleDescription = "Toggle layer labeled";

  public LabelToggleAction(ILcdTreeLayered layerContainer) {
    // Binds the toggle to the property name "labeled", with the "label" icon from the icon
    // factory.
    super(layerContainer, "labeled", TLcdIconFactory.create("label"));
    setShortDescription(toggleDescription);
  }

  protected boolean isLabeled2(ILcdLayer layer) {
    return readLabeled(layer);
  }

  protected void setLabeled2(boolean labeled, ILcdLayer layer) {
    writeLabeled(labeled, layer);
  }

  protected boolean canBeLabeled(ILcdLayer layer) {
    return checkLabelable(layer);
  }

  protected abstract boolean readLabeled(ILcdLayer layer);

  protected abstract void writeLabeled(boolean labeled, ILcdLayer layer);

  protected abstract boolean checkLabelable(ILcdLayer layer);
}
