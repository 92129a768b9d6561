/*
 * Adapts a LayerTask for PaintableLayer.addBlockingAction's invokeAndWait: when run, it hands the
 * owner's current Lightspeed layer and the given GXY layer to the task.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.AsynchronousTask;

class UpdateActionAdapter implements AsynchronousTask {

  final PaintableLayer owner;
  final LayerTask action;

  UpdateActionAdapter(PaintableLayer owner, LayerTask aBufferedTask) {
    this.owner = owner;
    this.action = aBufferedTask;
  }

  @Override
  public void run(ILcdGXYLayer aGXYContext) {
    action.run(owner.layer, aGXYContext);
  }

}
