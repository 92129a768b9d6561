package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;

/**
 * Action that toggles whether a layer is labeled. Subclasses define how the labeled state
 * of a layer is read and written, and whether it can be toggled.
 */
public abstract class TreeLayerAction extends AbstractLayerPropertyAction implements ILcyActiveSettable {

  /**
   * Shown as the tooltip of this toggle.
   */
  private static String toggleLabelDescription = "Toggle layer labeled";

  /**
   * @param aLayered A tree layer wrapper.
   */
  public TreeLayerAction(ILcdTreeLayered aLayered) {
    // "labeled" is the property name handed to the toggle superclass.
    super(aLayered, "labeled", TLcdIconFactory.create("label"));
    setShortDescription(toggleLabelDescription);

  }

  /**
   * These hooks only forward to the abstract read and write methods that subclasses implement.
   */
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    return readLabeled(aLayer);
  }

  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    writeLabeled(aNewValue, aLayer);
  }

  protected boolean supportsLayer(ILcdLayer aLayer) {
    return readLabelToggleable(aLayer);
  }

  protected abstract boolean readLabeled(ILcdLayer aLayer);

  protected abstract void writeLabeled(boolean aIsLabel, ILcdLayer aLayer);

  protected abstract boolean readLabelToggleable(ILcdLayer aLayer);

}
