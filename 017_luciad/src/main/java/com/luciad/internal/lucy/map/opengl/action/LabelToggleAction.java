package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.internal.lucy.map.action.TreeLayerAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.opengl.ILcdGLLayer;

public class LabelToggleAction extends TreeLayerAction {

  public LabelToggleAction(ILcdTreeLayered aLayered) {
    super(aLayered);
  }

  @Override
  protected boolean isLabelingSupported(ILcdLayer aLayer) {
    // Non-GL layers always count as unsupported and unlabeled, and setting their labeling has no
    // effect.
    return aLayer instanceof ILcdGLLayer && ((ILcdGLLayer) aLayer).isLabeledSupported();
  }

  @Override
  protected void setLabeled2(boolean aNewValue, ILcdLayer aLayer) {
    if (aLayer instanceof ILcdGLLayer) {
      ((ILcdGLLayer) aLayer).setLabeled(aNewValue);
    }
  }

  @Override
  protected boolean isLabeled2(ILcdLayer aLayer) {
    return aLayer instanceof ILcdGLLayer && ((ILcdGLLayer) aLayer).isLabeled();
  }

}
