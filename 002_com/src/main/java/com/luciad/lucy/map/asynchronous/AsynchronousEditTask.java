package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;

class AsynchronousEditTask extends com.luciad.internal.view.gxy.asynchronous.AsynchronousLayerTask {

  final Object object;
  final AsynchronousEditPanel owner;

  AsynchronousEditTask(AsynchronousEditPanel asynchronousEditPanel, ILcdGXYLayer gxyLayer, Object o) {
    super(gxyLayer);
    owner = asynchronousEditPanel;
    object = o;
  }

  public void run(ILcdGXYLayer gxyLayer) {
    // hand the object to the wrapped panel, wrapped for the given layer when the paint mode asks for it
    owner.undoRelay.setObject(object);
    if (owner.shouldPaintAsync(object, owner.paintMode)) {
      Object wrappedObject = owner.wrapForPaint(object, gxyLayer, owner.paintMode);
      owner.wrappedPanel.setObject(wrappedObject);
    } else {
      owner.wrappedPanel.setObject(object);
    }
  }
}
