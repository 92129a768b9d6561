package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * A wrapper for a workspace codec for Lucy's general purpose
 * model decoders.
 * If the decoded object is an ILcdGXYLayer, this codec passes it to the asynchronous layer
 * factory, which may wrap it in an asynchronous layer. Otherwise, the original object is
 * returned by the codec.
 */
public class AsynchronousLayerWorkspaceCodec extends TLcyGXYAsynchronousLayerWorkspaceCodec {

  /**
   * A reference is kept because createObject decodes through this codec directly, not through the
   * superclass.
   */
  private ALcyWorkspaceObjectCodec objectCodec;
  private TLcyGXYLspAsynchronousLayerFactory layerFactory;

  /**
   * Creates a new wrapper for the given model decoder support.
   * @param aLucyEnv A Lucy environment.
   * @param aGXYCodec The general purpose GXY workspace object codec to delegate all
   *                  actions to.
   * @param aAsynchronousLayerFactory The factory used to wrap decoded layers.
   */
  public AsynchronousLayerWorkspaceCodec(ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aGXYCodec, TLcyGXYLspAsynchronousLayerFactory aAsynchronousLayerFactory) {
    super(aLucyEnv, aGXYCodec, null);
    objectCodec = aGXYCodec;
    layerFactory = aAsynchronousLayerFactory;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // Decoding is done entirely by the given codec; wrapping happens only afterwards.
    Object object = objectCodec.createObject(aWSCodec, aParent, aIn);
    // wrap with an asynchronous layer only if object is a layer
    if (object instanceof ILcdGXYLayer) {
      ILcdGXYLayer gxyLayer = (ILcdGXYLayer) object;
      // The factory's filter decides; a rejected layer comes back unwrapped.
      return layerFactory.wrapLayer(gxyLayer);
    } else {
      return object;
    }
  }
}
