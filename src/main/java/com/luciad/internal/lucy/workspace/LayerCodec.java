/*
 * Stores one GL layer in a workspace as string properties and rebuilds it on load. encodeObject
 * writes the layer settings through a GLLayerCodec under the prefix plus "layer.", a reference to
 * the layer's model under the prefix plus "model", and references to its selected objects under
 * the prefix plus "selection". Subclasses then add their own keys in encodeCustom. createObject
 * reads the same keys back: it resolves the model, builds a layer through the GLLayerCodec or else
 * a LucyGLLayerFactory, restores the selection, and then calls decodeCustom. encodeObject refuses
 * any object that canEncodeObject rejects, so a layer whose model cannot be referenced is never
 * written.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.internal.lucy.map.opengl.LucyGLLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Default codec for layers.
 * By default it will try to create a layer using the default lucy GL factory.
 */

public class LayerCodec extends ALcyWorkspaceObjectCodec {

  private static final String LAYER = "layer";  // Prefix for layer related attributes.
  private static final String MODEL = "model";  // Attribute for storing model reference
  private static final String SELECTION = "selection"; // Attribute for storing selection

  private String uid;
  private String prefix;
  private GLLayerCodec layerPropertiesCodec;
  /**
   * Fallback factory, used only when the layer codec is null or cannot create a layer for the
   * model.
   */
  private ILcdGLLayerFactory layerFactory;

  public LayerCodec(String aUID, String aPrefix, GLLayerCodec aLayerPropertiesCodec, ILcyLucyEnv aLucyEnv) {
    layerFactory = new LucyGLLayerFactory(aLucyEnv);
    layerPropertiesCodec = aLayerPropertiesCodec;
    uid = aUID;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  public String getPrefix() {
    return prefix;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // All three checks must hold: the object is a GL layer, the layer codec accepts its model, and
    // the workspace codec can reference that model, because decoding needs the model reference to
    // rebuild the layer.
    return aObject instanceof ILcdGLLayer &&
           layerPropertiesCodec.isValidModel(((ILcdGLLayer) aObject).getModel(), null) &&
           aWSCodec.canEncodeReference(((ILcdGLLayer) aObject).getModel());
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // The check is repeated so that a direct call with an unsupported object fails with an
    // IOException rather than a later cast error.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
    ILcdGLLayer layer = (ILcdGLLayer) aObject;
    TLcyStringProperties properties = new TLcyStringProperties();
    encodeLayerProperties(aWSCodec, layer, properties);

    // Custom settings share the "layer." key prefix with the layer codec, so subclass keys must
    // not clash with its keys.
    encodeCustom(aWSCodec, layer, properties, prefix + LAYER + ".");
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  protected void encodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    // Sub-classes should override this method to encode custom configuration
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    ILcdGLLayer layer = decodeLayer(aWSCodec, properties);
    if (layer != null) {
      // Subclasses see decodeCustom only for a layer that was actually built; when decodeLayer
      // returns null, createObject returns null too.
      decodeCustom(aWSCodec, layer, properties, prefix + LAYER + ".");
    }

    return layer;
  }

  protected void decodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    // Sub-classes should override this method to decode custom configuration
  }

  //Layers
  private void encodeLayerProperties(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aGLLayer, ALcyProperties aConfigSFCT) throws IOException, TLcyWorkspaceAbortedException {
    //Layer properties
    if (layerPropertiesCodec != null) {
      layerPropertiesCodec.restoreLayer(aGLLayer, prefix + LAYER + ".", aConfigSFCT);
    }

    //Model
    String model_ref = aWSCodec.encodeReference(aGLLayer.getModel());
    // The key is written without a null check on the reference; canEncodeObject has already
    // confirmed the model can be referenced.
    aConfigSFCT.putString(prefix + MODEL, model_ref);

    //Selection
    encodeSelection(aWSCodec, aGLLayer, aConfigSFCT);
  }

  private void encodeSelection(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aGLLayer, ALcyProperties aConfigSFCT) throws IOException, TLcyWorkspaceAbortedException {
    ILcdModel model = aGLLayer.getModel();
    Enumeration selected_objects = aGLLayer.selectedObjects();
    ArrayList selection_refs = new ArrayList(aGLLayer.getSelectionCount());
    while (selected_objects.hasMoreElements()) {
      Object selected_object = selected_objects.nextElement();
      // Objects the workspace codec cannot reference relative to the model are dropped, so the
      // stored array can be shorter than the selection count used as the list's capacity.
      if (aWSCodec.canEncodeReference(selected_object, aGLLayer.getModel())) {
        selection_refs.add(aWSCodec.encodeReference(selected_object, model));
      }
    }

    String[] value = (String[]) selection_refs.toArray(new String[selection_refs.size()]);
    // An empty selection is stored as an empty array, which decodes to no selection.
    aConfigSFCT.putStringArray(prefix + SELECTION, value);
  }

  private void decodeSelection(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aGLLayer, ALcyProperties aConfig) throws IOException, TLcyWorkspaceAbortedException {
    // With no selection key at all, the layer's selection is left untouched.
    String[] selection_refs = aConfig.getStringArray(prefix + SELECTION, null);
    if (selection_refs != null) {
      boolean shouldFireSelectionChangeEvent = false;
      for (String selection_ref : selection_refs) {
        Object object = aWSCodec.decodeReference(selection_ref);
        if (object != null) {
          // References that decode to null are skipped and select nothing.
          aGLLayer.selectObject(object, true, 1);
          shouldFireSelectionChangeEvent = true;
        }
      }
      if (shouldFireSelectionChangeEvent) {
        // Collected changes are fired once after the loop, and only if at least one object was
        // selected.
        aGLLayer.fireCollectedSelectionChanges();
      }
    }
  }

  private ILcdGLLayer decodeLayer(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException, TLcyWorkspaceAbortedException {
    ILcdGLLayer layer = null;

    String model_ref = aProperties.getString(prefix + MODEL, null);
    if (model_ref != null) {
      // A model reference that decodes to null yields no layer and, unlike a missing reference,
      // logs no warning.
      ILcdModel model = (ILcdModel) aWSCodec.decodeReference(model_ref);
      if (model != null) {
        // Try to create a layer for the model
        if (layerPropertiesCodec != null) {
          // The layer codec gets the first try, reading its settings from the same "layer." prefix
          // used when encoding.
          layer = layerPropertiesCodec.createLayer2(model, null, prefix + LAYER + ".", aProperties);
        }

        if (layer == null) {
          // The fallback factory layer is built from the model alone, without the stored layer
          // settings.
          layer = layerFactory.createLayer(model, null);
          if (layer == null) {
            aWSCodec.getLogListener().warn(this, "decodeLayer: Can't create layer for model of '" + model_ref + "'");
          }
        }

        if (layer != null) {
          //Add selection
          decodeSelection(aWSCodec, layer, aProperties);
        }
      }
    } else {
      aWSCodec.getLogListener().warn(this, "decodeLayer: model of layer is null");
    }

    return layer;
  }

}
