package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLibrary;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdSelection;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdSelectionSupport;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Manages the VPF layers in the layer tree of a map component's main view, based on a selection
 * of VPF feature classes.
 */
public class VpfLayerManager implements ILcdSelection, ILcdStatusSource {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VpfLayerManager.class.getName());

  private ILcdGXYView gxyView;
  private ILcyMapComponent mapComponent;
  ALcyFormat format;
  /**
   * Maps each feature class to its SelectionState. Access is guarded by lock while updates are
   * decided, but entries are also added and removed without the lock, in selectObject and on the
   * Swing thread.
   */
  private Hashtable configurations = new Hashtable();
  private TLcdVPFModelDecoder modelDecoder;
  private ILcdGXYLayerFactory layerFactory;
  private boolean autoUpdate = true;
  private boolean hideDatabaseStructure = true;
  /**
   * Set by requestFullUpdate and never cleared in the code shown.
   */
  private boolean updatePending = false;
  private final TLcdSelectionSupport selectionSupport = new TLcdSelectionSupport(this);
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private final Object lock = new Object();
  ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new VPF layer manager using the layer factory of the given format, based on a map component.
   *
   * @param aMapComponent The MapComponent with a single main GXYView.
   * @param aLucyEnv ILcy env to get access to the managers
   * @param aFormat: The format to which this Layer manager belongs
   */
  public VpfLayerManager(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv, ALcyFormat aFormat) {
    mapComponent = aMapComponent;
    format = aFormat;
    if (mapComponent != null) {
      gxyView = mapComponent.getMainGXYView();
    }
    fLucyEnv = aLucyEnv;
    layerFactory = format.getGXYLayerFactory();
    modelDecoder = VPFFileFormat.createModelDecoder(TLinIOUtil.createDefaultInputStreamFactory(getLucyEnv()));
  }

  /*
   * Constructor without MapComponent
   */
  public VpfLayerManager(ILcyLucyEnv aLucyEnv, ALcyFormat aFormat) {
    this(null, aLucyEnv, aFormat);
  }

  /**
   * Sets the layer factory used to create a layer for each VPF feature class in the current selection.
   * @param aLayerFactory the layer factory to be used
   */
  public void setLayerFactory(ILcdGXYLayerFactory aLayerFactory) {
    layerFactory = aLayerFactory;
  }

  /**
   * Returns the layer factory used to create a layer for each VPF feature class in the current selection.
   * @return the layer factory used.
   */
  public ILcdGXYLayerFactory getLayerFactory() {
    return layerFactory;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the GXYView that is managed by one instance of this VpfLayerManager.
   * @return the GXYView managed.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    // Throws if aMapComponent is null. The constructor, in contrast, accepts a null map component
    // but leaves gxyView null, and most methods then fail.
    gxyView = mapComponent.getMainGXYView();
  }

  /**
   * Sets the model decoder used to decode each VPF feature class in the current selection.
   * @param aModelDecoder the model decoder to be used.
   */
  public void setModelDecoder(TLcdVPFModelDecoder aModelDecoder) {
    modelDecoder = aModelDecoder;
  }

  /**
   * Returns the model decoder used to decode each VPF feature class in the current selection.
   * @return the model decoder used.
   */
  public TLcdVPFModelDecoder getModelDecoder() {
    return modelDecoder;
  }

  /**
   * Switches automatic update on or off. Default is on.
   * Enable the autoUpdate property so that every time a VPF layer gets selected
   * or unselected, the layers are changed automatically (added when selected and removed when unselected).
   * If autoUpdate is false, a call to updateLayers is needed in order to add/remove all selected/unselected
   * VPF layers.
   * @param aAutoUpdate true when layers must be added/removed when selection changes, false in other cases.
   */
  public void setAutoUpdate(boolean aAutoUpdate) {
    autoUpdate = aAutoUpdate;
  }

  /**
   * Returns true if automatic update is on. Default is on.
   * The autoUpdate property is true in case every time a VPF layer gets selected
   * or unselected, the layers are changed automatically (added when selected and removed when unselected).
   * If autoUpdate is false, a call to updateLayers is needed in order to add/remove all selected/unselected
   * VPF layers.
   * @return true if autoUpdate is turned on. False in other cases.
   */
  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  public boolean isHideDatabaseStructure() {
    return hideDatabaseStructure;
  }

  public void setHideDatabaseStructure(boolean aHideDatabaseStructure) {
    hideDatabaseStructure = aHideDatabaseStructure;
  }

  /**
   * Finds the layer that shows a given VPF feature class.
   * @param aFeatureClass whose layer will be searched.
   * @return the ILcdGXYLayer showing the feature class, or null if there is none.
   */
  public ILcdGXYLayer findLayer(TLcdVPFFeatureClass aFeatureClass) {
    // Reads the view from the map component on every call rather than using the cached gxyView.
    return findLayerForDirectory(
        (ILcdGXYLayer) mapComponent.getMainGXYView().getRootNode(), aFeatureClass);
  }

  /**
   * Updating all the layers of the currently managed GXYView.
   */
  public void updateLayers() {
    // Decoding is slow, so it runs on a low-priority background thread, while tree changes are
    // applied on the Swing thread. Each call starts a new thread, so two quick calls can run at
    // the same time.
    Runnable runnable = new Runnable() {
      public void run() {
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.
            startIndeterminateProgress(fStatusEventSupport.asListener(), this, "Updating VPF layer tree");
        // updatePending is never reset here, so once a full update is requested, every later
        // update decodes the selected models again.
        if (updatePending) {
          refreshModels();
        }

        // These vectors collect the tasks that will be done in the swing thread

        final Vector added_feature_classes = new Vector();
        final Vector added_layers = new Vector();
        final Vector removed_layers = new Vector();
        final Vector invisible_layers = new Vector();

        // Iterate over the current configurations and remove/add the corresponding layers.

        synchronized (lock) {
          Enumeration feature_classes = configurations.keys();
          while (feature_classes.hasMoreElements()) {
            TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) feature_classes.nextElement();
            SelectionState config = (SelectionState) configurations.get(feature_class);
            ILcdGXYLayer layer = findLayer(feature_class);

            if (config.isSelected()) {
              if (layer == null) {
                try {
                  ILcdModel model = decodeModel(feature_class);
                  // A failed decode yields a null model, because decodeModel catches the
                  // IOException and returns null, and that null is passed to the layer factory.
                  layer = layerFactory.createGXYLayer(model);
                  if (hideDatabaseStructure) {
                    String path_name = feature_class.getCoverage().getLibrary().getDatabase().getPathName();
                    layer.setLabel(feature_class.getDescription() + " (" + path_name + ")");
                  }
                }
                catch (IOException e) {
                  sLogger.error(e.getMessage(), e);
                }
              }
              if (layer != null) {
                // A layer that exists but sits in the wrong place is queued for adding again,
                // which moves it under the expected directory.
                Object parent_directory = getParentDirectory(hideDatabaseStructure, feature_class);
                if (!isLayerInDirectory(parent_directory, layer)) {
                  added_feature_classes.add(feature_class);
                  added_layers.addElement(layer);
                }
                if (!layer.isVisible()) {
                  invisible_layers.addElement(layer);
                }
              }
            }
            else {
              if (layer != null) {
                Object parent_directory = getParentDirectory(hideDatabaseStructure, feature_class);
                if (isLayerInDirectory(parent_directory, layer)) {
                  // The feature class is queued, not the layer; the layer is found again on the
                  // Swing thread, just before it is removed.
                  removed_layers.add(feature_class);
                }
              }
            }
          }
        }
        progress.end();
        // Perform the former decided updates in the swing thread
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {

            // Add/remove layers
            boolean auto_update = gxyView.isAutoUpdate();
            // Automatic view updates are paused during the batch of tree changes and restored
            // afterward, followed by a single repaint. This restores the previous auto-update
            // setting, not simply true.
            gxyView.setAutoUpdate(false);

            // This is the ADD part of the update
            for (int i = 0; i < added_layers.size(); i++) {
              // added_feature_classes and added_layers are filled in step, so index i refers to
              // the same pair in both.
              TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) added_feature_classes.get(i);
              ILcdGXYLayer layer = (ILcdGXYLayer) added_layers.get(i);
              ILcdGXYLayer existing_layer = findLayer(feature_class);
              if (existing_layer != null && existing_layer != layer) {
                continue;
              }
              Object parent_directory = getParentDirectory(hideDatabaseStructure, feature_class);
              addLayerToDirectory(parent_directory, layer);
            }

            // This is the REMOVE part of the update
            for (int i = 0; i < removed_layers.size(); i++) {
              TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) removed_layers.get(i);
              SelectionState current_config = (SelectionState) configurations.get(feature_class);
              if (current_config != null && current_config.isSelected()) {
                continue;
              }
              Object parent_directory = getParentDirectory(hideDatabaseStructure, feature_class);
              ILcdGXYLayer layer = findLayer(feature_class);
              removeLayerFromDirectory(parent_directory, layer);
              // A deselected entry is dropped from the table only once its layer has been removed.
              // An entry with no layer stays in the table.
              configurations.remove(feature_class);
            }

            // This is the SHOW part of the update
            for (int i = 0; i < invisible_layers.size(); i++) {
              ((ILcdGXYLayer) invisible_layers.get(i)).setVisible(true);
            }

            gxyView.setAutoUpdate(auto_update);
            gxyView.invalidate(true, this, "Update VPF ILcdGXYLayers");
          }
        });
      }
    };

    Thread thread = new Thread(runnable, "UpdateVPFLayersThread");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  /**
   * Marks that the models of the layers for the selected VPF feature classes must be decoded
   * again in the next update.
   */
  protected void requestFullUpdate() {
    updatePending = true;
  }

  /**
   * Forces an update of the model which will be used by the layers for each VPF feature class
   * in the current configuration.
   */
  protected void refreshModels() {

    // First decode the model in this thread
    final Hashtable changed_layers = new Hashtable();
    // Iterates the selection support, not the configurations table, so only currently selected
    // feature classes that already have a layer get a new model.
    Enumeration selected_feature_classes = selectedObjects();
    while (selected_feature_classes.hasMoreElements()) {
      TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) selected_feature_classes.nextElement();
      ILcdGXYLayer layer = findLayer(feature_class);
      if (layer != null) {
        try {
          ILcdModel model = decodeModel(feature_class);
          if (model != null) {
            changed_layers.put(layer, model);
          }
        }
        catch (IOException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    }

    // Then, assign the new models in the Swing thread.
    try {
      // invokeAndWait blocks this background thread until the models are set, so the layer-tree
      // update that follows sees the new models. Calling this on the Swing thread itself would
      // fail.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          boolean auto_update = getGXYView().isAutoUpdate();
          getGXYView().setAutoUpdate(false);
          Enumeration layers = changed_layers.keys();
          while (layers.hasMoreElements()) {
            final ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
            final ILcdModel model = (ILcdModel) changed_layers.get(layer);
            try {
              // The model is swapped through the asynchronous paint facade, which waits on the
              // layer so the swap does not happen during a background paint.
              fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer,
                                                                                            new ILcdGXYAsynchronousLayerRunnable() {
                                                                                              @Override
                                                                                              public void run(ILcdGXYLayer aSafeGXYLayer) {
                                                                                                TLcdGXYLayer tLayer = (TLcdGXYLayer) aSafeGXYLayer;
                                                                                                tLayer.setModel(model);
                                                                                              }
                                                                                            });
            }
            catch (InterruptedException e) {
              throw new RuntimeException("Error while setting new model.", e);
            }
          }
          getGXYView().setAutoUpdate(auto_update);
        }
      });
    }
    catch (InterruptedException e) {
      sLogger.warn("Exception", e);
    }
    catch (InvocationTargetException e) {
      sLogger.warn("Exception", e);
    }
  }

  /**
   * Decodes model based on a feature class in the current selection.
   * @param aFeatureClass the VPF feature class to decode.
   * @return the decoded ILcdModel based on the VPF feature class, or null if it cannot be decoded.
   */
  protected ILcdModel decodeModel(TLcdVPFFeatureClass aFeatureClass) throws IOException {
    try {
      return modelDecoder.decode(aFeatureClass);
    }
    catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * Resets the configurations table. All VPF ILcdGXYLayers are removed.
   */
  public void reset() {
    removeAllLayers();
    configurations.clear();
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionSupport.addSelectionListener(aSelectionListener);
  }

  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

  public boolean isSelected(Object aObject) {
    return selectionSupport.isSelected(aObject);
  }

  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionSupport.removeSelectionListener(aSelectionListener);
  }

  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  /**
   * Forces a selection change on the given object.
   * @param aObject whose selection has to be changed.
   * @param aSelected new selection status, selected(true) or deselected(false).
   * @param aDispatchEventMode specifying how the event dispatching is handled.
   */
  public void selectObject(Object aObject, boolean aSelected, int aDispatchEventMode) {
    SelectionState configuration = (SelectionState) configurations.get(aObject);
    if (configuration == null) {
      configuration = new SelectionState();
      configurations.put(aObject, configuration);
    }
    configuration.setSelected(aSelected);
    // updateLayers runs asynchronously, so selection listeners are notified before the layer tree
    // has changed.
    if (isAutoUpdate() && (aDispatchEventMode == 0)) {
      updateLayers();
    }
    selectionSupport.selectObject(aObject, aSelected, aDispatchEventMode);
  }

  public void fireCollectedSelectionChanges() {
    if (isAutoUpdate()) {
      updateLayers();
    }
    selectionSupport.fireCollectedSelectionChanges();
  }

  /**
   * Returns the object used to synchronize access to the configurations.
   * @return The locking object.
   */
  public Object getLock() {
    return lock;
  }

  void selectVpfLayersFromTree() {
    selectVpfLayers(mapComponent.getMainGXYView().getRootNode());
  }

  /**
   * Marks every layer in the tree that has a VPF descriptor as selected, so layers already in the
   * view are managed. Each one triggers its own update when autoUpdate is on.
   */
  private void selectVpfLayers(ILcdLayerTreeNode aRootNode) {
    List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(aRootNode);
    for (ILcdLayer layer : layers) {
      if (layer.getModel().getModelDescriptor() instanceof TLcdVPFModelDescriptor) {
        TLcdVPFModelDescriptor descriptor =
            (TLcdVPFModelDescriptor) layer.getModel().getModelDescriptor();
        selectObject(descriptor.getVPFFeatureClass(), true, 0);
      }
    }
  }

  /**
   * Depth-first search from aLayer for the first layer whose derived directory equals
   * aVPFDirectory. It is called both with feature classes, to find leaf layers, and with directory
   * keys, to find nodes.
   */
  private ILcdGXYLayer findLayerForDirectory(ILcdGXYLayer aLayer, Object aVPFDirectory) {
    Object vpf_dir = getVpfDirectory(hideDatabaseStructure, aLayer);
    if (vpf_dir != null && vpf_dir.equals(aVPFDirectory)) {
      return aLayer;
    }
    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode layer_node = (ILcdLayerTreeNode) aLayer;
      Enumeration layers = layer_node.layers();
      while (layers.hasMoreElements()) {
        ILcdGXYLayer layer = findLayerForDirectory((ILcdGXYLayer) layers.nextElement(), aVPFDirectory);
        if (layer != null) {
          return layer;
        }
      }
    }
    return null;
  }

  /**
   * The directory computed from the layers wins over the one stored on the node's descriptor, so
   * the layer contents decide which directory a node stands for.
   */
  static Object getVpfDirectory(boolean aHideDatabaseStructure, ILcdGXYLayer aLayer) {
    Object vpfDirectoryFromLayers = findDirectoryFromLayers(aHideDatabaseStructure, aLayer);
    return vpfDirectoryFromLayers != null ? vpfDirectoryFromLayers : getDirectoryFromDescriptor(aLayer);
  }

  private static Object getDirectoryFromDescriptor(ILcdGXYLayer aLayer) {
    if (!(aLayer.getModel().getModelDescriptor() instanceof VpfModelDescriptor)) {
      return null;
    }
    return ((VpfModelDescriptor) aLayer.getModel().getModelDescriptor()).getVpfDirectory();
  }

  /**
   * Derives a node's VPF directory from its content: follow the first child down to a leaf, then
   * climb one parent per level descended. With the structure hidden, a node two levels above a
   * feature-class layer yields the coverage key of that feature class.
   */
  private static Object findDirectoryFromLayers(boolean aHideDatabaseStructure, ILcdGXYLayer aLayer) {
    int depth = 0;
    if (aLayer instanceof ILcdLayerTreeNode) {
      ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode) aLayer;
      // Only the first child is followed, so every layer in one node is assumed to map to the same
      // parent directory.
      while (layerNode != null && layerNode.layerCount() > 0) {
        aLayer = (ILcdGXYLayer) layerNode.getLayer(0);
        depth++;
        if (aLayer instanceof ILcdLayerTreeNode) {
          layerNode = (ILcdLayerTreeNode) aLayer;
        }
        else {
          layerNode = null;
        }
      }
    }

    // A node with no children, or a leaf whose model has no VPF descriptor, gives null here; the
    // caller then falls back to the directory stored on a VpfModelDescriptor.
    if (aLayer.getModel().getModelDescriptor() instanceof TLcdVPFModelDescriptor) {
      Object directory = ((TLcdVPFModelDescriptor) aLayer.getModel().getModelDescriptor()).getVPFFeatureClass();
      for (int i = 0; i < depth; i++) {
        directory = getParentDirectory(aHideDatabaseStructure, directory);
      }
      return directory;
    }
    else {
      return null;
    }
  }

  /**
   * A layer counts as in place only if every ancestor node down from the root matches the
   * directory chain. A layer inside a wrong or detached node then reads as not in place and is
   * added again.
   */
  private boolean isLayerInDirectory(Object aVPFDirectory, ILcdGXYLayer aLayer) {
    ILcdLayerTreeNode rootNode = mapComponent.getMainGXYView().getRootNode();
    // The cast assumes that a match for a directory object is always a tree node.
    ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode) findLayerForDirectory((ILcdGXYLayer) rootNode, aVPFDirectory);
    if (layerNode != null && layerNode.containsLayer(aLayer)) {
      Object parent = getParentDirectory(hideDatabaseStructure, aVPFDirectory);
      if (parent != null) {
        return isLayerInDirectory(parent, (ILcdGXYLayer) layerNode);
      }
      else {
        return rootNode.containsLayer(layerNode);
      }
    }
    return false;
  }

  /**
   * Adds the layer to the node for its directory, creating the node when none exists. It then
   * recurses upward so the whole chain of nodes ends up attached to the root. A new node is only
   * reachable from the root once the recursion reaches a null parent.
   */
  private void addLayerToDirectory(Object aVPFDirectory, ILcdGXYLayer aLayer) {
    ILcdLayerTreeNode rootNode = mapComponent.getMainGXYView().getRootNode();
    ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode) findLayerForDirectory((ILcdGXYLayer) rootNode, aVPFDirectory);
    if (layerNode == null) {
      layerNode = new VpfLayerNode(aVPFDirectory.toString(), aVPFDirectory);
    }
    // The containment checks keep repeated updates from adding a layer or node twice.
    if (!layerNode.containsLayer(aLayer)) {
      layerNode.addLayer(aLayer);
    }
    Object parent = getParentDirectory(hideDatabaseStructure, aVPFDirectory);
    if (parent != null) {
      addLayerToDirectory(parent, (ILcdGXYLayer) layerNode);
    }
    else if (!rootNode.containsLayer(layerNode)) {
      rootNode.addLayer(layerNode);
    }
  }

  private void removeLayerFromDirectory(Object aVPFDirectory, ILcdGXYLayer aLayer) {
    ILcdLayerTreeNode rootNode = mapComponent.getMainGXYView().getRootNode();
    ILcdLayerTreeNode layerNode = (ILcdLayerTreeNode) findLayerForDirectory((ILcdGXYLayer) rootNode, aVPFDirectory);
    if (layerNode != null) {
      if (layerNode.containsLayer(aLayer)) {
        layerNode.removeLayer(aLayer);
      }
      // Removes nodes left empty after the removal, climbing toward the root, so no empty
      // directory nodes stay in the tree. The root itself is never removed.
      while (layerNode.layerCount() == 0 && layerNode != rootNode) {
        ILcdLayerTreeNode parent = TLcdLayerTreeNodeUtil.getParent(layerNode, rootNode);
        parent.removeLayer(layerNode);
        layerNode = parent;
      }
    }
  }

  /**
   * Return an object identifying the parent of the given VPF element
   * @param aVPFDirectory the VPF element for which the parent should be returned
   * @return an object identifying the parent of the given VPF element
   */
  private static Object getParentDirectory(boolean aHideDatabaseStructure, Object aVPFDirectory) {
    if (aVPFDirectory instanceof TLcdVPFDatabase) {
      // Every database maps to the same key, so all databases share one top-level parent.
      return new VpfDatabaseKey("VPF");
    }
    else if (aVPFDirectory instanceof TLcdVPFLibrary) {
      return ((TLcdVPFLibrary) aVPFDirectory).getDatabase();
    }
    else if (aVPFDirectory instanceof TLcdVPFCoverage) {
      return ((TLcdVPFCoverage) aVPFDirectory).getLibrary();
    }
    else if (aVPFDirectory instanceof VpfCoverageKey) {
      return ((VpfCoverageKey) aVPFDirectory).getDatabase();
    }
    else if (aVPFDirectory instanceof VpfFeatureClassKey) {
      return ((VpfFeatureClassKey) aVPFDirectory).getCoverageKey();
    }
    else if (aVPFDirectory instanceof TLcdVPFFeatureClass) {
      TLcdVPFCoverage coverage = ((TLcdVPFFeatureClass) aVPFDirectory).getCoverage();
      // With the structure shown, a feature class goes straight to its coverage, and the path
      // climbs through the library and database.
      if (aHideDatabaseStructure) {
        VpfDatabaseKey multi_database = new VpfDatabaseKey("VPF");
        VpfCoverageKey multi_coverage = new VpfCoverageKey(multi_database, coverage.getDescription());
        return new VpfFeatureClassKey(multi_coverage, ((TLcdVPFFeatureClass) aVPFDirectory).getDescription());
      }
      else {
        return coverage;
      }
    }
    return null;
  }

  /**
   * The key classes compare by value, so keys that are rebuilt on every call still match nodes
   * created earlier. The names must not be null, because equals and hashCode dereference them.
   */
  static class VpfDatabaseKey {
    private String fName;

    public VpfDatabaseKey(String aName) {
      fName = aName;
    }

    public String getName() {
      return fName;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      VpfDatabaseKey that = (VpfDatabaseKey) o;

      return fName.equals(that.fName);
    }

    @Override
    public int hashCode() {
      return fName.hashCode();
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  static class VpfCoverageKey {
    private VpfDatabaseKey database;
    private String fName;

    public VpfCoverageKey(VpfDatabaseKey aMultiDatabase, String aName) {
      database = aMultiDatabase;
      fName = aName;
    }

    public VpfDatabaseKey getDatabase() {
      return database;
    }

    public String getName() {
      return fName;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      VpfCoverageKey that = (VpfCoverageKey) o;

      if (!database.equals(that.database)) return false;
      if (!fName.equals(that.fName)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = database.hashCode();
      result = 31 * result + fName.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  static class VpfFeatureClassKey {
    private VpfCoverageKey coverageKey;
    private String fName;

    public VpfFeatureClassKey(VpfCoverageKey aCoverage, String aName) {
      fName = aName;
      coverageKey = aCoverage;
    }

    public VpfCoverageKey getCoverageKey() {
      return coverageKey;
    }

    public String getName() {
      return fName;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      VpfFeatureClassKey that = (VpfFeatureClassKey) o;

      if (!coverageKey.equals(that.coverageKey)) return false;
      if (!fName.equals(that.fName)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = coverageKey.hashCode();
      result = 31 * result + fName.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return fName;
    }
  }

  /**
   * Removes only the leaf layers through the view; directory nodes left empty are not pruned here.
   * This runs on the calling thread.
   */
  private void removeAllLayers() {
    boolean auto_update = gxyView.isAutoUpdate();
    gxyView.setAutoUpdate(false);
    // The feature classes are the keys of the configurations table
    Enumeration feature_classes = configurations.keys();
    while (feature_classes.hasMoreElements()) {
      TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) feature_classes.nextElement();
      ILcdGXYLayer layer = findLayer(feature_class);
      if (layer != null) {
        gxyView.removeLayer(layer);
      }
    }
    gxyView.invalidate(true, this, "Remove VPF ILcdGXYLayers");
    gxyView.setAutoUpdate(auto_update);
  }

  /**
   * Small helper class representing the selection state of a VPF selection
   */
  private static class SelectionState {
    private boolean selected;

    public boolean isSelected() {
      return selected;
    }

    public void setSelected(boolean aSelected) {
      this.selected = aSelected;
    }
  }

  public static class VpfLayerNode extends LayerTreeNode {

    public VpfLayerNode(String aLabel, Object aVPFDirectory) {
      // The second argument is passed to LayerTreeNode unchanged.
      super(aLabel, "TLcyVPFDecoderAddOn.layerList.layerNode");
      setVpfDirectory(aVPFDirectory);
      setIcon(new TLcdResizeableIcon(null, 16, 16));
    }

    public VpfLayerNode(String aLabel) {
      this(aLabel, null);
    }

    public Object getVpfDirectory() {
      if (!(getModel().getModelDescriptor() instanceof VpfModelDescriptor)) {
        return null;
      }
      return ((VpfModelDescriptor) getModel().getModelDescriptor()).getVpfDirectory();
    }

    public void setVpfDirectory(Object aVPFDirectory) {
      // On first use, the node's descriptor is wrapped so it carries the directory, while type,
      // display and source names still come from the original descriptor. The cast assumes the
      // node's model is a TLinModelTreeNodeModelListWrapper.
      if (!(getModel().getModelDescriptor() instanceof VpfModelDescriptor)) {
        ((TLinModelTreeNodeModelListWrapper) getModel()).setModelDescriptor(
            new VpfModelDescriptor(getModel().getModelDescriptor(), aVPFDirectory));
      }
      else {
        ((VpfModelDescriptor) getModel().getModelDescriptor()).setVpfDirectory(aVPFDirectory);
      }
    }
  }

  public static class VpfModelDescriptor implements ILcdModelDescriptor {
    private Object vpfDirectory;
    private ILcdModelDescriptor delegate;

    public VpfModelDescriptor(ILcdModelDescriptor aDelegate, Object aVPFDirectory) {
      delegate = aDelegate;
      vpfDirectory = aVPFDirectory;
    }

    public Object getVpfDirectory() {
      return vpfDirectory;
    }

    public void setVpfDirectory(Object aVPFDirectory) {
      vpfDirectory = aVPFDirectory;
    }

    public String getTypeName() {
      return delegate.getTypeName();
    }

    public String getDisplayName() {
      return delegate.getDisplayName();
    }

    public String getSourceName() {
      return delegate.getSourceName();
    }
  }
}
