/*
 * Workspace codec that saves a Lightspeed adapter around a GXY layer only as a string reference to
 * that GXY layer, and rebuilds the adapter when it loads. canEncodeObject and encodeObject reach
 * the GXY layer only through invokeAndWaitOnGXYLayer. They pass results and exceptions out of the
 * runnable through one-element arrays, because the anonymous class can capture only final locals.
 * On load, the referenced GXY layer is wrapped again and handed to NativeLayerConverter together
 * with the shared style provider and nonAdapterFilter.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.NativeLayerConverter;
import com.luciad.internal.lucy.addons.lightspeedadapter.gxy.LightspeedGxyLayerAdapters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerTreeNodeAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class GxyLayerCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Accepts any layer that is not a TLspGXYLayerAdapter. createObject passes it to
   * NativeLayerConverter, and it is package-visible.
   */
  static final ILcdFilter<ILspLayer> nonAdapterFilter = new ILcdFilter<ILspLayer>() {
    public boolean isNonAdapter(ILspLayer aObject) {
      return !(aObject instanceof TLspGXYLayerAdapter);
    }

    @Override
    public boolean accept(ILspLayer o) {
      return isNonAdapter(o);
    }
  };

  private final String uid;
  private final String prefix;
  private final ILcyLucyEnv fLucyEnv;
  private ILcyLayerStyleProvider layerStyleProvider;

  GxyLayerCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyLayerStyleProvider aLayerStyleProvider) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
    layerStyleProvider = aLayerStyleProvider;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(final ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    final boolean[] canEncodeReference = {false};
    // Tree-node adapters are excluded, so this codec claims only plain layer adapters, and only
    // when the workspace codec can reference the wrapped GXY layer. Every other object gives
    // false, the array's initial value.
    if (aObject instanceof TLspGXYLayerAdapter && !(aObject instanceof TLspGXYLayerTreeNodeAdapter)) {
      TLspGXYLayerAdapter adapter = (TLspGXYLayerAdapter) aObject;
      // Because the call waits for the runnable, canEncodeReference[0] is already set when it is
      // read at the return.
      adapter.invokeAndWaitOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aGXYLayer) {
          canEncodeReference[0] = aWSCodec.canEncodeReference(aGXYLayer);
        }
      });
    }
    return canEncodeReference[0];
  }

  @Override
  public void encodeObject(final ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    TLcyProperties properties = new TLcyProperties();
    TLspGXYLayerAdapter layer = (TLspGXYLayerAdapter) aObject;
    final IOException[] ioException = {null};
    final TLcyWorkspaceAbortedException[] workspaceAbortedException = {null};
    final String[] layerReference = {null};
    layer.invokeAndWaitOnGXYLayer(new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run(ILcdGXYLayer aGXYLayer) {
        try {
          layerReference[0] = aWSCodec.encodeReference(aGXYLayer);
        } catch (TLcyWorkspaceAbortedException e) {
          workspaceAbortedException[0] = e;
        } catch (IOException e) {
          ioException[0] = e;
        }
      }
    });

    // Both failures are rethrown as an IOException that wraps the cause, so an abort inside the
    // runnable reaches the caller as an IOException. The I/O failure is checked first.
    if (ioException[0] != null) {
      throw new IOException(ioException[0]);
    }
    if (workspaceAbortedException[0] != null) {
      throw new IOException(workspaceAbortedException[0]);
    }
    // If no reference was produced, nothing is written to the stream.
    if (layerReference[0] != null) {
      // With prefix "p.", the key is "p.gxyLayer"; createObject reads the same key back.
      properties.putString(prefix + "gxyLayer", layerReference[0]);
      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }
  }

  @Override
  public Object createObject(final ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    // A missing key gives null and then a null result, as does a reference that decodes to null.
    String gxyLayerReference = properties.getString(prefix + "gxyLayer", null);
    if (gxyLayerReference != null) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aWSCodec.decodeReference(gxyLayerReference);
      if (layer != null) {
        // The GXY layer is wrapped again as an adapter, and the converter's result is returned
        // instead of the adapter itself.
        ILspLayer childAdapter = LightspeedGxyLayerAdapters.createLspLayer(layer, fLucyEnv);
        return NativeLayerConverter.replaceWithNativeLayer(childAdapter, layerStyleProvider, fLucyEnv, nonAdapterFilter);
      }
    }
    return null;
  }

}
