/*
 * A layer action that reads and writes the labels-editable flag of GXY layers. The base class
 * receives the layered view, the property name "labelsEditable" and an edit icon. The three
 * overrides tell it which layers qualify and how to get and set the flag on them.
 */
package com.luciad.internal.samples.gxy.common.layerControls.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;

/**
 * Toggles whether the labels of the layers can be edited (moved) by the user. Only GXY layers with
 * editable labels support it.
 */
public class LabelsEditableAction extends AbstractLayerPropertyAction {

  public LabelsEditableAction(ILcdLayered aLayered) {
    super(aLayered, "labelsEditable", TLcdIconFactory.create(TLcdIconFactory.EDIT_ICON));
    setShortDescription("Toggle editable labels");
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    // A layer qualifies only if it implements the editable-labels interface and reports support,
    // so a layer of that type with support off is excluded.
    return aLayer instanceof ILcdGXYEditableLabelsLayer && ((ILcdGXYEditableLabelsLayer) aLayer).isLabelsEditableSupported();
  }

  /**
   * Casts without checking, so it relies on being called only for layers that supportsLayer
   * accepted.
   */
  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    ((ILcdGXYEditableLabelsLayer) aLayer).setLabelsEditable(aNewValue);
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    // Same cast precondition as the setter: only layers that supportsLayer accepted may be passed.
    return ((ILcdGXYEditableLabelsLayer) aLayer).isLabelsEditable();
  }
}
