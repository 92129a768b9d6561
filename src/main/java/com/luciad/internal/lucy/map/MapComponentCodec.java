package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Workspace codec for the map components of one map manager. It stores the name of the map, the
 * visibility of its layer control, the order of the layers in its main view and its selected
 * layers, and leaves the view and map specific state to the hooks of its subclasses.
 * <p>
 * The object stream holds, when the type is encoded, one line with the map component type (read
 * by {@link #createObject}), followed by the properties (read by {@link #decodeObject}).
 *
 * @param <S> the type of the main view of the map components
 * @param <T> the type of the layers of the map components
 */
public abstract class MapComponentCodec<S extends ILcdView, T extends ILcdLayer> extends ALcyWorkspaceObjectCodec {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(MapComponentCodec.class.getName());

  private static final String MAP_NAME_KEY = "mapName";
  private static final String LAYER_CONTROL_VISIBLE_KEY = "layerControlVisible";

  private final String keySeparator;
  private final String mapKey;
  private final String layerOrderKey;
  private final String selectedLayersKey;
  private final String viewPrefix;
  private final String uid;
  private ILcyLucyEnv fLucyEnv;
  private final TLcyGenericMapManager<S, T> mapManager;
  private final boolean encodeMapComponentType;

  /**
   * Creates a new codec.
   *
   * @param aKeySeparator           separator of the parts of a property key, e.g. "."
   * @param aMapKey                 root key of the map properties, e.g. "map"
   * @param aLayerOrderKey          key (after the view prefix) of the layer order
   * @param aSelectedLayersKey      key (after the view prefix) of the selected layers
   * @param aViewPrefix             prefix of the view keys, e.g. "map.mainGXYView."
   * @param aUID                    the UID of this codec
   * @param aLucyEnv                the Lucy environment
   * @param aMapManager             the map manager whose map components this codec encodes
   * @param aEncodeMapComponentType whether the type of the map component is stored, and passed to
   *                                {@link #createMapComponent(String)} when decoding
   */
  protected MapComponentCodec(String aKeySeparator, String aMapKey, String aLayerOrderKey, String aSelectedLayersKey, String aViewPrefix,
                              String aUID, ILcyLucyEnv aLucyEnv, TLcyGenericMapManager<S, T> aMapManager, boolean aEncodeMapComponentType) {
    keySeparator = aKeySeparator;
    mapKey = aMapKey;
    layerOrderKey = aLayerOrderKey;
    selectedLayersKey = aSelectedLayersKey;
    viewPrefix = aViewPrefix;
    uid = aUID;
    fLucyEnv = aLucyEnv;
    mapManager = aMapManager;
    encodeMapComponentType = aEncodeMapComponentType;
  }

  @Override
  public String getUID() {
    return uid;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public TLcyGenericMapManager<S, T> getMapManager() {
    return mapManager;
  }

  /**
   * Returns whether this codec can encode the given map component.
   */
  public abstract boolean isMapComponentEncodable(ILcyGenericMapComponent aMapComponent);

  /**
   * Returns whether this codec can restore the state of the given map component.
   */
  public abstract boolean isMapComponentDecodable(ILcyGenericMapComponent aMapComponent);

  /**
   * Writes the state of the main view (e.g. its world reference, scale and origins).
   */
  protected abstract void encodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec) throws IOException;

  /**
   * Restores the state of the main view written by {@link #encodeAdditionalState}. Called on the
   * event dispatch thread.
   */
  protected abstract void decodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException;

  /**
   * Applies the general map properties (such as the visibility of the layer control) to the map
   * component being restored. Called on the event dispatch thread, before the view state is
   * restored.
   */
  protected abstract void encodeAdditionalProperties(ILcyGenericMapComponent aMapComponentSFCT, ALcyProperties aProperties);

  /**
   * Restores the content of the map (e.g. layers stored under keys of its own). Called after the
   * map and view state are restored, outside the event dispatch thread.
   */
  protected abstract void decodeAdditionalProperties(ILcyGenericMapComponent aMapComponentSFCT, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException;

  /**
   * Writes the state of the map component itself (e.g. its settings and toggles); called while
   * the map component is encoded, after the view state.
   */
  protected abstract void decodeLayerState(ILcyGenericMapComponent aMapComponent, ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec) throws IOException;

  /**
   * Restores the state of the map component written by {@link #decodeLayerState}. Called on the
   * event dispatch thread, after the view state is restored.
   */
  protected abstract void decodeMapComponentState(ILcyGenericMapComponent aMapComponentSFCT, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException;

  /**
   * Creates a new map component of the given type (null when no type is stored). Called on the
   * event dispatch thread.
   */
  protected abstract Object createMapComponent(String aMapComponentType);

  /**
   * Returns the type that is stored for the given map component, and passed to
   * {@link #createMapComponent(String)} when decoding. By default none (null).
   */
  protected String getMapComponentType(ILcyGenericMapComponent aMapComponent) {
    return null;
  }

  /**
   * Moves the given layer of the view to the given index.
   */
  protected abstract void moveLayerInView(ILcdLayer aLayer, int aIndex, ILcdView aView);

  /**
   * Returns the number of layers of the view.
   */
  protected abstract int getViewLayerCount(ILcdView aView);

  /**
   * Adds the given layer to the view.
   */
  protected abstract void addLayerToView(ILcdLayer aLayer, ILcdView aView);

  /**
   * Returns whether the view holds the given layer.
   */
  protected abstract boolean isLayerInView(ILcdLayer aLayer, ILcdView aView);

  /**
   * Accepts the map components of the map manager that {@link #isMapComponentEncodable} accepts.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof ILcyGenericMapComponent &&
           isMapComponentEncodable((ILcyGenericMapComponent) aObject) &&
           mapManager.containsMapComponent((ILcyGenericMapComponent) aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
    ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) aObject;
    if (encodeMapComponentType) {
      String type = getMapComponentType(mapComponent);
      // An empty line stands for "no type"; createObject turns it back into null.
      WorkspaceStreamUtil.writeLine(type != null ? type : "", aOut);
    }

    TLcyStringProperties properties = new TLcyStringProperties();
    properties.putString(mapKey + keySeparator + MAP_NAME_KEY, mapComponent.getMapName());
    properties.putBoolean(mapKey + keySeparator + LAYER_CONTROL_VISIBLE_KEY, mapComponent.isLayerControlVisible());
    encodeAdditionalState(mapComponent, properties, aWSCodec);
    decodeLayerState(mapComponent, properties, aWSCodec);
    encodeLayerOrder(mapComponent, properties, aWSCodec);
    encodeSelectedLayers(mapComponent, properties, aWSCodec);
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    String type = null;
    if (encodeMapComponentType) {
      type = WorkspaceStreamUtil.readLine(aIn);
      if (type != null && type.isEmpty()) {
        type = null;
      }
    }
    final String mapComponentType = type;
    final Object[] created = new Object[1];
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        created[0] = createMapComponent(mapComponentType);
      }
    });
    return created[0];
  }

  @Override
  public void decodeObject(final ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    if (!(aObject instanceof ILcyGenericMapComponent) || !isMapComponentDecodable((ILcyGenericMapComponent) aObject)) {
      return;
    }
    final ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) aObject;
    final ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

    // The map and view state is restored on the event dispatch thread; an IOException of a hook
    // is handed back and thrown here.
    final IOException[] failure = new IOException[1];
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        try {
          mapComponent.setMapName(properties.getString(mapKey + keySeparator + MAP_NAME_KEY, mapComponent.getMapName()));
          encodeAdditionalProperties(mapComponent, properties);
          decodeAdditionalState(mapComponent, properties, aWSCodec);
          decodeMapComponentState(mapComponent, properties, aWSCodec);
        } catch (IOException e) {
          failure[0] = e;
        }
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }

    decodeAdditionalProperties(mapComponent, properties, aWSCodec);
    decodeLayerOrder(mapComponent, properties, aWSCodec);
    decodeSelectedLayers(mapComponent, properties, aWSCodec);
  }

  /**
   * Writes the references of the layers of the main view, bottom layer first. Layers the
   * workspace codec cannot reference are left out.
   */
  private void encodeLayerOrder(ILcyGenericMapComponent aMapComponent, ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec) throws IOException, TLcyWorkspaceAbortedException {
    ILcdView view = aMapComponent.getMainView();
    if (!(view instanceof ILcdLayered)) {
      return;
    }
    List<String> references = new ArrayList<String>();
    Enumeration layers = ((ILcdLayered) view).layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (aWSCodec.canEncodeReference(layer)) {
        String reference = aWSCodec.encodeReference(layer);
        if (reference != null) {
          references.add(reference);
        }
      }
    }
    aPropertiesSFCT.putStringArray(viewPrefix + layerOrderKey, references.toArray(new String[references.size()]));
  }

  /**
   * Puts the stored layers in the main view (adding those that it does not hold yet) and gives them
   * the stored order, at the bottom of the view.
   */
  private void decodeLayerOrder(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException, TLcyWorkspaceAbortedException {
    String[] references = aProperties.getStringArray(viewPrefix + layerOrderKey, null);
    if (references == null) {
      return;
    }
    final List<ILcdLayer> layers = decodeLayers(references, aWSCodec);
    final ILcdView view = aMapComponent.getMainView();
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        int placed = 0;
        for (ILcdLayer layer : layers) {
          if (!isLayerInView(layer, view)) {
            addLayerToView(layer, view);
          }
          // A layer the view refused is skipped, so the next one takes its place.
          if (isLayerInView(layer, view)) {
            moveLayerInView(layer, Math.min(placed, getViewLayerCount(view) - 1), view);
            placed++;
          }
        }
      }
    });
  }

  private void encodeSelectedLayers(ILcyGenericMapComponent aMapComponent, ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec) throws IOException, TLcyWorkspaceAbortedException {
    List selected = aMapComponent.getSelectedLayersAsList();
    if (selected == null) {
      return;
    }
    List<String> references = new ArrayList<String>();
    for (Object layer : selected) {
      if (aWSCodec.canEncodeReference(layer)) {
        String reference = aWSCodec.encodeReference(layer);
        if (reference != null) {
          references.add(reference);
        }
      }
    }
    aPropertiesSFCT.putStringArray(viewPrefix + selectedLayersKey, references.toArray(new String[references.size()]));
  }

  private void decodeSelectedLayers(final ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException, TLcyWorkspaceAbortedException {
    String[] references = aProperties.getStringArray(viewPrefix + selectedLayersKey, null);
    if (references == null) {
      return;
    }
    final List<ILcdLayer> layers = decodeLayers(references, aWSCodec);
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        aMapComponent.setSelectedLayersAsList(layers);
      }
    });
  }

  /**
   * Decodes the given layer references in order; references that give no layer are logged and
   * left out.
   */
  private List<ILcdLayer> decodeLayers(String[] aReferences, ALcyWorkspaceCodec aWSCodec) throws IOException, TLcyWorkspaceAbortedException {
    List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    for (String reference : aReferences) {
      if (reference == null || reference.isEmpty()) {
        continue;
      }
      Object layer = aWSCodec.decodeReference(reference);
      if (layer instanceof ILcdLayer) {
        layers.add((ILcdLayer) layer);
      } else {
        LOGGER.debug("Could not restore layer reference[" + reference + "] of the map");
      }
    }
    return layers;
  }
}
