package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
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
 * Manages all layers from a VPF database
 */
public class VPFLayerManager
    implements com.luciad.util.W, com.luciad.util.aa {

  static com.luciad.util.logging.ILcdLogger sLogger
      = com.luciad.util.logging.TLcdLoggerFactory.getLogger(VPFLayerManager.class.getName());
  com.luciad.view.gxy.N gxyView;
  private com.luciad.lucy.map.l mapComponent;
  com.luciad.lucy.format.b format;

  // Selection state per selected object
  Hashtable selections = new Hashtable();

  // The decoder to decode the VPF layers of a database
  private TLcdVPFModelDecoder modelDecoder;

  // The GXY layer factory to create ILcdGXYLayers for the VPF feature classes
  ILcdGXYLayerFactory layerFactory;

  // Flag whether the layers graphics are updated immediately when the
  // selection changes
  private boolean autoUpdate = true;

  // Flag used to determine if a hierarchical structure will be used when inserting layers into the tree
  boolean hierarchical = true;

  // Flag to indicate that strucural changes have been applied
  boolean dirty = false;

  // The selection support
  private final bd selectionSupport = new bd(this);

  // To fire events
  final bj statusSupport = new bj();

  final Object lock = new Object();
  com.luciad.lucy.d lucyEnv;

  /**
   * aMapComponent may be null, which leaves gxyView null until setMapComponent is called; aFormat
   * must not be null.
   */
  public VPFLayerManager(com.luciad.lucy.map.l aMapComponent,
                         com.luciad.lucy.d aLucyEnv,
                         com.luciad.lucy.format.b aFormat) {
    mapComponent = aMapComponent;
    format = aFormat;
    if (mapComponent != null) {
      gxyView = mapComponent.eLp();
    }
    lucyEnv = aLucyEnv;
    layerFactory = format.getGXYLayerFactory();
    modelDecoder = VPFFileFormat.createModelDecoder(com.luciad.internal.lucy.io.a.w(getLucyEnv()));
  }

  public VPFLayerManager(com.luciad.lucy.d aLucyEnv,
                         com.luciad.lucy.format.b aFormat) {
    this(null, aLucyEnv, aFormat);
  }

  /**
   * Sets the GXY layer factory to create GXY layers for the (GIS) models.
   */
  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;
  }

  /** Returns the GXY layer factory. */
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  /** Returns the Lucy environment. */
  public com.luciad.lucy.d getLucyEnv() {
    return lucyEnv;
  }

  public com.luciad.lucy.map.l getMapComponent(){
    return mapComponent;
  }

  public com.luciad.view.gxy.N getGXYView(){
    return gxyView;
  }

  /**
   * Sets the view this functionality works on.
   */
  public void setMapComponent(com.luciad.lucy.map.l aMapComponent) {
    mapComponent = aMapComponent;
    // aMapComponent must not be null here, unlike in the constructor.
    gxyView = mapComponent.eLp();
  }

  /**
   * Sets the model decoder to decode VPF feature classes.
   */
  public void setModelDecoder(TLcdVPFModelDecoder aModelDecoder) {
    modelDecoder = aModelDecoder;
  }

  /**
   * Returns the model decoder to decode VPF feature classes.
   */
  public TLcdVPFModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  /**
   * Sets whether updates to the selection cause immediate updates to the graphics.
   */
  public void setAutoUpdate(boolean aAutoUpdate) {
    autoUpdate = aAutoUpdate;
  }

  /**
   * Returns whether updates to the graphics are immediately applied on changes to the selection.
   */
  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  /**
   * Returns whether VPF layers are grouped hierarchically.
   */
  public boolean isHierarchical() {
    return hierarchical;
  }

  /**
   * Sets the flag whether VPF layers are grouped hierarchically.
   */
  public void setHierarchical(boolean aHierarchical) {
    hierarchical = aHierarchical;
  }

  /**
   * Searches the view for a layer for the given feature class. Returns null if no such layer is found.
   */
  public com.luciad.view.gxy.A findLayerFor(TLcdVPFFeatureClass aFeatureClass) {
    // Needs a map component. The first layer in depth-first order whose key equals aFeatureClass
    // wins.
    return findLayerUnder((com.luciad.view.gxy.A) mapComponent.eLp().cpH(),
        aFeatureClass);
  }

  /**
   * Each call starts a separate low-priority thread; calls are not coalesced.
   */
  public void updateLayersInBackground() {
    VPFLayerUpdater updater = new VPFLayerUpdater(this);
    Thread thread = new Thread(updater, "UpdateVPFLayersThread");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  protected void markDirty() {
    dirty = true;
  }

  /**
   * Decoding runs on the calling thread, and layers are updated on the Swing event thread through
   * invokeAndWait, which throws an Error when called from that thread.
   */
  protected void refreshLayers() {
    // update all GXY layers of selected VPF feature classes
    Hashtable newModels = new Hashtable();
    for (Enumeration en = selectedObjects(); en.hasMoreElements();) {
      TLcdVPFFeatureClass fc = (TLcdVPFFeatureClass) en.nextElement();
      com.luciad.view.gxy.A layer = findLayerFor(fc);
      // Feature classes without a layer in the view are skipped, not decoded.
      if (layer != null) {
        // decode model
        try {
          com.luciad.model.ILcdModel model = decodeModel(fc);
          if (model != null) {
            newModels.put(layer, model);
          }
        } catch (IOException exc) {
          sLogger.error(exc.getMessage(), exc);
        }
      }
    }
    // update the layer models
    try {
      SwingUtilities.invokeAndWait(new LayerModelUpdateTask(this, newModels));
    } catch (InterruptedException e) {
      sLogger.warn("Exception", e);
    } catch (InvocationTargetException e) {
      sLogger.warn("Exception", e);
    }
  }

  /**
   * Decode failures are logged and yield null instead of an exception.
   */
  protected com.luciad.model.ILcdModel decodeModel(TLcdVPFFeatureClass aFeatureClass) throws IOException {
    try {
      return (com.luciad.model.ILcdModel) modelDecoder.decode(aFeatureClass);
    } catch (IOException exc) {
      sLogger.error(exc.getMessage(), exc);
      return null;
    }
  }

  /**
   * Removes all layers and clears the selection state.
   */
  public void reset() {
    // remove all GXY layers
    clearLayers();
    // Cleared only after clearLayers, which finds layers through these keys.
    selections.clear();
  }

  // Status listener support.

  public void addStatusListener(com.luciad.util.Z aStatusListener) {
    statusSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(com.luciad.util.Z aStatusListener) {
    statusSupport.removeStatusListener(aStatusListener);
  }

  // Selection support.

  public void addSelectionListener(com.luciad.util.X aSelectionListener) {
    selectionSupport.addSelectionListener(aSelectionListener);
  }

  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

  public boolean isSelected(Object aObject) {
    return selectionSupport.isSelected(aObject);
  }

  public void removeSelectionListener(com.luciad.util.X aSelectionListener) {
    selectionSupport.removeSelectionListener(aSelectionListener);
  }

  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  public void selectObject(Object aObject, boolean aSelect, int aUpdate) {
    // There is one SelectionState per object, created on first use and kept until reset.
    SelectionState vpfSelection = (SelectionState) selections.get(aObject);
    if (vpfSelection == null) {
      vpfSelection = new SelectionState();
      selections.put(aObject, vpfSelection);
    }
    vpfSelection.setSelected(aSelect);
    // Only aUpdate 0 starts a refresh here; other values leave it to
    // fireCollectedSelectionChanges.
    if (isAutoUpdate() && aUpdate == 0) {
      updateLayersInBackground();
    }
    selectionSupport.selectObject(aObject, aSelect, aUpdate);
  }

  public void fireCollectedSelectionChanges() {
    if (isAutoUpdate()) {
      updateLayersInBackground();
    }
    selectionSupport.fireCollectedSelectionChanges();
  }

  public Object getLock() {
    return lock;
  }

  void selectFromView() {
    selectLayersIn(mapComponent.eLp().cpH());
  }

  private void selectLayersIn(com.luciad.view.t aLayer) {
    List layers = com.luciad.view.aB.i(aLayer);
    for (int i = 0; i < layers.size(); i++) {
      com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) layers.get(i);
      // Every layer with a VPF descriptor is selected with aUpdate 0, so with auto update on, n
      // such layers start n refresh threads.
      if (layer.getModel().getModelDescriptor() instanceof TLcdVPFModelDescriptor) {
        selectObject(((TLcdVPFModelDescriptor) layer.getModel().getModelDescriptor()).getVPFFeatureClass(),
            true,
            0);
      }
    }
  }

  /**
   * Searches for the layer for the given key in the given layer or group.
   */
  private com.luciad.view.gxy.A findLayerUnder(com.luciad.view.gxy.A aUnder, Object aKey) {
    // check if key matches
    Object key = resolveKey(hierarchical, aUnder);
    // The node is tested before its children, so a group matching aKey hides any matching layers
    // below it.
    if (key != null && key.equals(aKey)) return aUnder;
    // otherwise search the children
    if (aUnder instanceof com.luciad.view.t) {
      com.luciad.view.t tree = (com.luciad.view.t) aUnder;
      for (Enumeration en = tree.layers(); en.hasMoreElements();) {
        com.luciad.view.gxy.A layer = findLayerUnder((com.luciad.view.gxy.A) en.nextElement(), aKey);
        if (layer != null) {
          return layer;
        }
      }
    }
    // nothing found here.
    return null;
  }

  /**
   * Retrieves the grouping key for the given layer.
   */
  static Object resolveKey(boolean hierarchical, com.luciad.view.gxy.A layer) {
    // A key derived from contained feature classes takes precedence over a KeyedModelDescriptor
    // key; the result is null when neither applies.
    Object key = resolveLayerKey(hierarchical, layer);
    if (key != null) {
      return key;
    } else {
      return getModelKey(layer);
    }
  }

  private static Object getModelKey(com.luciad.view.gxy.A layer) {
    if (!(layer.getModel().getModelDescriptor() instanceof KeyedModelDescriptor)) {
      return null;
    }
    return ((KeyedModelDescriptor) layer.getModel().getModelDescriptor()).getKey();
  }

  /**
   * Gets the key (grouping) for the given layer
   */
  private static Object resolveLayerKey(boolean hierarchical, com.luciad.view.gxy.A layer) {
    // Descends through bs(0) while ji() is positive, counting levels, then lifts the leaf's
    // feature class by one parent key per level. Example: hierarchical at depth 2 gives the
    // feature class, then VPFFeatureClassKey, then VPFCoverageKey.
    com.luciad.view.t treeLayer = null;
    int depth = 0;
    if (layer instanceof com.luciad.view.t) {
      treeLayer = (com.luciad.view.t) layer;
      while (treeLayer != null && treeLayer.ji() > 0) {
        layer = (com.luciad.view.gxy.A) treeLayer.bs(0);
        ++depth;
        if (layer instanceof com.luciad.view.t)
          treeLayer = (com.luciad.view.t) layer;
        else
          treeLayer = null;
      }
    }
    // A leaf without a TLcdVPFModelDescriptor gives null, and resolveKey then falls back to the
    // model key.
    if (layer.getModel().getModelDescriptor() instanceof TLcdVPFModelDescriptor) {
      Object key = ((TLcdVPFModelDescriptor) layer.getModel().getModelDescriptor()).getVPFFeatureClass();
      for (int i = 0; i < depth; ++i) {
        key = resolveKeyFor(hierarchical, key);
      }
      return key;
    }
    else
      return null;
  }

  private boolean removeLayerFromGroup(Object aKey, com.luciad.view.gxy.A aLayer) {
    com.luciad.view.t root = mapComponent.eLp().cpH();
    com.luciad.view.t groupLayer = (com.luciad.view.t) findLayerUnder((com.luciad.view.gxy.A) root, aKey);
    // Walks the same parent-key chain as addLayerToGroup; returns false unless a group matches
    // aKey.
    if (groupLayer != null && groupLayer.h(aLayer)) {
      Object key = resolveKeyFor(hierarchical, aKey);
      if (key != null)
        return removeLayerFromGroup(key, (com.luciad.view.gxy.A) groupLayer);
      else
        return root.h(groupLayer);
    }
    return false;
  }

  /**
   * Adds a layer to the given group layer.
   */
  final void addLayerToGroup(Object aKey, com.luciad.view.gxy.A aLayer) {
    com.luciad.view.t root = mapComponent.eLp().cpH();
    // resolveKeyFor builds new key objects on each call, so finding an existing group depends on
    // equals of the key classes.
    com.luciad.view.t groupLayer = (com.luciad.view.t) findLayerUnder((com.luciad.view.gxy.A) root, aKey);
    if (groupLayer == null) {
      // aKey must not be null; a missing group is created on demand.
      groupLayer = new VPFGroupLayer(aKey.toString(), aKey);
    }
    if (!groupLayer.h(aLayer)) {
      groupLayer.r(aLayer);
    }
    // Recurses up the key chain until it ends in null, where the group joins the root.
    // Hierarchical: feature class, VPFFeatureClassKey, VPFCoverageKey, VPFRootKey. Otherwise:
    // feature class, coverage, library, database, VPFRootKey.
    Object key = resolveKeyFor(hierarchical, aKey);
    if (key != null)
      addLayerToGroup(key, (com.luciad.view.gxy.A) groupLayer);
    else if (!root.h(groupLayer))
      root.r(groupLayer);
  }

  /**
   * Removes a layer from the given group layer. This method will prune the given group if this becomes empty.
   */
  final void removeLayerAndPrune(Object aKey, com.luciad.view.gxy.A aLayer) {
    com.luciad.view.t root = mapComponent.eLp().cpH();
    com.luciad.view.t groupLayer = (com.luciad.view.t) findLayerUnder((com.luciad.view.gxy.A) root, aKey);
    // If no group matches aKey, nothing is removed or pruned.
    if (groupLayer != null) {
      if (groupLayer.h(aLayer)) {
        groupLayer.removeLayer(aLayer);
      }

      // Prune empty groups.
      while (groupLayer.ji() == 0 && groupLayer != root) {
        // The loop stops at root, so root itself is never removed; each ancestor left empty is
        // removed in turn.
        com.luciad.view.t parent = com.luciad.view.aB.a(groupLayer, root);
        parent.removeLayer(groupLayer);
        groupLayer = parent;
      }
    }
  }

  /**
   * Given a key this method returns the key of the group of which it
   * should be part (or null if none)
   */
  private static Object resolveKeyFor(boolean hierarchical, Object aKey) {
    if (aKey instanceof TLcdVPFDatabase) {
      return new VPFRootKey("VPF");
    }
    else
    if (aKey instanceof TLcdVPFLibrary) {
      return ((TLcdVPFLibrary) aKey).getDatabase();
    }
    else if (aKey instanceof TLcdVPFCoverage) {
      return ((TLcdVPFCoverage) aKey).getLibrary();
    }
    else if (aKey instanceof VPFCoverageKey) {
      return ((VPFCoverageKey) aKey).getRootKey();
    }
    else if (aKey instanceof VPFFeatureClassKey) {
      return ((VPFFeatureClassKey) aKey).getCoverageKey();
    }
    else if (aKey instanceof TLcdVPFFeatureClass) {
      TLcdVPFCoverage coverage = ((TLcdVPFFeatureClass) aKey).getCoverage();
      // Hierarchical keys skip the library and database levels and go straight from coverage
      // description to the VPF root.
      if (hierarchical){
        VPFRootKey vpfDir =
            new VPFRootKey("VPF");
        VPFCoverageKey vpfLibrary =
            new VPFCoverageKey(vpfDir,
                coverage.getDescription());
        return new VPFFeatureClassKey(vpfLibrary, ((TLcdVPFFeatureClass) aKey).getDescription());
      }
      else
        return coverage;
    }
    else {
      // VPFRootKey and any unknown key end here, which terminates the upward walks in the group
      // methods.
      return null;
    }
  }

  /**
   * Removes the layers of all feature classes tracked in the selection state.
   */
  private void clearLayers() {
    boolean auto = gxyView.cpG();
    gxyView.gq(false);
    // Only layers of feature classes in selections are removed; other VPF layers stay. This
    // requires gxyView, so a map component must be set.
    for (Enumeration en = selections.keys(); en.hasMoreElements();) {
      com.luciad.view.gxy.A layer = findLayerFor((TLcdVPFFeatureClass) en.nextElement());
      if (layer != null) {
        gxyView.removeLayer(layer);
      }
    }

    gxyView.a(
        true, this, "Remove VPF ILcdGXYLayers");
    gxyView.gq(auto);
  }
}
