/*
 * Workspace object codec wrapper that runs the delegate's canEncodeObject, encodeObject and
 * decodeObject for GXY layers on the layer's thread via runBlocking. Layers the delegate creates
 * are wrapped into asynchronous proxies when the filter accepts them. Non-layer objects go
 * straight to the delegate. Tasks report back through one-element arrays: exceptions caught on the
 * layer thread are stored there and rethrown on the calling thread after the wait.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A workspace object codec which wraps created layers into asynchronous layers
 * and encodes and decodes layers through the asynchronous layer service.
 */
public class AsyncWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  private ILcyLucyEnv fLucyEnv;
  private ILcdFilter filter;
  ALcyWorkspaceObjectCodec delegate;

  public AsyncWorkspaceCodec(ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aWorkspaceObjectCodec, ILcdFilter aFilter) {
    // Wrapping another AsyncWorkspaceCodec is refused, since createObject would otherwise call
    // wrapLayerAsync on a layer the inner codec had already wrapped.
    if (aWorkspaceObjectCodec instanceof AsyncWorkspaceCodec) {
      throw new IllegalArgumentException("Cannot wrap an TLcyGXYAsynchronousLayerWorkspaceCodec in an TLcyGXYAsynchronousLayerWorkspaceCodec");
    }
    delegate = aWorkspaceObjectCodec;
    fLucyEnv = aLucyEnv;
    this.filter = aFilter;
    // A null filter is replaced by an accept-all filter, so every created layer is wrapped.
    if (this.filter == null) {
      this.filter = new AcceptAllCodecFilter(this);
    }
  }

  @Override
  public String getUID() {
    // Returns the delegate's UID, so the wrapper identifies as the delegate's codec.
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(final ALcyWorkspaceCodec aWorkspaceCodec, final Object aObject, final Object aObject1) {
    if (aObject instanceof ILcdGXYLayer) {
      final boolean[] result = new boolean[]{false};
      final ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
      try {
        // CanEncodeTask receives the layer from the service; aWorkspaceCodec and aObject1 are
        // forwarded unchanged.
        fLucyEnv.getMapManager().getAsynchronousPaintFacade().runBlocking(layer, new CanEncodeTask(this, result, aWorkspaceCodec, aObject1));
      } catch (InterruptedException e) {
        // On interrupt the flag is restored and the false default is returned.
        Thread.currentThread().interrupt();
      }
      return result[0];
    } else {
      return delegate.canEncodeObject(aWorkspaceCodec, aObject, aObject1);
    }
  }

  @Override
  public void encodeObject(final ALcyWorkspaceCodec aWorkspaceCodec, final Object aObject, final Object aObject1, final OutputStream aOutputStream) throws IOException {
    if (aObject instanceof ILcdGXYLayer) {
      final IOException[] ioexception = new IOException[]{null};
      final WorkspaceException[] workspaceexception = new WorkspaceException[]{null};
      final ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
      try {
        fLucyEnv.getMapManager().getAsynchronousPaintFacade().runBlocking(layer, new AsyncEncodeTask(this, aWorkspaceCodec, aObject1, aOutputStream, workspaceexception, ioexception));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      // IOException is checked before WorkspaceException, so if both slots were set only the
      // IOException surfaces; each is rethrown wrapped with the original as its cause.
      if (ioexception[0] != null) {
        IOException expt = new IOException("Exception");
        expt.initCause(ioexception[0]);
        throw expt;
      }
      if (workspaceexception[0] != null) {
        throw new WorkspaceException("Exception", workspaceexception[0]);
      }
    } else {
      delegate.encodeObject(aWorkspaceCodec, aObject, aObject1, aOutputStream);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, InputStream aInputStream) throws IOException {
    // Creation itself runs on the calling thread; only the resulting layer is handed to the paint
    // facade.
    Object result = delegate.createObject(aWorkspaceCodec, aObject, aInputStream);
    // Non-layer results and layers the filter rejects are returned as the delegate made them.
    if (result instanceof ILcdGXYLayer) {
      if (filter.accept(result)) {
        result = fLucyEnv.getMapManager().getAsynchronousPaintFacade().wrapLayerAsync((ILcdGXYLayer) result);
      }
    }
    return result;
  }

  @Override
  public void decodeObject(final ALcyWorkspaceCodec aWorkspaceCodec, final Object aObject, final Object aObject1, final InputStream aInputStream) throws IOException {
    if (aObject instanceof ILcdGXYLayer) {
      final IOException[] ioexception = new IOException[]{null};
      final WorkspaceException[] workspaceexception = new WorkspaceException[]{null};
      final ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
      try {
        // Decoding into the layer runs on its thread, with the same exception handoff and order as
        // encodeObject.
        fLucyEnv.getMapManager().getAsynchronousPaintFacade().runBlocking(layer, new AsyncDecodeTask(this, aWorkspaceCodec, aObject1, aInputStream, workspaceexception, ioexception));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      if (ioexception[0] != null) {
        IOException expt = new IOException("Exception");
        expt.initCause(ioexception[0]);
        throw expt;
      }
      if (workspaceexception[0] != null) {
        throw new WorkspaceException("Exception", workspaceexception[0]);
      }
    } else {
      delegate.decodeObject(aWorkspaceCodec, aObject, aObject1, aInputStream);
    }
  }
}
