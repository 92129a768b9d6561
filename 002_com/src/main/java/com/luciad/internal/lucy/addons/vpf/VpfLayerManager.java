package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.util.bd;
import com.luciad.util.bj;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Keeps the VPF layers of a map in sync with a selection of VPF feature classes.
 */

public class VpfLayerManager implements com.luciad.util.W, com.luciad.util.aa {

  static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(VpfLayerManager.class.getName());

  /**
   * The view of the map component.
   */
  com.luciad.view.gxy.ILcdGXYView gxyView;

  private com.luciad.lucy.map.ILcyMapComponent mapComponent;

  /**
   * The format that provides the layer factory.
   */
  com.luciad.lucy.format.ALcyFormat format;

  /**
   * Selection state per selected object.
   */
  Hashtable selectionStates = new Hashtable();

  /**
   * Decoder used to load the VPF models.
   */
  private TLcdVPFModelDecoder decoder;
  ILcdGXYLayerFactory layerFactory;

  /**
   * True if selection changes start an update of the layers.
   */
  private boolean autoUpdate = true;
  boolean groupingEnabled = true;

  /**
   * Set by markPendingUpdate; nothing here clears it.
   */
  boolean pendingUpdate = false;

  private final bd selectionSupport = new bd(this);
  final bj statusSupport = new bj();

  final Object selectionLock = new Object();
  com.luciad.lucy.ILcyLucyEnv lucyEnv;

  /**
   * Creates a new instance for the given map component.
   *
   * @param aMapComponent Component holding the layer for the VPF features. 
   * @param aLucyEnv Lucy environment 
   * @param aFormat  format that provides the layer factory
   */
  public VpfLayerManager(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.lucy.format.ALcyFormat aFormat) {
    mapComponent = aMapComponent;
    format = aFormat;
    if (mapComponent != null) {
      gxyView = mapComponent.getMainGXYView();
    }
    lucyEnv = aLucyEnv;
    layerFactory = format.getGXYLayerFactory();
    // The decoder is built with the environment's input stream factory, like the format's own
    // decoder.
    decoder = VpfFileFormat.createDecoder(com.luciad.internal.lucy.io.a.w(getLucyEnv()));
  }

