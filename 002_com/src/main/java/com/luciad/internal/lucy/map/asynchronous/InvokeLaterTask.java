/*
 * Runnable that runs a layer callback with a fixed layer; PassThroughAsynchronous.runWhenReady
 * posts it with EventQueue.invokeLater.
 */
package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class InvokeLaterTask implements Runnable {
    final PassThroughAsynchronous owner;
    final ILcdGXYAsynchronousLayerRunnable callback;
    final ILcdGXYLayer layer;

    InvokeLaterTask(PassThroughAsynchronous owner, ILcdGXYAsynchronousLayerRunnable callback, ILcdGXYLayer layer) {
        this.owner = owner;
        this.callback = callback;
        this.layer = layer;
    }

    @Override
    public void run() {
        // This runs on the AWT event thread after the posting call has returned, so an exception
        // here never reaches the code that scheduled it.
        callback.run(layer);
    }
  }
