/*
 * Decorates another workspace object codec so that work on GXY layers goes through the
 * asynchronous paint facade. Objects that are not layers are forwarded unchanged. For layers,
 * `canEncodeObject`, `encodeObject` and `decodeObject` run the wrapped codec inside
 * `invokeAndWaitOnGXYLayer`, passing it the layer that the facade supplies. `createObject` calls
 * the wrapped codec directly and wraps resulting layers accepted by the filter in an asynchronous
 * layer. Results and checked exceptions leave the runnables through one-element arrays and are
 * rethrown once the blocking call returns.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class wraps a workspace codec that handles {@link ILcdGXYLayer}s so that all actions that access
 * {@link ILcdGXYLayer}s go through the asynchronous paint facade.
 * Layers created by the wrapped codec that pass the filter are wrapped in an asynchronous layer.
 */
public class TLcyGXYAsynchronousLayerWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  private ILcyLucyEnv fLucyEnv;
  private ALcyWorkspaceObjectCodec wrappedCodec;
  /**
   * Never null after construction, since a `null` argument is replaced by an accept-all filter.
   */
  private ILcdFilter layerFilter;


  /**
   * Construct a new asynchronous wrapper for the given codec.
   *
   * @param aLucyEnv            A lucy environment.
   * @param aCodec              The codec that handles {@link ILcdGXYLayer}s and needs to be wrapped.
   *                            This codec should not be an {@code TLcyGXYAsynchronousLayerWorkspaceCodec} to avoid
   *                            endless recursion.
   * @param aAsynchronousLayerFilter A filter to determine which {@link ILcdGXYLayer} should be wrapped
   *                                 for async access. When {@code null}, all layers are accepted.
   */
  public TLcyGXYAsynchronousLayerWorkspaceCodec(ILcyLucyEnv aLucyEnv,
                                                ALcyWorkspaceObjectCodec aCodec,
                                                ILcdFilter aAsynchronousLayerFilter) {
    // Nesting is rejected here, which matches the constructor's documented recursion concern.
    if (aCodec instanceof TLcyGXYAsynchronousLayerWorkspaceCodec) {
      throw new IllegalArgumentException("Cannot wrap an TLcyGXYAsynchronousLayerWorkspaceCodec in an TLcyGXYAsynchronousLayerWorkspaceCodec");
    }
    this.wrappedCodec = aCodec;
    this.fLucyEnv = aLucyEnv;
    this.layerFilter = aAsynchronousLayerFilter;
    if (this.layerFilter == null) {
      this.layerFilter = new ILcdFilter() {
        public boolean accept(Object aObject) {
          return true;
        }
      };
    }
  }

  @Override
  public String getUID() {
    // Reports the wrapped codec's UID as its own.
    return wrappedCodec.getUID();
  }

  @Override
  public boolean canEncodeObject(final ALcyWorkspaceCodec aWSCodec, final Object aObject, final Object aParent) {
    // Non-layer objects bypass the facade entirely.
    if (!(aObject instanceof ILcdGXYLayer)) {
      return wrappedCodec.canEncodeObject(aWSCodec, aObject, aParent);
    }

    // A one-element array lets the anonymous runnable pass its answer out; if the runnable never
    // sets it, `false` is returned.
    final boolean[] result = new boolean[]{false};
    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
    try {
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          result[0] = wrappedCodec.canEncodeObject(aWSCodec, aSafeGXYLayer, aParent);
        }
      });
    } catch (InterruptedException e1) {
      // The interrupt flag is restored, and the method then returns whatever result was captured,
      // possibly the initial `false`.
      Thread.currentThread().interrupt();
    }
    return result[0];

  }

  @Override
  public void encodeObject(final ALcyWorkspaceCodec aWSCodec, final Object aObject, final Object aParent, final OutputStream aOut) throws IOException {
    if (!(aObject instanceof ILcdGXYLayer)) {
      wrappedCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
      return;
    }
    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;

    // `run` cannot throw checked exceptions, so each kind is stored here and rethrown on the
    // calling thread after `invokeAndWaitOnGXYLayer` returns.
    final IOException[] ioException = new IOException[]{null};
    final TLcyWorkspaceAbortedException[] workspaceAbortedException = new TLcyWorkspaceAbortedException[]{null};
    try {
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          try {
            wrappedCodec.encodeObject(aWSCodec, aSafeGXYLayer, aParent, aOut);
          } catch (TLcyWorkspaceAbortedException e) {
            workspaceAbortedException[0] = e;
          } catch (IOException e) {
            ioException[0] = e;
          }
        }
      });
    } catch (InterruptedException e1) {
      Thread.currentThread().interrupt();
    }
    // Each catch stores at most one exception per run, so at most one of these two throws happens;
    // the original exception is kept as the cause.
    if (ioException[0] != null) {
      IOException e = new IOException("Exception");
      e.initCause(ioException[0]);
      throw e;
    }
    if (workspaceAbortedException[0] != null) {
      throw new TLcyWorkspaceAbortedException("Exception", workspaceAbortedException[0]);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // Creation happens on the calling thread; with the default filter every created layer is
    // wrapped, while filter-rejected layers and non-layers are returned as created.
    Object o = wrappedCodec.createObject(aWSCodec, aParent, aIn);
    if (o instanceof ILcdGXYLayer && layerFilter.accept(o)) {
      return fLucyEnv.getMapManager().getAsynchronousPaintFacade().createGXYAsynchronousLayer((ILcdGXYLayer) o);
    } else {
      return o;
    }
  }

  @Override
  public void decodeObject(final ALcyWorkspaceCodec aWSCodec, final Object aObject, final Object aParent, final InputStream aIn) throws IOException {
    // Mirrors `encodeObject`: non-layers go straight through, and layers are decoded inside the
    // facade with exceptions carried out through arrays.
    if (!(aObject instanceof ILcdGXYLayer)) {
      wrappedCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
      return;
    }

    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
    final IOException[] ioException = new IOException[]{null};
    final TLcyWorkspaceAbortedException[] workspaceAbortedException = new TLcyWorkspaceAbortedException[]{null};
    try {
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          try {
            wrappedCodec.decodeObject(aWSCodec, aSafeGXYLayer, aParent, aIn);
          } catch (TLcyWorkspaceAbortedException e) {
            workspaceAbortedException[0] = e;
          } catch (IOException e) {
            ioException[0] = e;
          }
        }
      });
    } catch (InterruptedException e1) {
      // After an interruption no exception is thrown for it; only an exception captured by the
      // runnable is rethrown below.
      Thread.currentThread().interrupt();
    }
    if (ioException[0] != null) {
      IOException e = new IOException("Exception");
      e.initCause(ioException[0]);
      throw e;
    }
    if (workspaceAbortedException[0] != null) {
      throw new TLcyWorkspaceAbortedException("Exception", workspaceAbortedException[0]);
    }
  }
}
