/*
 * Layer task that asks AsyncWorkspaceCodec's delegate whether it can encode the layer it runs on.
 * It passes the workspace codec and extra object captured at creation, and stores the answer in
 * slot 0 of the array that canEncodeObject reads.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class CanEncodeTask implements ILcdGXYAsynchronousLayerRunnable {
  final boolean[] result;
  final ALcyWorkspaceCodec context;
  final Object data;
  final AsyncWorkspaceCodec outer;

  CanEncodeTask(AsyncWorkspaceCodec asyncWorkspaceCodec, boolean[] booleans, ALcyWorkspaceCodec aWorkspaceCodec, Object aObject1) {
    outer = asyncWorkspaceCodec;
    result = booleans;
    context = aWorkspaceCodec;
    data = aObject1;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.canEncodeObject(context, aLayer, data);
  }
}
