/*
 * Runs every delegate encoder call on the layer that the map manager's asynchronous paint facade
 * passes to the runnable, blocking on invokeAndWaitOnGXYLayer until the delegate has finished.
 * Results and exceptions leave the anonymous runnables through one-element arrays, because
 * captured locals must be final. An IOException thrown by the delegate inside the runnable is
 * stored, then rethrown on the calling thread once the wait ends.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.io.IOException;

/**
 * Encoder for GXY layers that invokes a delegate encoder on the layer obtained through the
 * asynchronous paint facade, waiting until the delegate has finished.
 *
 * @see TLcyGXYAsynchronousLayerDecoder
 */
public class TLcyGXYAsynchronousLayerEncoder implements ILcdGXYLayerEncoder {
  private ILcdGXYLayerEncoder delegateEncoder;
  private ILcyLucyEnv fLucyEnv;


  /**
   * Create a new TLcyGXYAsynchronousLayerEncoder.
   *
   * @param aLucyEnv          The Lucy environment.
   * @param aLayerEncoder     The delegate layer encoder.
   */
  public TLcyGXYAsynchronousLayerEncoder(ILcyLucyEnv aLucyEnv, ILcdGXYLayerEncoder aLayerEncoder) {
    delegateEncoder = aLayerEncoder;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getDisplayName() {
    return delegateEncoder.getDisplayName();
  }

  @Override
  public boolean canEncodeGXYLayer(final ILcdGXYLayer aGXYLayer, final String aDestinationName) {
    // Defaults to false, which is what gets returned if the wait is interrupted before the
    // delegate has stored its answer.
    final boolean[] result = new boolean[]{false};
    try {
      fLucyEnv.getMapManager().getAsynchronousPaintFacade()
              .invokeAndWaitOnGXYLayer(aGXYLayer,
                                       new ILcdGXYAsynchronousLayerRunnable() {
                                         @Override
                                         public void run(ILcdGXYLayer aSafeGXYLayer) {
                                           result[0] = delegateEncoder.canEncodeGXYLayer(aSafeGXYLayer, aDestinationName);
                                         }
                                       });
    } catch (InterruptedException e) {
      // The interrupt is not propagated; restoring the flag lets callers further up still see it,
      // and execution falls through to return the stored result.
      Thread.currentThread().interrupt();
    }
    return result[0];
  }

  @Override
  public void encodeGXYLayer(final ILcdGXYLayer aGXYLayer, final String aDestinationName) throws IOException {
    // Holds the delegate's IOException, since the runnable's run method cannot throw a checked
    // exception.
    final IOException[] ioException = new IOException[]{null};
    try {
      fLucyEnv.getMapManager().getAsynchronousPaintFacade()
              .invokeAndWaitOnGXYLayer(aGXYLayer,
                                       new ILcdGXYAsynchronousLayerRunnable() {
                                         @Override
                                         public void run(ILcdGXYLayer aSafeGXYLayer) {
                                           try {
                                             delegateEncoder.encodeGXYLayer(aSafeGXYLayer, aDestinationName);
                                           } catch (IOException e) {
                                             ioException[0] = e;
                                           }
                                         }
                                       });
    } catch (InterruptedException e) {
      // An interrupted wait ends without an exception; the check below then throws only if the
      // delegate had already failed.
      Thread.currentThread().interrupt();
    }
    if (ioException[0] != null) {
      // The delegate's exception becomes the cause of a new IOException, so callers reach the
      // original failure through getCause.
      IOException ex = new IOException("Exception");
      ex.initCause(ioException[0]);
      throw ex;
    }
  }

}
