package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.format.ObjectTableFormat;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ObjectTable;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * <p/>
 * Jarred codec for layers.
 */
public class LayerEncoder extends ALcyWorkspaceObjectCodec {

  private static final String LAYER_KEY = "layer";
  private static final String MODEL_KEY = "model";
  private static final String SELECTION_KEY = "selection";

  private final String uid;
  private final ILcdFilter filter;
  private final ILcyLucyEnv layerFactory;
  private final String keyPrefix;
  private final NodeFactoryContract topLayerCodec;

  /**
   * Constructor.
   *
   * @param aUid          a uid to distinguish this codec from other codecs.
   * @param aFilter       a filter for the GXYView objects.
   * @param aLayerFactory the ILcyLucyEnv for encoding and decoding.
   * @param aKeyPrefix    the prefix that will be added to property keys.
   * @param aTopLayerCodec the codec for the top layer
   */
  public LayerEncoder(String aUid, ILcdFilter aFilter, ILcyLucyEnv aLayerFactory, String aKeyPrefix, NodeFactoryContract aTopLayerCodec) {
    topLayerCodec = aTopLayerCodec;
    uid = aUid;
    filter = aFilter;
    layerFactory = aLayerFactory;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    // Only layers accepted by the filter whose model the workspace codec can reference;
    // decodeLayer needs that model reference.
    return ( aObject instanceof ILcdGXYLayer &&
             filter.accept( aObject ) && aCodec.canEncodeReference( ( ( ILcdGXYLayer ) aObject ).getModel() ) );
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    // Rejected objects fail with an IOException before anything is written to aOut.
    if (!canEncodeObject(aCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }

    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;

    TLcyStringProperties properties = new TLcyStringProperties();
    // Standard state first, then subclass extras under keyPrefix + "layer."; all keys are stored
    // together in one property set.
    encodeLayerState(aCodec, layer, properties);
    // allow subclasses to encode more. Default does nothing
    encodeLayerExtras(aCodec, layer, properties, keyPrefix + LAYER_KEY + ".");

    PropertyFileCodec tempCodec = new PropertyFileCodec();
    tempCodec.store(properties, aOut);
  }

  /**
   * Allows subclasses to store more data in the given properties
   * in addition to what the standard implementation does.
   * This default implementation does nothing. Subclasses can override.
   *
   * @param aCodec      the codec used to encode objects.
   * @param aLayer      the layer to store.
   * @param aProperties the properties to store the information in.
   * @param aPrefix     the prefix to use.
   * @throws java.io.IOException if an I/O error occurs.
   */
  protected void encodeLayerExtras(ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties, String aPrefix) throws IOException {
    return;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aIn) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties layerNodeProps = codec.loadFromStream(aIn);

    ILcdGXYLayer layer = decodeLayer(aCodec, layerNodeProps);
    // A null layer is returned as is; extras and selection are decoded only for a created layer.
    if (layer != null) {
      // Subclasses get a view holding only keys that start with, and are longer than, keyPrefix +
      // "layer". The prefix passed on ends in a dot, as on encoding.
      String layerPrefix = keyPrefix + LAYER_KEY;

      // allow subclasses to read more data from the given properties.
      ALcyProperties filteredProps = new FilteredPropertyView(layerNodeProps, new PrefixFilter(this, layerPrefix));
      decodeLayerExtras(aCodec, layer, filteredProps, layerPrefix + ".");
      decodeSelection(aCodec, layer, layerNodeProps);
    }

    return layer;
  }

  /**
   * Allows subclasses to retrieve more data from the given properties
   * in addition to what the standard implementation does.
   * This default implementation does nothing. Subclasses can override.
   *
   * @param aCodec      the codec used to decode objects.
   * @param aLayer      the layer to set decoded objects on.
   * @param aProperties the properties to retrieve the information from.
   * @param aPrefix     the prefix to use.
   * @throws java.io.IOException if an I/O error occurs.
   */
  protected void decodeLayerExtras(ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties, String aPrefix) throws IOException {
    return;
  }

