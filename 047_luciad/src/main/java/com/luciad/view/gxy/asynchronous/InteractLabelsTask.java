/*
 * Captures the arguments of a label interaction so that applyOnInteractLabels on the wrapped layer
 * can run later through a ResultTask. The int it returns is kept as the task's result.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.layerstate.ResultTask;
import com.luciad.util.ILcdFunction;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;

class InteractLabelsTask extends ResultTask {
  InteractLabelsTask( LabelLocationLayer aOwner, EditableLabelsLayer aWrapped, ILcdFunction aInteractor,
                      Graphics aGraphics, int aMode,
                      ILcdGXYView aView ) {
    fOwner = aOwner;
    fLayer = aWrapped;
    fInteractor = aInteractor;
    fGraphics = aGraphics;
    fMode = aMode;
    fView = aView;
  }

  @Override
  public Object compute() {
    // The int result is boxed to an Integer here, and LabelLocationLayer unboxes it after the task
    // has run.
    return fLayer.applyOnInteractLabels( fInteractor, fGraphics, fMode, fView );
  }

  final EditableLabelsLayer fLayer;
  final ILcdFunction fInteractor;
  final Graphics fGraphics;
  final int fMode;
  final ILcdGXYView fView;
  final LabelLocationLayer fOwner;
}
