package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.GXYSubLayerListAdapter;
import com.luciad.internal.lucy.map.LayerTreeSynchronizer;
import com.luciad.internal.lucy.map.MapComponentLayerTreeNode;
import com.luciad.internal.lucy.map.AbstractMapComponent;
import com.luciad.internal.lucy.map.dnd.LayerImportTransferHandler;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Provides a utility implementation of the {@link ILcyMapComponent} interface so that
 * it can be added in its entirety to the Lucy user interface.
 * <p>
 * A <code>TLcyMapComponent</code> has a GXY view (i.e., {@link #getMainView()},
 * also available as {@link #getMainGXYView()}) and the ability to add {@link com.luciad.view.gxy.ILcdGXYLayer}s
 * to that view. This representation is called the "main" view.
 * </p>
 * <p>
 * Whenever a GXY layer that is not a layer list is added through
 * {@link #insertGXYLayer(com.luciad.view.gxy.ILcdGXYLayer, int, int)},
 * it is passed to an instance of {@link ILcyGXYLayerOrderManager}, which determines the most
 * appropriate index.
 * </p>
 * <p>
 * Each map component has a snapping list, see {@link #getSnapList()}.
 * </p>
 */
public class TLcyMapComponent extends JPanel
  implements ILcyMapComponent {

  /**
   * The logger is static and reassigned by the trace setters, so toggling tracing on one instance
   * affects every map component.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMapComponent.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although called on an instance, this replaces the shared static logger, so the trace setting
    // applies to all instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Parallel to availableControllerIds: index i in both lists describes the same controller, so
   * every add and remove must touch both lists at the same index.
   */
  private Vector<ILcdGXYController> availableControllers = new Vector<ILcdGXYController>();
  /**
   * An ID of -1 marks a controller added without an explicit ID; such entries can never be found
   * by retrieveAvailableGXYController, which rejects negative IDs.
   */
  private Vector<Integer> availableControllerIds = new Vector<Integer>();
  private ILcyGXYLayerOrderManager gxyLayerOrderManager;
  private AbstractMapComponent<ILcdGXYLayer, ILcdGXYView> mapStateHolder;
  private TLcyAreaOfInterestLayer areaOfInterestLayer;
  private SnappingLayerSubsetList snapSubsetList = new SnappingLayerSubsetList();
  private ALcyMapComponentFactory mapComponentFactory;

  /**
   * Default constructor
   */
  public TLcyMapComponent() {
    // The state holder must exist before any other call, because almost every getter and setter
    // delegates to it.
    createStateHolder();
  }

  private void createStateHolder() {
    // The holder's property events are re-fired from this component, so listeners register here
    // rather than on the holder.
    mapStateHolder = new AbstractMapComponent<ILcdGXYLayer, ILcdGXYView>(this) {
      @Override
      public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
        TLcyMapComponent.this.firePropertyChange(aPropertyName, aOldValue, aNewValue);

        // Each list-based selection change is also published under the array-based
        // "selectedLayers" name, so listeners of either form get notified.
        if ("selectedLayersAsList".equals(aPropertyName)) {
          // Both values are assumed to be non-null lists; a null value for this property would
          // throw here.
          @SuppressWarnings("unchecked") List<ILcdGXYLayer> oldLayerList = (List<ILcdGXYLayer>) aOldValue;
          @SuppressWarnings("unchecked") List<ILcdGXYLayer> newLayerList = (List<ILcdGXYLayer>) aNewValue;
          TLcyMapComponent.this.firePropertyChange("selectedLayers",
                                                   oldLayerList.toArray(new ILcdGXYLayer[oldLayerList.size()]),
                                                   newLayerList.toArray(new ILcdGXYLayer[newLayerList.size()]));
        }
      }
    };
  }

  /**
   * Constructor with a single {@link com.luciad.view.gxy.ILcdGXYView} instance.
   * @param aMainGXYView the map for this map component.
   */
  public TLcyMapComponent(ILcdGXYView aMainGXYView) {
    // The state holder has to exist before the main view is set, because setMainViewInternal
    // stores the view in it.
    createStateHolder();
    setMainViewInternal(aMainGXYView);
  }

  /**
   * Snapping behavior, taking the GXY layers in the <code>snapList</code> into account.
   *
   * @return <code>true</code> if snapping is active on the map component.
   *
   * @see ILcdGXYLayerSubsetList
   */
  public boolean isSnappingActive() {
    return snapSubsetList.isActive();
  }

  /**
   * Activate/deactivate snapping behavior for this map component.
   *
   * @param aSnappingActive <code>true</code> to activate snapping, <code>false</code> to deactivate snapping.
   */
  public void setSnappingActive(boolean aSnappingActive) {
    // Activation is done only on a real state change, so repeating the same value never activates
    // or deactivates the list twice.
    if (aSnappingActive != snapSubsetList.isActive()) {
      if (aSnappingActive) {
        snapSubsetList.activate(this);
      } else {
        snapSubsetList.deactivate();
      }
    }
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void dispose() {
    // Snapping is turned off before the list is dropped so it is detached from this component
    // first; after dispose, snapping and snap list calls meet a null field.
    setSnappingActive(false);
    mapStateHolder.clear(this, false);
    snapSubsetList = null;
    mapComponentFactory = null;
  }

  @Override
  public ALcyMapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  /**
   * Sets the map component factory and updates the bindings that depend on its Lucy environment.
   *
   * @param aMapComponentFactory a factory
   */
  public void setMapComponentFactory(ALcyMapComponentFactory aMapComponentFactory) {
    mapComponentFactory = aMapComponentFactory;
    // Calling this with a null factory leaves the existing Lucy bindings unchanged rather than
    // clearing them.
    updateLucyEnvBindings();
  }

  /**
   * Updates the bindings that depend on the lucy env.
   */
  private void updateLucyEnvBindings() {
    // Bindings need both a factory and its Lucy environment, so nothing is bound until a factory
    // is set.
    if (mapComponentFactory != null) {
      ILcyLucyEnv lucy = mapComponentFactory.getLucyEnv();
      mapStateHolder.setLucyEnv(lucy);
      // An existing transfer handler is kept, so repeated calls (factory changes, view changes)
      // never replace one that is already installed.
      if (mapStateHolder.getTransferHandler() == null) {
        mapStateHolder.setTransferHandler(new LayerImportTransferHandler(this, lucy));
      }
      mapStateHolder.installTransferHandler(this);
    }
  }

  /**
   * Returns the list of subsets that are supported for snapping.
   *
   * @return the list of subsets that are supported for snapping.
   * @see #setSnappingActive(boolean)
   * @see ILcdGXYLayerSubsetList
   */
  @Override
  public ILcdGXYLayerSubsetList getSnapList() {
    return snapSubsetList;
  }

  /**
   * Returns the area of interest layer.
   *
   * @return the area of interest layer.
   *
   * @see com.luciad.lucy.map.TLcyAreaOfInterestLayer
   */
  @Override
  public TLcyAreaOfInterestLayer getAreaOfInterestLayer() {
    return areaOfInterestLayer;
  }

  /**
   * Updates the area of interest layer.
   *
   * @param aAreaOfInterestLayer     the area of interest layer.
   *
   * @see com.luciad.lucy.map.TLcyAreaOfInterestLayer
   */
  public void setAreaOfInterestLayer(TLcyAreaOfInterestLayer aAreaOfInterestLayer) {
    ILcdGXYView gxyView = getMainView();
    // The old layer is removed first so the view never holds two area of interest layers at the
    // same time.
    if (gxyView != null && areaOfInterestLayer != null && gxyView.containsLayer(areaOfInterestLayer)) {
      try {
        gxyView.removeLayer(areaOfInterestLayer);
      } catch (NoSuchElementException e) {
        //Ignored
      }
    }
    areaOfInterestLayer = aAreaOfInterestLayer;
    // The new layer is only added when a view exists; if the view is set later,
    // setMainViewInternal adds it then.
    if (gxyView != null && areaOfInterestLayer != null && !gxyView.containsLayer(areaOfInterestLayer)) {
      gxyView.addGXYLayer(areaOfInterestLayer);
    }
  }

  /**
   * Returns the currently active {@link ILcyGXYLayerOrderManager}
   * @return currently active {@link ILcyGXYLayerOrderManager}
   * @see #setGXYLayerOrderManager(ILcyGXYLayerOrderManager)
   */
  public ILcyGXYLayerOrderManager getGXYLayerOrderManager() {
    return gxyLayerOrderManager;
  }

  /**
   * Sets the used {@link ILcyGXYLayerOrderManager}.
   * @param aGXYLayerOrderManager the manager to use.
   */
  public void setGXYLayerOrderManager(ILcyGXYLayerOrderManager aGXYLayerOrderManager) {
    gxyLayerOrderManager = aGXYLayerOrderManager;
  }

  @Override
  public int getAvailableGXYControllerCount() {
    return availableControllers.size();
  }

  @Override
  public ILcdGXYController getAvailableGXYController(int aIndex) {
    return availableControllers.get(aIndex);
  }

  @Override
  public int getAvailableGXYControllerID(int aIndex) {
    return availableControllerIds.get(aIndex);
  }

  @Override
  public void addAvailableGXYController(ILcdGXYController aGXYController) {
    // -1 marks "no ID"; checkIdNotInUse is skipped, so several controllers may share the -1 entry.
    addControllerInternal(aGXYController, -1);
  }

  @Override
  public void addAvailableGXYController(ILcdGXYController aGXYController, int aID) {
    // Explicit IDs must be unique; a duplicate throws before anything is added, so both lists stay
    // unchanged.
    checkIdNotInUse(aID);
    addControllerInternal(aGXYController, aID);
  }

  private void checkIdNotInUse(Integer aID) {
    int existing_index = availableControllerIds.indexOf(aID);
    if (existing_index != -1) {
      throw new IllegalArgumentException("ID[" + aID + "] is already in use by controller[" + getAvailableGXYController(existing_index) + "] at index[" + existing_index + "]");
    }
  }

  private void addControllerInternal(ILcdGXYController aGXYController, Integer aID) {
    availableControllers.add(aGXYController);
    availableControllerIds.add(aID);
  }

  @Override
  public void removeAvailableGXYController(ILcdGXYController aGXYController) {
    int index = availableControllers.indexOf(aGXYController);
    if (index != -1) {
      // The same index is removed from both lists to keep controllers and IDs aligned.
      availableControllers.remove(index);
      availableControllerIds.remove(index);
    }
  }

  @Override
  public ILcdGXYController retrieveAvailableGXYController(int aID) {
    if (aID < 0) {
      throw new IllegalArgumentException("ID must be greater than or equal to 0");
    }

    // Returns the first controller registered under this ID; uniqueness is enforced only by
    // addAvailableGXYController(controller, ID).
    int index = availableControllerIds.indexOf(aID);
    if (index != -1) {
      return getAvailableGXYController(index);
    } else {
      return null;
    }
  }

  /**
   * Returns the <code>mapName</code> property.
   * @see #getMapName()
   */
  @Override
  public String toString() {
    String mapName = getMapName();
    return mapName != null ? mapName : super.toString();
  }

  @Override
  public ILcdGXYView getMainGXYView() {
    return getMainView();
  }

  /**
   * Modifies the main view of this map component.
   * Useful if the view was not known at construction time of the map component.
   * @param aGXYView the new view.
   */
  void setMainViewInternal(ILcdGXYView aGXYView) {
    mapStateHolder.setMainView(aGXYView);

    // Bindings are refreshed after the view changes so the state holder binds against the new
    // view.
    updateLucyEnvBindings();

    ILcdGXYView gxyView = getMainView();
    if (gxyView != null && areaOfInterestLayer != null && !gxyView.containsLayer(areaOfInterestLayer)) {
      gxyView.addGXYLayer(areaOfInterestLayer);
    }
  }

  @Override
  public void insertGXYLayer(ILcdGXYLayer aGXYLayer, int aGXYLayerType, int aModelType) {
    // Layer lists bypass the order manager and are always handled by insertGXYLayer(ILcdGXYLayer);
    // other layers need a non-null order manager, or this throws.
    if (aGXYLayer instanceof ILcdGXYLayerList) {
      // Special case for layer lists
      insertGXYLayer(aGXYLayer);
    } else {
      gxyLayerOrderManager.insertGXYLayer(aGXYLayer, aGXYLayerType, aModelType);
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void insertGXYLayer(ILcdGXYLayer aGXYLayer) {
    ILcdGXYView gxy_view = getMainGXYView();
    // Auto update is switched off while inserting so the view is not repainted for each partial
    // change; the previous value is restored in finally.
    boolean auto_update = gxy_view.isAutoUpdate();
    gxy_view.setAutoUpdate(false);
    try {
      if (aGXYLayer instanceof ILcdGXYLayerList) {
        MapComponentLayerTreeNode node = new MapComponentLayerTreeNode(aGXYLayer.getLabel(), (ILcdGXYLayerList) aGXYLayer);
        // Requires a factory with a Lucy environment to have been set; otherwise getLucyEnv()
        // returns null and this throws.
        ILcdLayerTreeNode wrappedNode = (ILcdLayerTreeNode) mapStateHolder.getLucyEnv().getMapManager().getAsynchronousPaintFacade()
            .createGXYAsynchronousLayer(node);
        // The wrapped node is bound to the original layer list, so the tree node and the list
        // follow each other's changes.
        LayerTreeSynchronizer.install(
            wrappedNode,
            new GXYSubLayerListAdapter((ILcdGXYLayerList) aGXYLayer),
            getMainGXYView(),
            true,
            mapStateHolder.getLucyEnv());

        List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(node);

        // Append the wrapped node once a layer is found that is not a layer tree node
        final boolean[] inserted = {false};
        // The node is added only once, when the first layer that is not a
        // MapComponentLayerTreeNode is found; if every layer is such a node, the wrapped node is
        // never added.
        for (int i = 0; i < layers.size() && !inserted[0]; i++) {
          ILcdLayer layer = layers.get(i);
          mapStateHolder.getLucyEnv().getMapManager().getAsynchronousPaintFacade()
              .invokeNowOnGXYLayer((ILcdGXYLayer) layer, new ILcdGXYAsynchronousLayerRunnable() {
                @Override
                public void run(ILcdGXYLayer aSafeGXYLayer) {
                  if (!(aSafeGXYLayer instanceof MapComponentLayerTreeNode)) {
                    inserted[0] = true;
                  }
                }
              });
          if (inserted[0]) {
            // This node can be appended
            getMainGXYView().getRootNode().addLayer(wrappedNode);
          }
        }
      } else {
        getMainGXYView().addGXYLayer(aGXYLayer);
      }
    } finally {
      // Restores the caller's auto update setting and repaints even if insertion throws.
      gxy_view.setAutoUpdate(auto_update);
      gxy_view.repaint();
    }
  }

  @Override
  public void setSelectedLayers(ILcdGXYLayer[] aSelectedLayers) {
    if (aSelectedLayers == null) {
      // The array is wrapped by Arrays.asList rather than copied, so it must be non-null; an empty
      // array clears the selection.
      throw new NullPointerException("The selected layers must not be null. Use an empty array instead");
    }
    List<ILcdGXYLayer> layers = Arrays.asList(aSelectedLayers);
    mapStateHolder.setSelectedLayersAsList(layers);
  }

  @Override
  public ILcdGXYLayer[] getSelectedLayers() {
    List<ILcdGXYLayer> layerList = mapStateHolder.getSelectedLayersAsList();
    return layerList.toArray(new ILcdGXYLayer[layerList.size()]);
  }

  // Returns the layer tree node of the main view that corresponds to the given layer list
  ILcdLayerTreeNode findTreeNodeForLayerList(ILcdGXYLayerList aLayerList) {
    // The first leaf layer is used as the anchor; a list with no leaf gives null, and the path
    // lookup below then has nothing to work on.
    ILcdGXYLayer layer = findFirstLeafLayer(aLayerList);

    // The path is reversed so it runs from the leaf upward, matching the order returned by
    // findLayerPath.
    List<ILcdLayer> path = TLcdLayerTreeNodeUtil.getPath(getMainView().getRootNode(), layer);
    Collections.reverse(path);
    ILcdGXYLayer[] layers = findLayerPath(layer, aLayerList);
    // findLayerPath returns the leaf first and aLayerList last, so its length minus one is the
    // index of aLayerList's node. For example, for leaf L inside sublist S inside aLayerList, the
    // result is [L, S, aLayerList], length 3, so index 2 is used.
    return (ILcdLayerTreeNode) path.get(layers.length - 1);
  }

  /**
   * Depth-first search: sublists are searched in order, and empty sublists are skipped rather than
   * ending the search.
   */
  private ILcdGXYLayer findFirstLeafLayer(ILcdGXYLayerList aRootLayerList) {
    for (int i = 0; i < aRootLayerList.getSubGXYLayerCount(); i++) {
      ILcdGXYLayer layer = aRootLayerList.getSubGXYLayer(i);
      if (!(layer instanceof ILcdGXYLayerList)) {
        return layer;
      }
      ILcdGXYLayer resultLayer = findFirstLeafLayer((ILcdGXYLayerList) layer);
      if (resultLayer != null) {
        return resultLayer;
      }
    }
    return null;
  }

  /**
   * Builds the chain from aLayer up to aRootLayerList, leaf first; returns null when aLayer is not
   * under this root.
   */
  private ILcdGXYLayer[] findLayerPath(ILcdGXYLayer aLayer, ILcdGXYLayerList aRootLayerList) {
    if (aLayer == aRootLayerList) {
      return new ILcdGXYLayer[]{aLayer};
    } else if (containsLayerRecursive(aLayer, aRootLayerList)) {

      for (int i = 0; i < aRootLayerList.getSubGXYLayerCount(); i++) {
        ILcdGXYLayer layer = aRootLayerList.getSubGXYLayer(i);
        if (layer instanceof ILcdGXYLayerList) {
          ILcdGXYLayer[] layers = findLayerPath(aLayer, (ILcdGXYLayerList) layer);
          if (layers != null) {
            ArrayList<ILcdGXYLayer> list = new ArrayList<ILcdGXYLayer>();
            Collections.addAll(list, layers);
            list.add(aRootLayerList);
            return list.toArray(new ILcdGXYLayer[list.size()]);
          }
        } else if (layer == aLayer) {
          return new ILcdGXYLayer[]{aLayer, aRootLayerList};
        }
      }
    }
    return null;
  }

  private boolean containsLayerRecursive(ILcdGXYLayer aLayer, ILcdGXYLayer aRoot) {
    // A null layer or root counts as not contained instead of throwing.
    if (aLayer == null || aRoot == null) {
      return false;
    }
    if (aRoot instanceof ILcdGXYLayerList) {
      ILcdGXYLayerList layerList = (ILcdGXYLayerList) aRoot;
      boolean result = false;
      for (int i = 0; i < layerList.getSubGXYLayerCount() && !result; i++) {
        result = containsLayerRecursive(aLayer, layerList.getSubGXYLayer(i));
      }
      return result;
    } else {
      return aLayer == aRoot;
    }
  }

  /**
   * Sets a new map popup menu reference.
   * @param aPopupMenu The new popup menu.
   * @see #getPopupMenu()
   */
  public void setPopupMenu(ILcyPopupMenu aPopupMenu) {
    mapStateHolder.setPopupMenu(aPopupMenu, this);
  }

  /**
   * Returns the name of this component.
   * @return the name of this component.
   * <code>null</code> if no map name is available.
   */
  @Override
  public String getMapName() {
    return mapStateHolder.getMapName();
  }

  /**
   * Sets the name of this component.
   * @param aMapName The map name.
   */
  @Override
  public void setMapName(String aMapName) {
    mapStateHolder.setMapName(aMapName);
    
    // Only TLcdGXYViewJPanel main views get the display name; other view types keep just the
    // stored map name.
    if (getMainView() instanceof TLcdGXYViewJPanel) {
      ((TLcdGXYViewJPanel) getMainView()).setDisplayName(aMapName);
    }
  }

  /**
   * Modifies the selected layers.
   * Selected layers are the ones selected in the layer control.
   * @param aSelectedLayers A list selected layers.
   * @see #getSelectedLayersAsList()
   */
  @Override
  public void setSelectedLayersAsList(List<? extends ILcdGXYLayer> aSelectedLayers) {
    mapStateHolder.setSelectedLayersAsList(aSelectedLayers);
  }

  /**
   * Returns a collection of the currently selected layers in the layer control.
   * @return Collection of selected layers in the layer control.
   * @see #setSelectedLayersAsList(java.util.List)
   */
  @Override
  public List<ILcdGXYLayer> getSelectedLayersAsList() {
    return mapStateHolder.getSelectedLayersAsList();
  }

  /**
   * Returns the toolbar component
   * @return the toolbar component or <code>null</code> if the component is not capable
   * @see #isToolBarCapable()
   */
  @Override
  public Component getToolBarComponent() {
    return mapStateHolder.getToolBarComponent();
  }

  /**
   * Modifies the toolbar component.
   * @param aToolBarComponent the toolbar component.
   * @see #getToolBarComponent()
   */
  public void setToolBarComponent(Component aToolBarComponent) {
    mapStateHolder.setToolBarComponent(aToolBarComponent);
  }

  /**
   * Returns the actual menu bar.
   * @return the menu bar or <code>null</code> if it is not present.
   * @see #isMenuBarCapable()
   */
  @Override
  public Component getMenuBarComponent() {
    return mapStateHolder.getMenuBarComponent();
  }

  /**
   * Modifies the menu bar component.
   * @param aMenuBarComponent The new menu bar representation.
   * @see #getMenuBarComponent()
   */
  public void setMenuBarComponent(Component aMenuBarComponent) {
    mapStateHolder.setMenuBarComponent(aMenuBarComponent);
  }

  /**
   * Returns the layer control.
   * @return the layer control, if any, <code>null</code> otherwise.
   * @see #isLayerControlCapable()
   */
  @Override
  public Component getLayerControlComponent() {
    return mapStateHolder.getLayerControlComponent();
  }

  /**
   * Modifies the layer control.
   * @param aMapLayerControlComponent the map layer control component.
   * @see #getLayerControlComponent()
   */
  public void setLayerControlComponent(Component aMapLayerControlComponent) {
    mapStateHolder.setLayerControlComponent(aMapLayerControlComponent);
  }

  /**
   * Returns the status bar.
   * @return The status bar, if any, <code>null</code> otherwise.
   * @see #isStatusBarCapable()
   */
  @Override
  public Component getStatusBarComponent() {
    return mapStateHolder.getStatusBarComponent();
  }

  /**
   * Modifies the status bar component.
   * @param aStatusBarComponent the status bar component.
   * @see #getStatusBarComponent()
   */
  public void setStatusBarComponent(Component aStatusBarComponent) {
    mapStateHolder.setStatusBarComponent(aStatusBarComponent);
  }

  /**
   * Sets the visibility of the toolbar.
   * @param aToolBarVisible The visibility flag.
   * @see #isToolBarVisible()
   */
  public void setToolBarVisible(boolean aToolBarVisible) {
    mapStateHolder.setToolBarVisible(aToolBarVisible);
  }

  /**
   * Returns the visibility of the tool bar.
   * @return <code>true</code> if the toolbar is visible.
   * @see #setToolBarVisible(boolean)
   */
  @Override
  public boolean isToolBarVisible() {
    return mapStateHolder.isToolBarVisible();
  }

  /**
   * Modifies the menu bar visibility.
   * @param aMenuBarVisible the menu bar visibility.
   * @see #isMenuBarVisible()
   */
  public void setMenuBarVisible(boolean aMenuBarVisible) {
    mapStateHolder.setMenuBarVisible(aMenuBarVisible);
  }

  /**
   * Returns the menu bar visibility.
   * @return the menu bar visibility.
   * @see #setMenuBarVisible(boolean)
   */
  @Override
  public boolean isMenuBarVisible() {
    return mapStateHolder.isMenuBarVisible();
  }

  /**
   * Modifies the status bar visibility.
   * @param aStatusBarVisible the status bar visibility.
   * @see #isStatusBarVisible()
   */
  public void setStatusBarVisible(boolean aStatusBarVisible) {
    mapStateHolder.setStatusBarVisible(aStatusBarVisible);
  }

  /**
   * Returns the status bar visibility.
   * @return the status bar visibility.
   * @see #setStatusBarVisible(boolean)
   */
  @Override
  public boolean isStatusBarVisible() {
    return mapStateHolder.isStatusBarVisible();
  }

  /**
   * Modifies the layer control visibility.
   * @param aLayerControlVisible the layer control visibility.
   * @see #isLayerControlVisible()
   */
  public void setLayerControlVisible(boolean aLayerControlVisible) {
    mapStateHolder.setLayerControlVisible(aLayerControlVisible);
  }

  /**
   * Returns the layer control visibility.
   * @return the layer control visibility.
   * @see #setLayerControlVisible(boolean)
   */
  @Override
  public boolean isLayerControlVisible() {
    return mapStateHolder.isLayerControlVisible();
  }

  /**
   * Returns true if we support popup menus.
   * @return <code>true</code> if we support a popup menu.
   */
  @Override
  public boolean isPopupMenuCapable() {
    return mapStateHolder.isPopupMenuCapable();
  }

  /**
   * Returns true if we support a menu bar.
   * @return <code>true</code> if we support a menu bar.
   */
  @Override
  public boolean isMenuBarCapable() {
    return mapStateHolder.isMenuBarCapable();
  }

  /**
   * Returns true if we support tool bars.
   * @return <code>true</code> if we support a tool bar.
   */
  @Override
  public boolean isToolBarCapable() {
    return mapStateHolder.isToolBarCapable();
  }

  /**
   * Returns true if we support status bars.
   * @return <code>true</code> if we support a status bar.
   */
  @Override
  public boolean isStatusBarCapable() {
    return mapStateHolder.isStatusBarCapable();
  }

  /**
   * Returns true if we support layer controls.
   * @return <code>true</code> if we support a layer control.
   */
  @Override
  public boolean isLayerControlCapable() {
    return mapStateHolder.isLayerControlCapable();
  }

  /**
   * Returns the north panel. It is used to display some of the sub-components.
   * @return the north panel.
   */
  @Override
  public Container getNorthPanel() {
    return mapStateHolder.getNorthContentPane();
  }

  /**
   * Returns the south panel. It is used to display some of the sub-components.
   * @return the south panel.
   */
  @Override
  public Container getSouthPanel() {
    return mapStateHolder.getSouthContentPane();
  }

  /**
   * Returns the west panel. It is used to display some of the sub-components.
   * @return the west panel.
   */
  @Override
  public Container getWestPanel() {
    return mapStateHolder.getWestContentPane();
  }

  /**
   * Returns the east panel. It is used to display some of the sub-components.
   * @return the east panel.
   */
  @Override
  public Container getEastPanel() {
    return mapStateHolder.getEastContentPane();
  }

  /**
   * Returns the central panel. It is used to display some of the sub-components.
   * @return the central panel.
   */
  @Override
  public Container getCenterPanel() {
    return mapStateHolder.getCenterContentPane();
  }
  
  /**
   * Returns the overlay panel inside the main map component. It is used to display some of the sub-components.
   * @return the overlay panel.
   */
  @Override
  public Container getMapOverlayPanel() {
    return mapStateHolder.getMapOverlayPanel();
  }

  /**
   * Modifies the north panel.
   * @param aNorthPanel the north panel.
   * @see #getNorthPanel()
   */
  public void setNorthPanel(Container aNorthPanel) {
    mapStateHolder.setNorthContentPane(aNorthPanel);
  }

  /**
   * Modifies the south panel.
   * @param aSouthPanel the south panel.
   * @see #getSouthPanel()
   */
  public void setSouthPanel(Container aSouthPanel) {
    mapStateHolder.setSouthContentPane(aSouthPanel);
  }

  /**
   * Modifies the west panel.
   * @param aWestPanel the west panel.
   * @see #getWestPanel()
   */
  public void setWestPanel(Container aWestPanel) {
    mapStateHolder.setWestContentPane(aWestPanel);
  }

  /**
   * Modifies the east panel.
   * @param aEastPanel the east panel.
   * @see #getEastPanel()
   */
  public void setEastPanel(Container aEastPanel) {
    mapStateHolder.setEastContentPane(aEastPanel);
  }

  /**
   * Modifies the central panel inside the main map component.
   * @param aCenterPanel the central panel.
   * @see #getCenterPanel()
   */
  public void setCenterPanel(Container aCenterPanel) {
    mapStateHolder.setCenterContentPane(aCenterPanel);
  }
  
  /**
   * Modifies the overlay panel inside the main map component.
   * @param aMapOverlayPanel the overlay panel.
   * @see #getMapOverlayPanel()
   */
  public void setMapOverlayPanel(Container aMapOverlayPanel) {
    mapStateHolder.setMapOverlayPanel(aMapOverlayPanel);
  }

  /**
   * Returns the actual menu bar.
   * @return the menu bar or <code>null</code> if it is not present.
   * @see #isMenuBarCapable()
   */
  @Override
  public ILcyMenuBar getMenuBar() {
    return mapStateHolder.getMenuBar();
  }

  /**
   * Modifies the menu bar.
   * @param aMenuBar The new menu bar representation.
   * @see #getMenuBar()
   */
  public void setMenuBar(ILcyMenuBar aMenuBar) {
    mapStateHolder.setMenuBar(aMenuBar);
  }

  /**
   * Returns the toolbar.
   * @return the toolbar or <code>null</code> if the component is not capable
   * @see #isToolBarCapable()
   */
  @Override
  public ILcyToolBar getToolBar() {
    return mapStateHolder.getToolBar();
  }

  /**
   * Modifies the toolbar.
   * @param aToolBar the toolbar.
   * @see #getToolBar()
   */
  public void setToolBar(ILcyToolBar aToolBar) {
    mapStateHolder.setToolBar(aToolBar);
  }

  /**
   * Returns the actual layer control.
   * @return the layer control, if any, <code>null</code> otherwise.
   * @see #isLayerControlCapable()
   */
  @Override
  public ILcyMapLayerControl getLayerControl() {
    return mapStateHolder.getLayerControl();
  }

  /**
   * Modifies the layer control.
   * @param aLayerControl the map layer control.
   * @see #getLayerControl()
   */
  public void setLayerControl(ILcyMapLayerControl aLayerControl) {
    mapStateHolder.setLayerControl(aLayerControl);
  }

  /**
   * Returns the current popup menu for this map
   * component. May be <code>null</code> if the map
   * component doesn't have a popup menu.
   * @return the current popup menu.
   * @see #setPopupMenu(com.luciad.lucy.gui.ILcyPopupMenu)
   */
  @Override
  public ILcyPopupMenu getPopupMenu() {
    return mapStateHolder.getPopupMenu();
  }

  /**
   * Returns the main graphic view of this panel.
   * @return The main view of this panel.
   */
  @Override
  public ILcdGXYView getMainView() {
    return mapStateHolder.getMainView();
  }

  /**
   * Returns the status bar.
   * @return The status bar, if any, <code>null</code> otherwise.
   * @see #isStatusBarCapable()
   */
  @Override
  public ILcyToolBar getStatusBar() {
    return mapStateHolder.getStatusBar();
  }

  /**
   * Modifies the status bar.
   * @param aStatusBar the status bar.
   * @see #getStatusBar()
   */
  public void setStatusBar(ILcyToolBar aStatusBar) {
    mapStateHolder.setStatusBar(aStatusBar);
  }

  @Override
  public Container getNorthContentPane() {
    return getNorthPanel();
  }

  @Override
  public Container getSouthContentPane() {
    return getSouthPanel();
  }

  @Override
  public Container getWestContentPane() {
    return getWestPanel();
  }

  @Override
  public Container getEastContentPane() {
    return getEastPanel();
  }

  /**
   * Modifies the map popup menu.
   * @param aMapPopupMenu The new popup menu.
   * @see #getMapPopupMenu()
   * @deprecated please call {@link #setPopupMenu(com.luciad.lucy.gui.ILcyPopupMenu)}
   */
  @Deprecated
  public void setMapPopupMenu(ILcyPopupMenu aMapPopupMenu) {
    setPopupMenu(aMapPopupMenu);
  }

  /**
   * Returns the current popup menu for this map
   * component. May be <code>null</code> if the map
   * component doesn't have a popup menu.
   * @return the current popup menu.
   * @see #setMapPopupMenu(com.luciad.lucy.gui.ILcyPopupMenu)
   * @deprecated please call {@link #getPopupMenu()}
   */
  @Deprecated
  public ILcyPopupMenu getMapPopupMenu() {
    return getPopupMenu();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ALcdBalloonManager getBalloonManager()  {
    return mapStateHolder.getBalloonManager();
  }

  /**
   * Sets the balloon manager for this map component.
   * @param aBalloonManager the new balloon manager.
   */
  @Override
  public void setBalloonManager(ALcdBalloonManager aBalloonManager) {
    mapStateHolder.setBalloonManager(aBalloonManager);
  }
}
