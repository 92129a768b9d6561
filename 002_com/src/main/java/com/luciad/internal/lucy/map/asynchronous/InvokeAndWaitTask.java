/*
 * Runnable that runs a layer callback with a fixed layer; PassThroughAsynchronous.runBlocking
 * hands it to TLcdAWTUtil.invokeAndWait.
 */
package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class InvokeAndWaitTask implements Runnable {
    final PassThroughAsynchronous owner;
    final ILcdGXYAsynchronousLayerRunnable callback;
    final ILcdGXYLayer layer;

    InvokeAndWaitTask(PassThroughAsynchronous owner, ILcdGXYAsynchronousLayerRunnable callback, ILcdGXYLayer layer) {
        this.owner = owner;
        this.callback = callback;
        this.layer = layer;
    }

    @Override
    public void run() {
        // An exception thrown here reaches runBlocking as an InvocationTargetException, which
        // runBlocking rethrows wrapped in a RuntimeException.
        callback.run(layer);
    }
  }
