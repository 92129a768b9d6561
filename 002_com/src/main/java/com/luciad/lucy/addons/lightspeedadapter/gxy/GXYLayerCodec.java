/*
 * Saves and restores Lightspeed adapter layers in a workspace by storing only a reference to the
 * layer they wrap. Saving asks the workspace codec for that reference on the AWT thread and writes
 * it as a single property. Loading decodes the reference back to a GXY layer, converts it with
 * LayerConversions and passes the result through FallbackLayerReplacer with the shared style
 * provider and filter. Tree-node adapters are left to LayerTreeNodeCodec.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.lightspeedadapter.FallbackLayerReplacer;
import com.luciad.internal.lucy.addons.lightspeedadapter.layer.LayerConversions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.adapter.gxy.GXYAdapterLayer;
import com.luciad.view.lightspeed.layer.adapter.gxy.GXYAdapterLayerTreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ALcyWorkspaceCodec for Lightspeed layers that adapt GXY layers
 */
class GXYLayerCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Static so the same filter instance is also used by LayerTreeNodeCodec.
   */
  static final ILcdFilter<TLspLayer> layerConverter = new FallbackLayerFilter();

  private final String uid;

  private final String prefix;
  private final ILcyLucyEnv lucyEnv;

  private LayerItemMapper styleProvider;

  GXYLayerCodec(String aUid, String aPrefix, ILcyLucyEnv aLucyEnv, LayerItemMapper aStyleProvider) {
    uid = aUid;
    prefix = aPrefix;

    lucyEnv = aLucyEnv;
    styleProvider = aStyleProvider;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(final ALcyWorkspaceCodec aCodec, Object anObject, Object aState) {
    // One-element array because the lambda can only capture effectively final locals; it starts
    // false, so a layer that visits nothing cannot be encoded.
    final boolean[] result = new boolean[]{false};

    // Tree-node adapters are excluded here so that LayerTreeNodeCodec handles them.
    if (anObject instanceof GXYAdapterLayer &&
        !(anObject instanceof GXYAdapterLayerTreeNode)) {
      final GXYAdapterLayer layer = (GXYAdapterLayer) anObject;
      // invokeAndWait blocks until the AWT thread has run the loop. Each visited layer overwrites
      // the result, so the last one decides.
      TLcdAWTUtil.invokeAndWait(() -> layer.forEachLayer(aLightspeedLayer -> {
        result[0] = aCodec.canReferenceObject(aLightspeedLayer);
      }));
    }
    return result[0];
  }

  @Override
  public void encodeObject(final ALcyWorkspaceCodec aCodec, Object anObject, Object aState, OutputStream aStream) throws IOException, WorkspaceException {
    PropertyMap properties = new PropertyMap();
    final GXYAdapterLayer layer = (GXYAdapterLayer) anObject;

    // Holders let exceptions thrown inside the AWT-thread lambda be rethrown on the calling thread
    // after invokeAndWait returns.
    final IOException[] ioException = new IOException[]{null};
    final WorkspaceException[] saveException = new WorkspaceException[]{null};
    final String[] encodeResult = new String[]{null};

    TLcdAWTUtil.invokeAndWait(() -> layer.forEachLayer(aLightspeedLayer -> {
      try {
        encodeResult[0] = aCodec.encodeReference(aLightspeedLayer);
      }
      catch (WorkspaceException e) {
        saveException[0] = e;
      }
      catch (IOException e) {
        ioException[0] = e;
      }
    }));

    // An IOException is reported before a WorkspaceException, and both reach the caller as
    // IOException.
    if (ioException[0] != null) {
      throw new IOException(ioException[0]);
    }

    if (saveException[0] != null) {
      throw new IOException(saveException[0]);
    }

    // If no layer was visited or the reference came back null, nothing is written to the stream.
    if (encodeResult[0] != null) {
      // The key is the short prefix plus "gxyLayer"; with a prefix "p." it becomes "p.gxyLayer",
      // the same key createObject reads.
      properties.putString(prefix + "gxyLayer", encodeResult[0]);
      new PropertyFileCodec().store(properties, aStream);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aState, InputStream aStream) throws IOException, WorkspaceException {
    PropertyMap properties = new PropertyFileCodec().loadFromStream(aStream);

    String gxyLayerRef = properties.getString(prefix + "gxyLayer", null);
    if (gxyLayerRef != null) {
      // Throws ClassCastException if the reference resolves to something other than a GXY layer.
      ILcdGXYLayer decoded = (ILcdGXYLayer) aCodec.decodeReference(gxyLayerRef);
      if (decoded != null) {
        LspLayer lspLayer = LayerConversions.createLayer(decoded, lucyEnv);
        return FallbackLayerReplacer.replaceFallbackLayer(lspLayer, styleProvider, lucyEnv, layerConverter);
      }
    }

    // A missing key or an unresolved reference yields null.
    return null;
  }
}
