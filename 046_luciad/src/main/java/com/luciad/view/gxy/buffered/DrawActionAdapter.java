/*
 * Adapts a LayerTask for PaintableLayer.addRenderAction's invokeLater: when run, it hands the
 * owner's current Lightspeed layer and the given GXY layer to the task.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.AsynchronousTask;

class DrawActionAdapter implements AsynchronousTask {

  final PaintableLayer owner;
  final LayerTask action;

  DrawActionAdapter(PaintableLayer owner, LayerTask action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void run(ILcdGXYLayer aGXYContext) {
    action.run(owner.layer, aGXYContext);
  }

}
