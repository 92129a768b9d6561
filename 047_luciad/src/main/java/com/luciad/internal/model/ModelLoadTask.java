/*
 * Runs on the lazy model's executor. It decodes the source under the decoder's lock, copies
 * reference, descriptor and bounds onto the lazy model, attaches a change forwarder, then queues a
 * listener notification on the Swing thread.
 */
package com.luciad.internal.model;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class ModelLoadTask implements Runnable {

  final LazyModel lazyModel;

  ModelLoadTask(LazyModel lazyModel) {
    this.lazyModel = lazyModel;
  }

  @Override
  public void run() {
    try {
      Bounds2DIndexedModel result;
      synchronized (lazyModel.decoder) {
        ILcdModel lModel = lazyModel.decoder.decode(lazyModel.getSource());
        result = lazyModel.toBoundsIndexedModel(lModel);
      }
      lazyModel.fModelReference = result.getModelReference();
      lazyModel.fModelDescriptor = result.getModelDescriptor();
      lazyModel.bounds = result.getBounds();
      result.addModelListener(new ModelChangeForwarder(lazyModel));
      lazyModel.model = result;
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new ChangeNotifyTask(this));
      lazyModel.loading = false;
    }
    catch (IOException e) {
      lazyModel.fLoadingFailed = true;
      lazyModel.model = null;
      LazyModel.sLogger.error(e.getMessage());
    }
  }
}
