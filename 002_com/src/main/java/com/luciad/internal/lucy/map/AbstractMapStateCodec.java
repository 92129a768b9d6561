package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.gui.tree.TreePathUtils;
import com.luciad.internal.lucy.codec.WorkspaceStreams;
import com.luciad.internal.lucy.map.action.ViewUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapComponentList;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.LayerGroup;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Workspace codec which can encode and decode the state of a {@link ILcdView} and the associated model references.
 *
 * @param <S> The associated map view type
 * @param <T> The associated layer type
 */
public abstract class AbstractMapStateCodec<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ALcyWorkspaceObjectCodec {

  static final Logger LOG = LoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class);

  private final String keySeparator;
  private final String keyRoot;
  private final String treeKeySuffix;
  private final String layerKeySuffix;
  private final String keyBase;
  private final String typeKey;
  private final String uid;
  private ILcyLucyEnv fLucyEnv;
  private MapComponentList<? extends S, ? extends T> layerList;
  private boolean includeType;

  protected static final String LAYER_CONTROL_VISIBLE_KEY = "layerControlVisible";

  private static final String MAP_NAME_KEY = "mapName";
  private static final String TYPE_KEY = "type";

  private static final String EXPANDED_LAYERS_KEY = "expandedLayers";

  /**
   * Creates a new map state codec.
   * @param aDelimiter    property key delimiter
   * @param aKeyRoot      property key root
   * @param aTreeSuffix   layer tree property key suffix
   * @param aLayerSuffix  layer list property key suffix
   * @param aKeyBase      root prefix for layer tree/list property keys
   * @param aUid          map codec UID
   * @param aLucyEnv      the Lucy environment for this codec
   * @param aLayerList    layer list
   * @param aIncludeType  whether to write the type of the map as a part of the state.
   */
  public AbstractMapStateCodec(String aDelimiter, String aKeyRoot, String aTreeSuffix, String aLayerSuffix, String aKeyBase,
                               String aUid, ILcyLucyEnv aLucyEnv, MapComponentList<? extends S, ? extends T> aLayerList, boolean aIncludeType) {
    keySeparator = aDelimiter;
    keyRoot = aKeyRoot;
    treeKeySuffix = aTreeSuffix;
    layerKeySuffix = aLayerSuffix;
    keyBase = aKeyBase;
    uid = aUid;
    fLucyEnv = aLucyEnv;
    layerList = aLayerList;
    includeType = aIncludeType;
    // For example, keyRoot "map" with separator "." gives "map.type=". createObject strips exactly
    // this many characters, so the root and separator must match between writing and reading.
    typeKey = keyRoot + keySeparator + TYPE_KEY + "=";
  }

  /**
   * @return the Lucy environment for this codec
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Sets the Lucy environment for this codec.
   * @param aLucyEnv the Lucy environment for this codec
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Returns the associated layer list.
   * @return the associated layer list.
   */
  public MapComponentList<? extends S, ? extends T> getLayerList() {
    return layerList;
  }

  /**
   * Sets the associated layer list.
   * @param aLayerList the associated layer list.
   */
  public void setLayerList(MapComponentList<? extends S, ? extends T> aLayerList)
  {
    layerList = aLayerList;
  }

  /**
   * Returns whether an object encoding applies to the specified map.
   * @param aObject an object, not null
   * @return true if the object can be encoded
   */
  public abstract boolean canEncodeMap(ILcyGenericMapComponent aObject);

  /**
   * Returns whether an object decoding applies to the specified map.
   * @param aObject an object, not null
   * @return true if the object can be decoded
   */
  public abstract boolean canDecodeMap(ILcyGenericMapComponent aObject);


  /**
   * Returns whether this codec can encode the given object.
   * @param aCodec the workspace codec used to encode
   * @param aObject an object, not null
   * @param aParent the parent of the object, not null
   * @return true if the object can be encoded
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    // check if this is a ILcyGenericMapComponent that is part of the map component list
    if (aObject instanceof ILcyGenericMapComponent) {
      // When canEncodeMap is false the loop body never runs and false is returned. Membership in
      // the list is by identity.
      boolean canEncode = canEncodeMap((ILcyGenericMapComponent) aObject);
      // only encode maps which are part of the map component list
      int mapComponentCount = layerList.getMapComponentCount();
      for (int i = 0; canEncode && i < mapComponentCount; i++) {
        if (layerList.getMapComponent(i) == aObject)
          return true;
      }
    }
    return false;
  }

  /**
   * Writes a property for the map name of the given map.
   * @param aMapComponent the map component
   * @param aState properties connector
   */
  protected void writeMapName(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                              ALcyProperties aState) {
    // The key is keyRoot + separator + "mapName", e.g. "map.mapName". readMapName builds the same
    // key.
    String key = keyRoot + keySeparator + MAP_NAME_KEY;
    String name = aMapComponent.getMapName();
    aState.putString(key, name);
  }

  /**
   * Restores the title for the given map.
   * @param aMapComponent the map component
   * @param aState properties connector
   */
  protected void readMapName(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                             ALcyProperties aState) {
    String key = keyRoot + keySeparator + MAP_NAME_KEY;
    // When the key is missing, the map keeps its current title.
    String name = aState.getString(key, aMapComponent.getMapName());
    aMapComponent.setMapName(name);
  }

  /**
   * Writes a property to indicate if the layer control is visible or not
   * @param aMapComponent the map component
   * @param aState properties connector
   */
  protected void writeLayerControlVisible(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                                          ALcyProperties aState) {
    String key = keyRoot + keySeparator + LAYER_CONTROL_VISIBLE_KEY;
    boolean isVisible = aMapComponent.isLayerControlVisible();
    aState.putBoolean(key, isVisible);

  }

  /**
   * Handles the state of the map; called while the map is being restored.
   * @param aMapComponent the map component
   * @param aState properties connector
   */
  protected abstract void writeMapState(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                                        ALcyProperties aState);

  /**
   * Writes the state of the view
   * @param aMapComponent the map component
   * @param aState properties connector
   * @param aCodec the codec writing the Map
   * @throws java.io.IOException on an I/O error
   */
  protected abstract void writeViewState(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                                         ALcyProperties aState, ALcyWorkspaceCodec aCodec)
      throws IOException;

  /**
   * Restores the state of the view
   * @param aMapComponent the map component
   * @param aState properties connector
   * @param aContext the codec reading the Map
   * @throws java.io.IOException on an I/O error
   */
  protected abstract void readViewState(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                                        ALcyProperties aState, ALcyWorkspaceCodec aContext)
      throws IOException;

  /**
   * Writes the layer tree nodes.
   *
   * @param aMapComponent the map component
   * @param aState        properties connector
   * @param aCodec        the codec writing the Map
   * @throws IOException i/o exception
   */
  protected void writeLayerTreeNodes(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                                     ALcyProperties aState, ALcyWorkspaceCodec aCodec)
      throws IOException {
    S view = aMapComponent.getMainView();
    List<String> references = new ArrayList<String>();
    // References are stored in the order ViewUtils enumerates the layers. readLayerTree keeps that
    // order in allDecodedLayers.
    Enumeration treeNodes = ViewUtils.getLayers(view);
    while (treeNodes.hasMoreElements()) {
      ILcdLayer treeNode = (ILcdLayer) treeNodes.nextElement();
      String ref = aCodec.encodeReference(treeNode);
      // A layer that cannot be encoded is logged at debug level and dropped. The remaining layers
      // are still written.
      if (ref != null) {
        references.add(ref);
      } else {
        aCodec.getLogListener().debug("Could not encode layer[" + treeNode.getLabel() + "] in workspace." +
                                      " As a consequence, it might not re-appear after loading the workspace, or it might appear at the wrong location.");
      }
    }
    // No property is written when nothing was encoded. The reader then gets null from getStrings
    // and skips the layer tree step.
    if (!references.isEmpty()) {
      String[] refs = references.toArray(new String[references.size()]);
      // keyBase and the suffix are joined with no separator, e.g. "map.layers" + ".tree" gives
      // "map.layers.tree". readLayerTree must build the same key.
      String key = keyBase + treeKeySuffix;
      aState.putStringArray(key, refs);
    }
  }

  /**
   * Writes the references of the layers of the map, in order.
   *
   * @param aMapComponent the map component
   * @param aState        properties connector
   * @param aCodec        the codec writing the Map
   * @throws IOException i/o exception
   */
  protected void writeLayerList(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                                ALcyProperties aState, ALcyWorkspaceCodec aCodec)
      throws IOException {
    // Encode the layer references in order
    List list = aMapComponent.getLayers();
    List<String> encodedList = new ArrayList<String>(list.size());
    for (Iterator it = list.iterator(); it.hasNext(); ) {
      ILcdLayer layer = (ILcdLayer) it.next();
      // Layers the codec cannot reference are skipped without any log, unlike in
      // writeLayerTreeNodes.
      if (aCodec.canEncodeReference(layer)) {
        String reference = aCodec.encodeReference(layer);
        if (reference != null) {
          encodedList.add(reference);
        }
      }
    }

    // As with the tree nodes, an empty list writes no property, so readLayerList leaves the layers
    // untouched.
    if (!encodedList.isEmpty()) {
      String[] refs = encodedList.toArray(new String[encodedList.size()]);
      String key = keyBase + layerKeySuffix;
      aState.putStringArray(key, refs);
    }
  }

  /**
   * Writes information about expanded layers to the ALcyProperties object.
   *
   * @param aMapComponent the map component.
   * @param aState        the properties connector.
   * @param aCodec        the codec writing the map.
   * @throws java.io.IOException if an I/O exception occurs.
   */
  public static void writeExpandedLayers(ILcyGenericMapComponent aMapComponent, ALcyProperties aState, ALcyWorkspaceCodec aCodec) throws IOException {
    // Expanded state is only written when the menu bar is visible. readExpandedLayers has the same
    // guard, so both sides skip together.
    if (!aMapComponent.isMenuBarVisible()) {
      return;
    }

    // Retrieve the layer tree controls in this pane
    Component root = aMapComponent.getViewSettings().getComponent();
    List<LayerTreePanel> controls = new ArrayList<LayerTreePanel>();
    collectLayerTreeControls(root, controls);

    // Find the layer tree panel named "layerTreeControl"
    boolean layerTreeFound = false;
    // The loop stops at the first panel named "layerTreeControl" with a non-null tree. Later
    // matching panels are ignored.
    for (int i = 0; i < controls.size() && !layerTreeFound; i++) {
      LayerTreePanel panel = controls.get(i);

      JTree tree = panel.getTree();
      if (tree != null && "layerTreeControl".equals(panel.getName())) {
        // Collect the references of the expanded layer groups of the tree
        Enumeration layers = ViewUtils.getLayers(aMapComponent.getMainView());
        List expandedLayerIds = new ArrayList();
        while (layers.hasMoreElements()) {
          ILcdLayer treeNode = (ILcdLayer) layers.nextElement();
          if (treeNode instanceof LayerGroup) {
            TreePath path = TreePathUtils.findPath(treeNode, tree.getModel());
            // Only layer groups are considered, and a group is recorded only if it is expanded and
            // can be referenced.
            if (tree.isExpanded(path) && aCodec.canEncodeReference(treeNode)) {
              expandedLayerIds.add(aCodec.encodeReference(treeNode));
            }
          }
        }
        layerTreeFound = true;
        if (!expandedLayerIds.isEmpty()) {
          // This key is not prefixed with keyRoot or keyBase, unlike the other map keys.
          String expandedLayersKey = EXPANDED_LAYERS_KEY;
          String[] expandedLayersArray = (String[]) expandedLayerIds.toArray(new String[expandedLayerIds.size()]);
          aState.putStringArray(expandedLayersKey, expandedLayersArray);
        }
      }
    }
  }

  /**
   * Collects panels depth-first. The children of a LayerTreePanel are not searched.
   */
  private static void collectLayerTreeControls(Component aComponent, List<LayerTreePanel> aList) {
    if (aComponent instanceof LayerTreePanel) {
      aList.add((LayerTreePanel) aComponent);
    } else if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int count = container.getComponentCount();
      for (int i = 0; i < count; ++i) {
        collectLayerTreeControls(container.getComponent(i), aList);
      }
    }
  }

  /**
   * Saves the complete state of the map to the given stream.
   * @param aCodec the workspace codec used to encode
   * @param aObject an object, not null
   * @param aParent the parent of the object, not null
   * @param aOutputStream stream in which the object must be encoded
   * @throws IOException when an I/O error occurs or the object cannot be encoded
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutputStream)
      throws IOException {
    // An object rejected by canEncodeObject raises IOException rather than writing nothing.
    if (canEncodeObject(aCodec, aObject, aParent)) {
      ILcyGenericMapComponent<S, T> mapComponent = (ILcyGenericMapComponent<S, T>) aObject;
      // The type line is written raw, before the property block. createObject reads it first, so
      // includeType must be the same when writing and reading.
      if (includeType) {
        // write the type
        String mapType = getMapType(mapComponent);
        // With the default getMapType, this writes typeKey followed by "null". That value reads
        // back as the string "null", not as null.
        WorkspaceStreams.writeLine(typeKey + mapType, aOutputStream);
      }
      // write map state
      TLcyStringProperties mapState = new TLcyStringProperties();
      writeMapName(mapComponent, mapState);
      writeLayerControlVisible(mapComponent, mapState);
      writeViewState(mapComponent, mapState, aCodec);
      restoreMapContent(mapComponent, mapState, aCodec);
      writeLayerTreeNodes(mapComponent, mapState, aCodec);
      writeLayerList(mapComponent, mapState, aCodec);
      writeExpandedLayers(mapComponent, mapState, aCodec);
      PropertyFileCodec connection = new PropertyFileCodec();
      connection.store(mapState, aOutputStream);
    } else {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
  }

  /**
   * Returns the type of a map component
   * @param aMapComponent the map component
   * @return the type.  (null if none)
   */
  protected String getMapType(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent) {
    return null;
  }

  /**
   * Loads the state of a map from an input stream.
   * @param aCodec the workspace codec used to decode
   * @param aObject an object, not null
   * @param aParent the parent of the object, not null
   * @param aInputStream stream from which the object must be decoded
   * @throws IOException when an I/O error occurs
   */
  @Override
  public void decodeObject(final ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, InputStream aInputStream)
      throws IOException {
    // Objects that are not maps, or that canDecodeMap rejects, are ignored without error, unlike
    // in encodeObject.
    if ((aObject instanceof ILcyGenericMapComponent) && canDecodeMap((ILcyGenericMapComponent) aObject)) {
      final ILcyGenericMapComponent<S, T> mapComponent = (ILcyGenericMapComponent<S, T>) aObject;
      PropertyFileCodec connection = new PropertyFileCodec();
      ALcyProperties state = connection.loadFromStream(aInputStream);

      // set the title of the map
      TLcdAWTUtil.invokeAndWait(new RestoreMapTask(this, mapComponent, state, aCodec));

      // Runs on the calling thread, not through invokeAndWait.
      restoreMapState(mapComponent, state, aCodec);
      readLayerTree(mapComponent, state, aCodec);
      readLayerList(mapComponent, state, aCodec);
      // Expansion is restored last, after the layer order and layer list have been applied.
      readExpandedLayers(mapComponent, state, aCodec);
    }
  }

  /**
   * Restores map state.
   * @param aMapComponent the map component
   * @param aState properties connector
   * @param aContext the codec reading the Map
   * @throws IOException on an I/O error
   */
  protected abstract void restoreMapState(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent, ALcyProperties aState, ALcyWorkspaceCodec aContext)
      throws IOException;

  /**
   * Handles the map content for the given map; called while the map is being encoded.
   * @param aMapComponent the map component
   * @param aState properties connector
   * @param aContext the codec handling the Map
   * @throws IOException on an I/O error
   */
  protected abstract void restoreMapContent(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent, ALcyProperties aState, ALcyWorkspaceCodec aContext)
      throws IOException;

  /**
   * Restores model references in the given map. This method must run in the event-dispatch thread.
   * @param aMapComponent the map component
   * @param aState properties connector
   * @param aContext the codec reading the Map
   * @throws IOException on an I/O error
   */
  protected abstract void restoreMapLayers(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent, ALcyProperties aState, ALcyWorkspaceCodec aContext)
      throws IOException;

  /**
   * Creates the map described by the given stream. The map is created on the event-dispatch thread.
   * @param aCodec the workspace codec used to create
   * @param aParent the parent of the object. Must not be null
   * @param aInputStream stream from which the object must be read
   * @return the created object
   * @throws IOException when an I/O error occurs
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInputStream) throws IOException {
    // Stays null when includeType is false, so createMap must accept a null type.
    String mapType = null;
    if (includeType) {
      // load the stored type
      String typeLine = WorkspaceStreams.readLine(aInputStream);
      // Only the prefix length is stripped; the prefix itself is not checked. A line shorter than
      // typeKey throws StringIndexOutOfBoundsException.
      mapType = typeLine.substring(typeKey.length());
    }

    AbstractMapStateCodec<S, T> self = this;
    // The one-element array lets the task hand back the created map. It is read only after
    // invokeAndWait has returned.
    final Object[] holder = new Object[1];
    TLcdAWTUtil.invokeAndWait(new LoadMapTask(this, holder, self, mapType));
    return holder[0];
  }

  /**
   * To be implemented to create the map for the given map type.
   * @param aMapType the type of the map, or null if the type is not stored.
   * @return the map.
   */
  protected abstract Object createMap(String aMapType);

  /**
   * Restores the layer tree.
   *
   * @param aMapComponent the map component
   * @param aState        properties connector
   * @param aCodec        the codec reading the Map
   * @throws IOException i/o exception
   */
  protected void readLayerTree(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
                               ALcyProperties aState, ALcyWorkspaceCodec aCodec)
      throws IOException {

    // The trace snapshots run on the event-dispatch thread, and only when trace logging is
    // enabled.
    if (LOG.isTraceEnabled()) {
      TLcdAWTUtil.invokeAndWait(new TraceBeforeDecodeTask(this, aMapComponent));
    }
    String key = keyBase + treeKeySuffix;
    String[] layerTreeRefs = aState.getStringArray(key, null);

    List decodedTreeNodes = new ArrayList();
    List decodedLayers = new ArrayList();
    List<ILcdLayer> allDecodedLayers = new ArrayList<ILcdLayer>();

    if (layerTreeRefs != null) {
      for (int i = 0; i < layerTreeRefs.length; i++) {
        final String ref = layerTreeRefs[i];
        // Empty entries and the literal "null" are skipped, e.g. entries written for a null
        // reference.
        if (ref == null || ref.isEmpty() || "null".equals(ref)) {
          continue;
        }
        // References that decode to null are dropped. The surviving order is kept.
        final ILcdLayer layer = (ILcdLayer) aCodec.decodeReference(ref);
        if (layer != null) {
          // Groups and plain layers are split here, while allDecodedLayers keeps the stored
          // interleaved order.
          if (layer instanceof LayerGroup) {
            decodedTreeNodes.add(layer);
          } else {
            decodedLayers.add(layer);
          }
          allDecodedLayers.add(layer);
        }
      }
    }

    if (LOG.isTraceEnabled()) {
      StringBuilder sb = new StringBuilder();
      for (Object o : decodedTreeNodes) {
        sb.append(((LayerGroup) o).getLabel()).append(",");
      }
      LOG.trace("Decoded layer tree nodes: \n" + sb.toString());
      sb = new StringBuilder();
      for (Object decodedLayer : decodedLayers) {
        sb.append(((ILcdLayer) decodedLayer).getLabel()).append(",");
      }
      LOG.trace("Decoded layers: \n" + sb.toString());
      sb = new StringBuilder();
      for (ILcdLayer decodedLayer : allDecodedLayers) {
        sb.append(decodedLayer.getLabel()).append(",");
      }
      LOG.trace("All decoded layers in the correct order: \n" + sb.toString());
    }

    S view = aMapComponent.getMainView();
    // Apply the decoded layer order to the view on the event-dispatch thread
    TLcdAWTUtil.invokeAndWait(new ApplyLayerOrderTask(this, view, decodedTreeNodes, decodedLayers, allDecodedLayers));

    if (LOG.isTraceEnabled()) {
      TLcdAWTUtil.invokeAndWait(new TraceAfterDecodeTask(this, aMapComponent));
    }
  }

  /**
   * Computes the index in a list of layers where a certain layer group should be inserted: after its last child
   * (for a reversed layer group) or before its first child (for a normal layer group).
   *
   *
   * @param aReference The list of layers in which the insert index is computed
   * @param aNode The layergroup for which the insert index should be computed
   * @return The computed insert index for the layergroup
   */
  private int computeLayerInsertIndex( List<ILcdLayer> aReference, LayerGroup aNode) {
    // Example: a reversed group whose last child is at index 3 gives 4. A normal group whose first
    // child is at 3 gives 2. A group with no children gives the list size.
    boolean invert = aNode.isReversed();
    int ins;
    if (aNode.getChildCount() > 0) {
      if (invert) {
        // A reversed layer group -> add after its last child
        ILcdLayer child = aNode.getChild(aNode.getChildCount() - 1);
        if (aReference.contains(child)) {
          ins = aReference.indexOf(child) + 1;
        } else if (child instanceof LayerGroup) {
          // A child group that is not itself in the list is resolved recursively, one place past
          // its own insert index.
          ins = computeLayerInsertIndex(aReference, (LayerGroup) child) + 1;
        } else {
          ins = aReference.size();
        }
        // Clamped to the list size, because the recursion or indexOf + 1 may overshoot.
        if (ins > aReference.size()) ins = aReference.size();
      } else {
        // A normal layer group -> add before its first child
        ILcdLayer child = aNode.getChild(0);
        if (aReference.contains(child)) {
          ins = aReference.indexOf(child) - 1;
        } else if (child instanceof LayerGroup) {
          ins = computeLayerInsertIndex(aReference, (LayerGroup) child) - 1;
        } else {
          // A plain child that is not in the list puts a normal group at the front.
          ins = 0;
        }
        // Clamped at 0, because a first child at index 0 gives -1.
        if (ins < 0) ins = 0;
      }
    } else {
      ins = aReference.size();
    }
    return ins;
  }

  /**
   * Restores the layer references of the view.
   * @param aMapComponent the map component
   * @param aState properties connector
   * @param aCodec the codec reading the Map
   * @throws IOException on an I/O error
   */
  protected void readLayerList(ILcyGenericMapComponent<? extends S, ? extends T> aMapComponent,
      ALcyProperties aState, ALcyWorkspaceCodec aCodec)
      throws IOException
  {
    String[] layerRefs;
    String key = keyBase + layerKeySuffix;
    // A missing key gives null, and the map's layers are left untouched.
    layerRefs = aState.getStringArray(key, null);

    // Decode references in order
    if (layerRefs != null) {
      List layers = new ArrayList();
      for (int i = 0; i < layerRefs.length; i++) {
        // References that fail to decode are dropped. The remaining layers keep their stored
        // order.
        Object layer = aCodec.decodeReference(layerRefs[i]);
        if (layer != null) {
          layers.add(layer);
        }
      }
      // setLayers is never called with an empty list, so a list whose references all failed does
      // not clear the map.
      if (!layers.isEmpty()) {
        TLcdAWTUtil.invokeAndWait(new SetLayersTask(this, aMapComponent, layers));
      }
    }
  }

  /**
   * Reads information about expanded layers from the ALcyProperties object.
   *
   * @param aMapComponent the map component.
   * @param aState        the properties connector.
   * @param aCodec        the codec reading the Map.
   * @throws IOException if an I/O error occurs.
   */
  public static void readExpandedLayers(ILcyGenericMapComponent aMapComponent, ALcyProperties aState, ALcyWorkspaceCodec aCodec) throws IOException {
    if (!aMapComponent.isMenuBarVisible()) {
      return;
    }
    // Get the references of the expanded layer groups
    String expandedLayersKey = EXPANDED_LAYERS_KEY;
    // The empty default makes a missing key skip the whole step.
    String[] controlData = aState.getStringArray(expandedLayersKey, new String[0]);
    if (controlData.length > 0) {
      Component root = aMapComponent.getViewSettings().getComponent();

      List<LayerTreePanel> controls = new ArrayList<LayerTreePanel>();
      collectLayerTreeControls(root, controls);

      // Find the layer tree panel named "layerTreeControl"
      boolean layerTreeFound = false;
      for (int i = 0; i < controls.size() && !layerTreeFound; i++) {
        LayerTreePanel panel = controls.get(i);
        // Unlike the write side, a matching panel with a null tree still ends the search.
        if ("layerTreeControl".equals(panel.getName())) {
          // Set the expanded state of the layer tree panel
          JTree tree = panel.getTree();
          if (tree != null) {
            for (int j = 0; j < controlData.length; ++j) {
              String uid = controlData[j];
              Object treeNode = aCodec.decodeReference(uid);
              if (treeNode != null) {
                // The expansion is queued, not waited for. It runs after this method returns and
                // after earlier queued work.
                EventQueue.invokeLater(new ExpandTreePathTask(treeNode, tree));
              }
            }
          }
          layerTreeFound = true;
        }
      }
    }

  }

  /**
   * Returns whether the specified layer can be attached to the given layer container.
   * @param aLayer a layer, not null
   * @param aLayerContainer a layer container, not null
   * @return true if the layer can be attached, false otherwise
   */
  protected abstract boolean canAttachLayer(ILcdLayer aLayer, S aLayerContainer);

  /**
   * Detaches the given layer from the target.
   * @param aNextLayer a layer, not null
   * @param aTarget a layer container, not null
   */
  protected abstract void detachLayer(ILcdLayer aNextLayer, S aTarget);

  /**
   * Returns the number of top-level children an associated layer container has.
   * @param aLayerContainer a layer container, not null
   */
  protected abstract int getLayerCount(S aLayerContainer);

  /**
   * Inserts the given layer at the given index.
   * @param aLayer a valid layer
   * @param aIndex the index
   * @param aLayerContainer a layer container, not null
   */
  protected abstract void insertLayer(ILcdLayer aLayer, int aIndex, S aLayerContainer);


}