  /**
   * Creates a new instance without a map component.
   *
   * @param aLucyEnv Lucy environment 
   * @param aFormat format that provides the layer factory
   */
  public VpfLayerManager(com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.lucy.format.ALcyFormat aFormat) {
    this(null, aLucyEnv, aFormat);

  }

  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;
  }

  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public com.luciad.lucy.map.ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public com.luciad.view.gxy.ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the mapComponent.
   *
   * @param aMapComponent The map component to set
   */
  public void setMapComponent(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    // The map component must not be null here.
    gxyView = mapComponent.getMainGXYView();
  }

  /**
   * Sets a new decoder to load the model descriptors.
   * This decoder will be used in the next update of the view's content. 
   * @param decoder The new decoder.
   */
  public void setDecoder(TLcdVPFModelDecoder decoder) {
    this.decoder = decoder;
  }

  public TLcdVPFModelDecoder getDecoder() {
    return decoder;
  }

  /**
   * Set the autoupdate property. When set, selection changes start
   * an update of the layers in a background thread.
   *
   * @param aUpdate Set to true to switch autoupdate on, false otherwise
   */
  public void setAutoUpdate(final boolean aUpdate) {
    autoUpdate = aUpdate;
  }

  /**
   * Returns <code>true</code> if selection changes start an update of the layers.
   */
  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  public boolean isGroupingEnabled() {
    return groupingEnabled;
  }

  public void setGroupingEnabled(boolean groupingEnabled) {
    this.groupingEnabled = groupingEnabled;
  }

  public com.luciad.view.gxy.ILcdGXYLayer findLayer(com.luciad.format.vpf.D aModel) {
    // Searches the whole layer tree from the view's root; needs a map component.
    return findLayerInGroup((com.luciad.view.gxy.ILcdGXYLayer) mapComponent.getMainGXYView().getRootNode(), aModel);
  }

  /**
   * Starts a background thread that updates the layers.
   */
  public void startUpdateThread() {
    UpdateLayersTask updateThreadTask = new UpdateLayersTask(this);
    // Each call starts a new thread, so quick selection changes can run several updates at once.
    Thread updateThread = new Thread(updateThreadTask, "UpdateVPFLayersThread");
    // Lowest priority keeps model decoding from competing with the user interface.
    updateThread.setPriority(Thread.MIN_PRIORITY);
    updateThread.start();
  }

  protected void markPendingUpdate() {
    pendingUpdate = true;
  }

  protected void refreshLayers() {
    // Models are loaded on the calling thread and only the layer swap is done on the event thread.
    Hashtable lLayerModels = new Hashtable();

    Enumeration selectedElements = selectedObjects();

    while (selectedElements.hasMoreElements()) {
      com.luciad.format.vpf.D fcd = (com.luciad.format.vpf.D) selectedElements.nextElement();
      com.luciad.view.gxy.ILcdGXYLayer lLayer = findLayer(fcd);
      // Feature classes without a layer in the view are skipped.
      if (lLayer != null) {
        try {
          com.luciad.model.ILcdModel lModel = loadModel(fcd);
          if (lModel != null) {
            lLayerModels.put(lLayer, lModel);
          }
        } catch (IOException ioe) {
          sLogger.error(ioe.getMessage(), ioe);
        }
      }
    }

    try {
      // Blocks until the layers have their new models, so the update ends only after the view is
      // changed.
      SwingUtilities.invokeAndWait(new LayerModelUpdater(this, lLayerModels));
    } catch (InterruptedException ex) {
      sLogger.warn("Exception", ex);
    } catch (InvocationTargetException ex) {
      sLogger.warn("Exception", ex);
    }
  }

  /**
   * Read errors are logged and turned into a null result; callers must handle null.
   */
  protected com.luciad.model.ILcdModel loadModel(com.luciad.format.vpf.D aFCD) throws IOException {
    try {
      return decoder.r(aFCD);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    }
    return null;
  }

  public void reset() {
    // Layers are removed before the states are cleared, because removeAllLayers iterates
    // selectionStates.
    removeAllLayers();
    selectionStates.clear();
  }

  //------------------- Status support

  @Override
  public void addStatusListener(com.luciad.util.Z listener) {
    statusSupport.addStatusListener(listener);
  }

  @Override
  public void removeStatusListener(com.luciad.util.Z listener) {
    statusSupport.removeStatusListener(listener);
  }

  //------------------- Selection support

  @Override
  public void addSelectionListener(com.luciad.util.ILcdSelectionListener listener) {
    selectionSupport.addSelectionListener(listener);
  }

  @Override
  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

  /**
   * Returns <code>true</code> if the given object is currently selected.
   */
  public boolean isSelected(Object aObject) {
    return selectionSupport.isSelected(aObject);
  }

  @Override
  public void removeSelectionListener(com.luciad.util.ILcdSelectionListener listener) {
    selectionSupport.removeSelectionListener(listener);
  }

  @Override
  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  /**
   * Selects the given object with the specified selection mode.
   * With auto update on, selection mode 0 starts an update of the layers.
   */
  public void selectObject(Object aObject, boolean aSelected, int aSelectionMode) {
    // Each object keeps one SelectionState, created on first selection and reused after.
    SelectionState state = (SelectionState) selectionStates.get(aObject);
    if (state == null) {
      state = new SelectionState();
      selectionStates.put(aObject, state);
    }

    state.setSelected(aSelected);

    if (isAutoUpdate()) {
      // Only mode 0 triggers an immediate update; other modes wait for
      // fireCollectedSelectionChanges.
      if (aSelectionMode == 0) {
        startUpdateThread();
      }
    }
    // The state is stored and an update may start before listeners are told of the selection.
    selectionSupport.selectObject(aObject, aSelected, aSelectionMode);
  }

  /**
   * Delivers the collected selection changes.
   */
  public void fireCollectedSelectionChanges() {
    if (isAutoUpdate()) {
      startUpdateThread();
    }
    selectionSupport.fireCollectedSelectionChanges();
  }

  public Object getSelectionLock() {
    return selectionLock;
  }

  void selectFromView() {
    selectLayerModels(mapComponent.getMainGXYView().getRootNode());
  }

  private void selectLayerModels(com.luciad.view.ILcdLayerTreeNode aGroup) {
    //Selects the VPF feature class of every layer in the group.
    List<com.luciad.view.ILcdLayer> lLayers = (List<com.luciad.view.ILcdLayer>) (List) com.luciad.view.aB.j(aGroup);
    for (com.luciad.view.ILcdLayer l : lLayers) {
      if (l.getModel().getModelDescriptor() instanceof com.luciad.format.vpf.Z) {
        com.luciad.format.vpf.Z lModelD = (com.luciad.format.vpf.Z) l.getModel().getModelDescriptor();
        selectObject(lModelD.aZm(), true, 0);
      }
    }
  }

  private com.luciad.view.gxy.ILcdGXYLayer findLayerInGroup(com.luciad.view.gxy.ILcdGXYLayer aLayerOrGroup, Object lLayerKey) {
    // Check if layer represents this layer key
    final Object lLayerOrNodeKey = resolveKey(groupingEnabled, aLayerOrGroup);
    if (lLayerOrNodeKey != null && lLayerOrNodeKey.equals(lLayerKey)) {
      return aLayerOrGroup;
    }

    // Otherwise, search the layers of a group
    if (aLayerOrGroup instanceof com.luciad.view.ILcdLayerTreeNode) {
      final com.luciad.view.ILcdLayerTreeNode aGroup = (com.luciad.view.ILcdLayerTreeNode) aLayerOrGroup;
      Enumeration layers = aGroup.layers();
      while (layers.hasMoreElements()) {
        com.luciad.view.gxy.ILcdGXYLayer lLayerOrGroup = (com.luciad.view.gxy.ILcdGXYLayer) layers.nextElement();
        com.luciad.view.gxy.ILcdGXYLayer lReturnValue = findLayerInGroup(lLayerOrGroup, lLayerKey);
        if (lReturnValue != null) {
          return lReturnValue;
        }
      }
    }
    return null;
  }

  static Object resolveKey(boolean aGrouping, com.luciad.view.gxy.ILcdGXYLayer aNewLayer) {
    // Descriptor chain keys take precedence; KeyedModelDescriptor data is the fallback.
    Object key = resolveDescriptorChain(aGrouping, aNewLayer);
    return key != null ? key : getDescriptorKey(aNewLayer);
  }

  private static Object getDescriptorKey(com.luciad.view.gxy.ILcdGXYLayer aNewLayer) {
    if (!(aNewLayer.getModel().getModelDescriptor() instanceof KeyedModelDescriptor)) {
      return null;
    }

    KeyedModelDescriptor modelD = (KeyedModelDescriptor) aNewLayer.getModel().getModelDescriptor();
    return modelD.getData();
  }

  private static Object resolveDescriptorChain(boolean aGroupByFeatureClass, com.luciad.view.gxy.ILcdGXYLayer aModel) {
    // Counts how many group levels lie above the first leaf, so the leaf key can be walked up the
    // same number of levels.
    int lLayerDepth = 0;

    //If we have a layer group, we need to search for its first child layer 
    com.luciad.view.gxy.ILcdGXYLayer lLayer = aModel;
    if (lLayer instanceof com.luciad.view.ILcdLayerTreeNode) {
      com.luciad.view.ILcdLayerTreeNode lGroup = (com.luciad.view.ILcdLayerTreeNode) lLayer;
      // Always follows child 0; a group with no children stops the descent there.
      for (; lGroup != null && lGroup.hy() > 0; lLayerDepth++) {
        lLayer = (com.luciad.view.gxy.ILcdGXYLayer) lGroup.br(0);
        if (lLayer instanceof com.luciad.view.ILcdLayerTreeNode) {
          lGroup = (com.luciad.view.ILcdLayerTreeNode) lLayer;
        } else {
          lGroup = null;
        }
      }
    }

    //Resolve the VPF Layer hierarchy for the model
    if (lLayer.getModel().getModelDescriptor() instanceof com.luciad.format.vpf.Z) {
      com.luciad.format.vpf.Z lModelD = (com.luciad.format.vpf.Z) lLayer.getModel().getModelDescriptor();
      Object lLayerNodeKey = lModelD.aZm();
      for (int i = 0; i < lLayerDepth; i++) {
        lLayerNodeKey = resolveGroupKey(aGroupByFeatureClass, lLayerNodeKey);
      }
      return lLayerNodeKey;
    }
    return null;
  }

  /**
   * True only if the node for the key contains the layer and each ancestor node is attached up to
   * the root.
   */
  private boolean isLayerAttached(Object aLayerNodeKey, com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    final com.luciad.view.ILcdLayerTreeNode lRoot = mapComponent.getMainGXYView().getRootNode();

    //Find the LayerNode that represents the given key inside our hierarchy.
    final com.luciad.view.ILcdLayerTreeNode lLayerNodeParent = (com.luciad.view.ILcdLayerTreeNode) findLayerInGroup((com.luciad.view.gxy.ILcdGXYLayer) lRoot, aLayerNodeKey);

    //The node must exist and contain aLayer, and must itself be attached to its parent
    if (lLayerNodeParent != null && lLayerNodeParent.b(aLayer)) {
      Object lParentNodeKey = resolveGroupKey(groupingEnabled, aLayerNodeKey);
      if (lParentNodeKey != null) {
        return isLayerAttached(lParentNodeKey, (com.luciad.view.gxy.ILcdGXYLayer) lLayerNodeParent);
      } else {
        return lRoot.b(lLayerNodeParent);
      }
    }
    return false;
  }

  /**
   * Builds the chain of LayerNodes from the key up to the root, reusing nodes already in the tree
   * and adding each level once.
   */
  final void addLayerToGroup(Object aLayerNodeKey, com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    final com.luciad.view.ILcdLayerTreeNode lRoot = mapComponent.getMainGXYView().getRootNode();

    //Find the LayerNode that represents the given key inside our hierarchy, or create it.
    com.luciad.view.ILcdLayerTreeNode lLayerNode = (com.luciad.view.ILcdLayerTreeNode) findLayerInGroup((com.luciad.view.gxy.ILcdGXYLayer) lRoot, aLayerNodeKey);
    if (lLayerNode == null) {
      // A new node is named after its key's toString and attached by the recursion below.
      lLayerNode = new LayerNode(aLayerNodeKey.toString(), aLayerNodeKey);
    }

    if (!lLayerNode.b(aLayer)) {
      lLayerNode.l(aLayer);
    }

    Object lParentNodeKey = resolveGroupKey(groupingEnabled, aLayerNodeKey);

    if (lParentNodeKey != null) {
      //Attach the LayerNode to its parent group and continue the recursion
      addLayerToGroup(lParentNodeKey, (com.luciad.view.gxy.ILcdGXYLayer) lLayerNode);
    } else {
      //No parent key, so the layer node belongs in the top-most group
      if (!lRoot.b(lLayerNode)) {
        //The LayerNode is not yet attached to the root, so add it
        lRoot.l(lLayerNode);
      }
    }
  }

  /**
   * After removing the layer, empty ancestor nodes are pruned upward until a non-empty node or the
   * root.
   */
  final void removeLayerFromGroup(Object aLayerNodeKey, com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    final com.luciad.view.ILcdLayerTreeNode lRoot = mapComponent.getMainGXYView().getRootNode();

    //Find the LayerNode that represents the given key inside our hierarchy.
    com.luciad.view.ILcdLayerTreeNode lLayerNode = (com.luciad.view.ILcdLayerTreeNode) findLayerInGroup((com.luciad.view.gxy.ILcdGXYLayer) lRoot, aLayerNodeKey);
    if (lLayerNode != null) {
      if (lLayerNode.b(aLayer)) {
        lLayerNode.removeLayer(aLayer);
      }

      com.luciad.view.ILcdLayerTreeNode lLayerNodeParent;

      //Remove the node groups that became empty
      while (lLayerNode.hy() == 0 &&
             lLayerNode != lRoot) {
        lLayerNodeParent = com.luciad.view.aB.a(lLayerNode, lRoot);
        lLayerNodeParent.removeLayer(lLayerNode);
        lLayerNode = lLayerNodeParent;
      }
    }

  }

  /**
   * Returns the key of the parent node of the given layer node key, or null if it has none.
   *
   * @param aGroupFCs     whether feature classes are grouped
   * @param aLayerNodeKey the key of the layer node
   */
  private static Object resolveGroupKey(boolean aGroupFCs, Object aLayerNodeKey) {
    // The key chain ends at a DatabaseRef("VPF"), which is not matched here and so has no parent.
    if (aLayerNodeKey instanceof com.luciad.format.vpf.j) {
      return new DatabaseRef("VPF");
    } else if (aLayerNodeKey instanceof com.luciad.format.vpf.U) {
      return ((com.luciad.format.vpf.U) aLayerNodeKey).bbI();
    } else if (aLayerNodeKey instanceof com.luciad.format.vpf.f) {
      return ((com.luciad.format.vpf.f) aLayerNodeKey).aZs();
    } else if (aLayerNodeKey instanceof NamedRestriction) {
      return ((NamedRestriction) aLayerNodeKey).getRestriction();
    } else if (aLayerNodeKey instanceof FeatureClassRef) {
      return ((FeatureClassRef) aLayerNodeKey).getCoverage();
    } else if (aLayerNodeKey instanceof com.luciad.format.vpf.D) {
      com.luciad.format.vpf.f rest = ((com.luciad.format.vpf.D) aLayerNodeKey).baW();
      // With grouping, feature classes are grouped by descriptions rather than restriction
      // objects, so equal names under different restrictions can share nodes.
      if (aGroupFCs) {
        DatabaseRef database = new DatabaseRef("VPF");
        NamedRestriction parent = new NamedRestriction(database, rest.getDescription());
        return new FeatureClassRef(parent, ((com.luciad.format.vpf.D) aLayerNodeKey).getDescription());
      } else {
        return rest;
      }
    } else {
      return null;
    }
  }

  private void removeAllLayers() {
    // turn auto-repaint off
    boolean suspReps = gxyView.isAutoUpdate();
    // Repaints are suspended so removing many layers causes a single repaint.
    gxyView.je(false);
    Enumeration states = selectionStates.keys();
    while (states.hasMoreElements()) {
      // Every key in selectionStates must be a feature class D, or the cast fails.
      com.luciad.format.vpf.D fcd = (com.luciad.format.vpf.D) states.nextElement();
      com.luciad.view.gxy.ILcdGXYLayer lLayer = findLayer(fcd);
      if (lLayer != null) {
        gxyView.removeLayer(lLayer);
      }
    }

    // The repaint state is restored only after the one explicit repaint request.
    gxyView.a(true, this, "Remove VPF ILcdGXYLayers");

    // restore the previous repaint state
    gxyView.je(suspReps);
  }

}
