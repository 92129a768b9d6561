/*
 * Layer encoder wrapper that runs both the encodability check and the encoding on the layer's
 * thread through the paint facade's runBlocking. AsyncBooleanTask and AsyncWriteTask carry results
 * back through one-element arrays.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerEncoder;

import java.io.IOException;

public class AsyncCheckedLayerWrapper implements GXYLayerEncoder {

  private ILcyLucyEnv fLucyEnv;

  GXYLayerEncoder delegate;

  public AsyncCheckedLayerWrapper(ILcyLucyEnv aLucyEnv, GXYLayerEncoder aDelegate) {
    delegate = aDelegate;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canEncodeLayer(final ILcdGXYLayer aLayer, final String url) {
    final boolean[] result = new boolean[]{false};
    try {
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().runBlocking(aLayer, new AsyncBooleanTask(this, result, url));
    } catch (InterruptedException e) {
      // If interrupted, the flag is restored and the false default in result is returned.
      Thread.currentThread().interrupt();
    }
    return result[0];
  }

  @Override
  public void encodeLayer(final ILcdGXYLayer aLayer, final String aFileName) throws IOException {
    final IOException[] exception = new IOException[]{null};
    try {
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().runBlocking(aLayer, new AsyncWriteTask(this, aFileName, exception));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }

    // An IOException caught on the layer thread is rethrown here, wrapped with the original as its
    // cause; after an interrupt the slot stays null and nothing is thrown.
    if (exception[0] != null) {
      IOException expt = new IOException("Exception");
      expt.initCause(exception[0]);
      throw expt;
    }
  }

}
