/*
 * Repositions the owning interaction's editor to the given bounds and, when marked complete, also
 * resizes it to its preferred size. It does nothing if the owner's current label no longer equals
 * the label it was created for, so a late run cannot move the editor of another label.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

class DeferredViewUpdate implements Runnable {
  final TLspLabelID targetView;
  final boolean complete;
  final ILcd3DEditableBounds shape;
  final InteractiveLabelInteraction owner;

  DeferredViewUpdate(InteractiveLabelInteraction _owner, TLspLabelID _targetView, ILcd3DEditableBounds bounds, boolean _complete) {
    owner = _owner;
    targetView = _targetView;
    shape = bounds;
    complete = _complete;
  }

  @Override
  public void run() {
    if (!targetView.equals(owner.currentLabel)) {
      return;
    }
    owner.positionEditor(shape);
    if (complete) {
      owner.sizeEditorToPreferred();
    }
  }
}