  private void encodeLayerState(ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties) throws IOException {
    //add the layertreenode if available
    if (topLayerCodec != null) {
      // The top layer codec, the object table and subclass extras all share keyPrefix + "layer."
      // as key prefix.
      topLayerCodec.encodeLayer(aLayer, keyPrefix + LAYER_KEY + ".", aProperties);
    }
    // Model
    String key = keyPrefix + MODEL_KEY;
    // The model is stored only as a reference ID, which decodeLayer resolves through the workspace
    // codec.
    String refID = aCodec.encodeReference(aLayer.getModel());
    aProperties.putString(key, refID);

    // Layer table
    ObjectTable layerTable = LucyUtil.getObjectTable(aLayer, layerFactory);
    // Layers without an object table store no table keys.
    if (layerTable != null) {
      ObjectTableFormat.write(layerTable, keyPrefix + LAYER_KEY + ".", aProperties);
    }

    // Selection
    encodeSelection(aCodec, aLayer, aProperties);
  }

  private void encodeSelection(ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties) throws IOException {
    ILcdModel model = aLayer.getModel();
    Enumeration<?> selected = aLayer.selectedObjects();
    final ArrayList<String> encodedSelection = new ArrayList<String>(aLayer.getSelectionCount());
    while (selected.hasMoreElements()) {
      Object sel = selected.nextElement();
      // Only encode objects that are known in the layers model.
      if (aCodec.canEncodeModelElementReference(sel, aLayer.getModel())) {
        encodedSelection.add(aCodec.encodeModelElementReference(sel, model));
      }
    }

    String[] refIDs = encodedSelection.toArray(new String[encodedSelection.size()]);
    // Always written, as an empty array when nothing is selected or referenceable.
    aProperties.putStringArray(keyPrefix + SELECTION_KEY, refIDs);
  }

  private void decodeSelection(ALcyWorkspaceCodec aCodec, ILcdGXYLayer aLayer, ALcyProperties aProperties) throws IOException {
    // A missing key means there is no selection to restore.
    String[] refIDs = aProperties.getStringArray(keyPrefix + SELECTION_KEY, (String[]) null);
    if (refIDs != null) {
      boolean somethingSelected = false;
      for (String refID : refIDs) {
        Object obj = aCodec.decodeReference(refID);
        // References that no longer resolve are skipped.
        if (obj != null ) {
          aLayer.selectObject(obj, true, 1);
          somethingSelected = true;
        }
      }
      // Selection changes are fired once after the loop, and only if at least one object was
      // selected.
      if ( somethingSelected ) {
        aLayer.fireCollectedSelectionChanges();
      }
    }
  }

  private ILcdGXYLayer decodeLayer(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) throws IOException {
    // Model
    String modelRefID = aProperties.getString(keyPrefix + MODEL_KEY, null);
    // A missing model key is logged and yields null. A reference that decodes to null yields null
    // without a warning.
    if (modelRefID != null) {
      ILcdModel model = (ILcdModel) aCodec.decodeReference( modelRefID );
      if (model != null) {
        // Layer
        ILcdGXYLayer layer = null;

        //check if we have a layertreenode
        if (topLayerCodec != null) {
          // The top layer codec gets the first chance. The composite factory from the ILcyLucyEnv is
          // the fallback when that codec is absent or returns null.
          layer = topLayerCodec.createLayer(model, keyPrefix + LAYER_KEY + ".", aProperties);
        }

        //if no layer, use the composite layer factory
        if (layer == null) {
          TLcyCompositeGXYLayerFactory copyStyleFactory = new TLcyCompositeGXYLayerFactory(layerFactory);
          layer = copyStyleFactory.createGXYLayer(model);
          if (layer == null) {
            aCodec.getLogger().warn(this,
                                      "decodeLayer: Can't create layer for model of '" + modelRefID + "'");
          }
        }

        // Styling
        if (layer != null) {
          // Stored styling is applied whichever factory created the layer.
          ObjectTable layerTable = ObjectTableFormat.read(keyPrefix + LAYER_KEY + ".", aProperties);
          if (layerTable != null) {
            LucyUtil.applyObjectTable(layerTable, layer, layerFactory);
          }
        }
        return layer;
      }
    } else {
      aCodec.getLogger().warn(this,
                                "decodeLayer: model of layer is null");
    }
    return null;
  }
}
