/*
 * Asynchronous workspace codec that wraps the synchronous map component layer tree node codec.
 * After the base class creates an object, one that is both a GXY layer and a view tree node is
 * handed, with a callback, to the layer initializer of the environment's asynchronous support, and
 * is then returned.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.AsyncWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.view.ViewTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Codec for {@link MapComponentLayerTreeNode}.
 */
public class TLcyMapComponentLayerTreeNodeCodec extends AsyncWorkspaceCodec {
  /**
   * Kept so createObject can reach the asynchronous support.
   */
  ILcyLucyEnv fLucyEnv;

  public TLcyMapComponentLayerTreeNodeCodec(String aCodecCode,
                                            String aCodecDescription,
                                            String aCodecVersion,
                                            ILcyLucyEnv aLucyEnv) {
    super(
        aLucyEnv,
        new TLcyMapComponentLayerTreeNodeCodec$SynchronousMapComponentLayerTreeNodeCodec(
            aCodecCode,
            aCodecDescription,
            aCodecVersion
        ),
        null
    );

    fLucyEnv = aLucyEnv;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aObjectID, InputStream aInputStream) throws IOException {
    Object lCreatedObject = super.createObject(aCodec, aObjectID, aInputStream);
    if (lCreatedObject instanceof ILcdGXYLayer && lCreatedObject instanceof ViewTreeNode) {
      // invokeWhenReady can throw InterruptedException; in that case createObject returns null and
      // the created object is dropped.
      try {
        fLucyEnv.getAsynchronousSupport().getLayerInitializer().invokeWhenReady(
            (ILcdGXYLayer) lCreatedObject, new LayerTreeNodeCallback(
            this, lCreatedObject
        )
        );
      } catch (InterruptedException e) {
        // interrupted: no object is created
        return null;
      }
    }
    return lCreatedObject;
  }
}
