/*
 * Adapts a tree-layer action to GL layers by answering the superclass's read and write hooks with
 * each layer's labeling support and its labeled flag.
 */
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
  protected boolean readLabelToggleable(ILcdLayer aLayer) {
    // Non-GL layers always count as unsupported and unlabeled, and setting their labeling has no
    // effect.
    return aLayer instanceof ILcdGLLayer && ((ILcdGLLayer) aLayer).isLabeledSupported();
  }

  @Override
  protected void writeLabeled(boolean aNewValue, ILcdLayer aLayer) {
    if (aLayer instanceof ILcdGLLayer) {
      ((ILcdGLLayer) aLayer).setLabeled(aNewValue);
    }
  }

  @Override
  protected boolean readLabeled(ILcdLayer aLayer) {
    // This check does not consult isLabeledSupported, so a GL layer's labeled flag is reported
    // even when its support check returns false.
    return aLayer instanceof ILcdGLLayer && ((ILcdGLLayer) aLayer).isLabeled();
  }

}
