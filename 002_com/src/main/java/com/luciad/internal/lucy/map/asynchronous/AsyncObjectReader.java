/*
 * Workspace object codec that decodes through the given object codec and then routes any decoded
 * GXY layer through the factory's makeAsynchronous. Every other object, including null, is
 * returned unchanged.
 */
package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.AsyncWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

public class AsyncObjectReader extends AsyncWorkspaceCodec {
  /**
   * The delegate is kept in a field as well as passed to super, so createObject can call it
   * directly.
   */
  private ALcyWorkspaceObjectCodec delegate3;
  private TLcyGXYLspAsynchronousLayerFactory layerFactory;

  public AsyncObjectReader(ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aWorkspaceObjectCodec, TLcyGXYLspAsynchronousLayerFactory aLayerFactory) {
    // The third super argument is passed as null.
    super(aLucyEnv, aWorkspaceObjectCodec, null);
    delegate3 = aWorkspaceObjectCodec;
    layerFactory = aLayerFactory;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aObject, InputStream aInputStream) throws IOException, WorkspaceException {
    Object obj = delegate3.createObject(aCodec, aObject, aInputStream);
    // A null result fails the instanceof test and is returned as is.
    if (obj instanceof ILcdGXYLayer) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) obj;
      // makeAsynchronous returns the layer itself when the factory's filter rejects it, so the
      // result may not be wrapped.
      return layerFactory.makeAsynchronous(gxyLayer);
    } else {
      return obj;
    }
  }
}
