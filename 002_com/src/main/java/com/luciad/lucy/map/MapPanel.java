package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.LayerSynchronizer;
import com.luciad.internal.lucy.map.MapComponentBase;
import com.luciad.internal.lucy.map.MapComponentLayerTreeNode;
import com.luciad.internal.lucy.map.SubLayerGroup;
import com.luciad.internal.lucy.map.transfer.LayerTransferHandler;
import com.luciad.internal.util.logging.LoggerTraceSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarCallbacks;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.MenuView;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.LayerTreeUtil;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerSubset;
import com.luciad.view.gxy.GXYLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.NamedGxyView;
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
 * A Swing panel holding a single GXY view. Layout, layer selection and most other
 * state are delegated to an internal map component.
 */
public class MapPanel extends JPanel implements ILcyMapComponent {

    /**
     * Shared by all instances; both trace setters below replace this one static logger.
     */
    private static Logger sLogger = LoggerFactory.getLogger(MapPanel.class.getName());
    
    /**
     * Parallel to controllerIds: the id at index i belongs to the controller at index i, so every
     * add and remove must touch both lists at the same index.
     */
    private Vector<GXYController> controllers = new Vector<GXYController>();
    private Vector<Integer> controllerIds = new Vector<Integer>();
    private GXYLayerHolder interactionHandler;

    private MapComponentBase<ILcdGXYLayer, ILcdGXYView> mapComponent;
    private AreaOfInterestLayer overlayLayer;

    /**
     * Also returned by getLayerSubsetList; its attach state is what isControllerActive reports.
     */
    private AutoLayerSubsetManager activeController = new AutoLayerSubsetManager();

    private MapEnvironment environment;

    
    /**
     * Controls whether this class is traced.
     */ 
    @Deprecated
    public static void setClassTraceOn(boolean b) {
        sLogger = LoggerTraceSupport.withTrace(sLogger, b);
    }

    /**
     * Controls whether this object is traced.
     */ 
    @Deprecated
    public void setTraceOn(boolean b) {
        // Although documented per object, the setting goes into the static logger, so tracing
        // changes for every instance.
        sLogger = LoggerTraceSupport.withTrace(sLogger, this, b);
    }
    
    /**
     * Checks whether tracing is enabled.
     */ 
    @Deprecated
    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    public MapPanel(){
        initMapComponent();
    }

    private void initMapComponent() {
        // The bridge forwards the map component's property changes through this panel's
        // firePropertyChange, so listeners on the panel see them.
        this.mapComponent = new SelectionPropertyBridge(this, this);
    }

    public MapPanel(ILcdGXYView view) {
        // The map component must exist first, because setView delegates to it.
        initMapComponent();
        setView(view);
    }

    /**
     * Returns whether the layer subset controller is attached to this MapPanel.
     *
     * @return true if attached, false otherwise
     * @see #setControllerActive
     */
    public boolean isControllerActive () {
      return activeController.isActive();
    }

    /**
     * Attaches the layer subset controller to this MapPanel or detaches it.
     *
     * @param active true to attach, false to detach
     * @see #isControllerActive
     */
    public void setControllerActive (boolean active) {
      // Acts only on a change of state, so repeated calls neither attach the same panel twice nor
      // detach an already detached controller.
      if (active != activeController.isActive()) {
        if (active) {
          activeController.attach (this);
        } else {
          activeController.detach();
        }
      }
    }

    @Override
    public Component getComponent() {
      return this;
    }

    /**
     * Detaches the controller and releases the internal resources of this MapPanel.
     */
    @Override
    public void dispose() {
        // Must run before activeController is cleared below, because setControllerActive reads it.
        setControllerActive(false);
        mapComponent.clear(this);
        activeController = null;
        this.environment=null;
    }

    /**
     *
     * @return the current MapEnvironment set on this MapPanel; null if there is not yet one set
     */
    @Override
    public MapEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Sets the current MapEnvironment of this MapPanel
     *
     * @param environment some MapEnvironment implementation
     */
    public void setEnvironment(MapEnvironment environment) {
        this.environment = environment;
        // A null environment is stored but leaves the map component's Lucy environment and
        // transfer handler as they were.
        updateMapEnvironment();
    }

    private void updateMapEnvironment() {
        if(environment != null) {
            ILcyLucyEnv lucyEnv = this.environment.getLucyEnv();
            this.mapComponent.setLucyEnv(lucyEnv);

            // An existing transfer handler is kept across environment and view changes; only the
            // installation is repeated.
            if (this.mapComponent.getLayerTransferHandler() == null) {
                this.mapComponent.setLayerTransferHandler(new LayerTransferHandler(this, lucyEnv));
            }

            this.mapComponent.installTransferHandler(this);
        }
    }

    @Override
    public GXYLayerSubset getSnapList() {
      return this.activeController;
    }

    /**
     * Gets the overlay layer bound to this MapPanel
     *
     * @return the current overlay layer
     * @see #setOverlayLayer
     */
    @Override
    public AreaOfInterestLayer getOverlayLayer() {
      return overlayLayer;
    }
    
    /**
     * Sets the overlay layer bound to this MapPanel, replacing the previous one in the view.
     *
     * @param layer the overlay layer
     * @see #getOverlayLayer
     */
    public void setOverlayLayer(AreaOfInterestLayer layer){
      GxyView view = getCurrentView();
      // The old overlay is removed only if the view still holds it; the catch covers the layer
      // vanishing between the check and the removal.
      if ((view != null) && (overlayLayer != null) && (view.containsGXYLayer(overlayLayer))) {
        try {
          view.removeLayer(overlayLayer);
        } catch (NoSuchElementException e) {
          // the layer is no longer in the view
        }
      }
      // With no view yet, only the field is set; setView adds the overlay once a view arrives.
      overlayLayer = layer;
      // Passing the current overlay again removes it and adds it back; the contains check keeps it
      // from being added twice.
      if ((view != null) && (overlayLayer != null) && (!view.containsGXYLayer(overlayLayer))) {
        view.addGXYLayer(overlayLayer);
      }
    }
    
    public GXYLayerHolder getInteractionHandler() {
        return interactionHandler;
    }

    public void setInteractionHandler(GXYLayerHolder interactionHandler) {
        this.interactionHandler = interactionHandler;
    }

    /**
     * Returns the number of controllers registered on this MapPanel.
     *
     * @return number of controllers for this MapPanel, 0 or bigger
     * @see #removeTool(GXYController)
     * @see #addTool
     * @see #insertTool
     */
    @Override
    public int getToolCount() {
      return controllers.size();
    }

    /**
     * Returns a controller according to its index.
     *
     * @param index index of the controller to return
     * @return the controller object
     * @see #removeTool(GXYController)
     * @see #addTool
     * @see #insertTool
     */
    @Override
    public GXYController getAvailableGXYController(int index) {
      return controllers.get(index);
    }

    /**
     * Returns the ID of the controller at the specified index.
     *
     * @param index controller's index
     * @return the controller's id
     * @see #removeTool(GXYController)
     * @see #addTool
     * @see #insertTool
     */
    @Override
    public int getToolId (int index) {
      return controllerIds.get(index);
    }

    /**
     * Adds a controller with no particular id (-1) to the MapPanel.
     *
     * @param controller the controller
     * @see #removeTool(GXYController)
     * @see #getTool
     * @see #insertTool
     */
    @Override
    public void addAvailableGXYController (GXYController controller) {
      // addTool skips the id check, so several controllers may share -1; getToolAt rejects
      // negative ids, so these are never found by id.
      storeController (controller, -1);
    }

    /**
     * Adds a controller with an id to the MapPanel.
     *
     * @param controller the controller
     * @param id an id that is not yet in use
     * @throws IllegalArgumentException if the id is already in use
     * @see #removeTool(GXYController)
     * @see #addTool
     * @see #getTool
     */
    @Override
    public void addAvailableGXYController (GXYController controller, int id) {
      checkIdAvailable(id);
      storeController (controller, id);
    }

    private void checkIdAvailable(Integer id) {
        int index = controllerIds.indexOf(id);
        if(index != -1) {
            // Duplicate ids are refused; the message names the controller that already holds the
            // id and its index.
            throw new IllegalArgumentException("ID[" + id + "] is already in use by controller[" + getAvailableGXYController(index) +  "] at index[" + index + "]");
        }
    }

    private void storeController (GXYController controller, Integer id) {
        controllers.add(controller);
        controllerIds.add(id);
    }

    /**
     * Removes the controller and its id from the MapPanel.
     *
     * @param controller the controller to remove
     * @see #addTool
     * @see #insertTool
     */
    @Override
    public void removeAvailableGXYController (GXYController controller) {
      // Only the first occurrence is removed, along with the id at the same index; an unregistered
      // controller is ignored.
      int index = controllers.indexOf(controller);
      if (index != -1) {
        controllers.remove(index);
        controllerIds.remove(index);
      }
    }

    /**
     * Returns the first controller with the specified id.
     *
     * @param id the id to look for
     * @return controller or null if not found
     */
    @Override
    public GXYController retrieveAvailableGXYController (int id) {
      // Negative ids, including the -1 used by addTool, are rejected rather than looked up.
      if (id < 0) {
        throw new IllegalArgumentException("ID must be greater than or equal to 0");
      }

      // Takes the first match; ids given through insertTool are unique, so there is at most one.
      int index = controllerIds.indexOf(id);
      if (index != -1){
        return getAvailableGXYController(index);
      } else {
        return null;
      }
    }

    /**
     * Returns the title of this map panel, or the default string if it has none.
     *
     * @return name of this map panel
     */
    @Override
    public String toString(){
      String label = getMapName();
      return label != null ? label : super.toString();
    }

    /**
     * Returns the GxyView associated to this MapPanel
     *
     * @return the GxyView
     */
    @Override
    public ILcdGXYView getMainGXYView() {
      return getCurrentView();
    }

    void setView(ILcdGXYView view) {
        mapComponent.setMainView(view);
        // Re-applies the environment to the new main view; this does nothing while no environment
        // is set.
        updateMapEnvironment();

        GxyView viewInternal = getCurrentView();
        // Adds an overlay that was set before any view existed, at most once.
        if ((viewInternal != null) && (overlayLayer!=null) && (!viewInternal.containsGXYLayer(overlayLayer))) {
            viewInternal.addGXYLayer(overlayLayer);
        }
    }

    /**
     * Adds a layer tree as a whole; any other layer is passed on to the interaction handler.
     */
    @Override
    public void moveLayer(ILcdGXYLayer baseLayer, int index, int length) {
      // Layer trees go through addLayer, which ignores index and length; other layers need an
      // interaction handler to be set.
      if (baseLayer instanceof GXYLayerTreeNode){
        insertGXYLayer(baseLayer);
      } else {
        interactionHandler.moveLayer(baseLayer, index, length);
      }
    }

     /**
     * Adds a layer to the view. A layer tree is synchronized with its node in the map manager's layer tree.
     * @param layer the layer to add
     */
    @Override
    public void insertGXYLayer(ILcdGXYLayer layer) {
      GxyView view = getMainGXYView();
      // Auto update is switched off while layers change, then restored to its earlier value with
      // one repaint, even if adding fails.
      boolean flag = view.isAutoUpdate();
      view.setAutoUpdate(false);
      try {
        if (layer instanceof GXYLayerTreeNode){

          //
          // I. Find the node in the map manager's layer tree that this layer tree represents
          //

          MapComponentLayerTreeNode treeNode = new MapComponentLayerTreeNode(layer.getLabel(),
                                                                             (GXYLayerTreeNode) layer);
          // Looks up the node matching the wrapper just built; this needs a Lucy environment on
          // the map component.
          ILcdLayerTreeNode node = (ILcdLayerTreeNode)mapComponent.getLucyEnv().getMapManager().getLayerTreeRoot().findNode(treeNode);

          //
          // II. Attach a layer synchronizer to it
          //

          SubLayerGroup subLayers = new SubLayerGroup((GXYLayerTreeNode) layer);
          LayerSynchronizer.attachSynchronizer(node, subLayers, getMainGXYView(), true, mapComponent.getLucyEnv());

          //
          // III. Add the node to the view once a layer is found that is not a map component tree node
          //

          List layerPath = LayerTreeUtil.collectLayers(treeNode);
          // One-element array so the callback can set the flag; the loop stops at the first path
          // entry for which the flag was set.
          final boolean[] foundOther = new boolean[]{false};
          for (int i = 0; i < layerPath.size() && !foundOther[0]; i++){
            ILcdGXYLayer subLayer = (ILcdGXYLayer)layerPath.get(i);
            mapComponent.getLucyEnv().getMapManager().getLayerTreeRoot().forEachLayer(subLayer, new LayerFlagCallback(this, foundOther));
            if (foundOther[0]){
              // Reached at most once, because the loop condition ends the loop as soon as
              // foundOther is true.
              getMainGXYView().getRootNode().addLayer(node);
            }
          }

        } else {
          getMainGXYView().addGXYLayer(layer);
        }
      }finally{
        view.setAutoUpdate(flag);
        view.repaint();
      }
    }

    /**
     * Sets the selected layers of this MapPanel.
     *
     * @param layers any array of layers, not null
     * @see #getSelectedLayers
     */
    @Override
    public void setSelectedLayers(ILcdGXYLayer[] layers) {
      // Null is refused explicitly; an empty array clears the selection.
      if (layers == null) throw new NullPointerException ("The selected layers must not be null. Use an empty array instead");
      List list = Arrays.asList(layers);
      mapComponent.setSelectedLayersAsList(list);
    }

    /**
     * Gets the currently selected layers
     *
     * @return array of selected layers
     * @see #setSelectedLayers
     */
    @Override
    public ILcdGXYLayer[] getSelectedLayers() {
      List list = mapComponent.getSelectedLayersAsList();
      // Builds a new array on each call, so changing it does not change the selection.
      return (ILcdGXYLayer[]) list.toArray(new ILcdGXYLayer[list.size()]);
    }

   /**
    * The index used is the number of levels from the first leaf up to layer. For layer > G > L,
    * findLayerPath returns [L, G, layer] (length 3), so index 2 is taken from the reversed path.
    */
   ILcdLayerTreeNode findTopLevelLayer(GXYLayerTreeNode layer){
     ILcdGXYLayer baseLayer = findFirstLeafLayer(layer);
     List list = LayerTreeUtil.getPathToLayer(getCurrentView().getRootNode(), baseLayer);
     Collections.reverse(list);
     return (ILcdLayerTreeNode)list.get(findLayerPath(baseLayer, layer).length-1);
   }

  /**
   * Depth first, children in order; returns the first layer that is not a tree node, or null if
   * the tree holds only empty groups.
   */
  private ILcdGXYLayer findFirstLeafLayer(GXYLayerTreeNode parent){
    for (int i = 0; i < parent.getChildCount(); i++) {
      ILcdGXYLayer current = parent.getChild(i);
      if (current instanceof GXYLayerTreeNode){
      ILcdGXYLayer result = findFirstLeafLayer((GXYLayerTreeNode)current) ;
        if (result != null){
          return result;
        }
      } else {
        return current;
      }
    }
    return null;
  }

  /**
   * Returns the path from main up to parent, leaf first and parent last (for example [L, G, P]),
   * or null if main is not below parent.
   */
  private ILcdGXYLayer[] findLayerPath(ILcdGXYLayer main, GXYLayerTreeNode parent){
    if (main == parent){
      return new ILcdGXYLayer[]{main};
    }
    // Skips subtrees that do not contain main, so the search only descends where a match exists.
    if (containsLayer(main, parent)) {
      for (int i = 0; i < parent.getChildCount(); i++) {
        ILcdGXYLayer current = parent.getChild(i);
        if (current instanceof GXYLayerTreeNode){
          ILcdGXYLayer[] array = findLayerPath(main, (GXYLayerTreeNode)current) ;
          if (array != null){
            List aList = new ArrayList();
            Collections.addAll(aList, array);
            aList.add(parent);
            return (ILcdGXYLayer[])aList.toArray(new ILcdGXYLayer[aList.size()]);
          }
        } else {
          if (current == main){
            return new ILcdGXYLayer[]{main, parent};
          }
        }
      }
    }
   return null;
  }

  private boolean containsLayer(ILcdGXYLayer main, ILcdGXYLayer parent){
    // Null never matches, and layers are matched by identity, not by equals.
    if ((main == null) || (parent == null)) return false;
    if (parent instanceof GXYLayerTreeNode){
      boolean value = false;

      // Stops at the first child subtree that contains main.
      for (int i = 0; (i < ((GXYLayerTreeNode)parent).getChildCount()) && (!value); i++) {
        value = containsLayer(main, ((GXYLayerTreeNode)parent).getChild(i));
      }
      return value;
    } else {
      return (main == parent);
    }
  }

    public void setPopupMenu(MenuView menu) {
        mapComponent.setPopupMenu(menu, this);
    }

    /**
     * Returns the name of this map panel.
     *
     * @return name of this map panel
     * @see #toString
     */
    @Override
    public String getMapName() {
        return mapComponent.getTitle();
    }

    /**
     * Sets the name of this map panel, and the display name of its view if that view supports one.
     *
     * @param title the new name
     * @see #toString
     */
    @Override
    public void setMapName(String title) {
        mapComponent.setTitle(title);
        // The title is always stored; only a NamedGxyView also gets it as its display name.
        if (getCurrentView() instanceof NamedGxyView) {
           ((NamedGxyView)getCurrentView()).setDisplayName(title);
        }
    }

   /**
     * Sets the selected layers of this MapPanel.
     *
     * @param layers any list of layers
     * @see #getSelectedLayersAsList
     */
    @Override
    public void setSelectedLayersAsList(List<? extends ILcdGXYLayer> layers) {
        mapComponent.setSelectedLayersAsList(layers);
    }

    /**
     * Gets the currently selected layers
     *
     * @return list of selected layers
     * @see #setSelectedLayersAsList
     */
    @Override
    public List<ILcdGXYLayer> getSelectedLayersAsList() {
        return mapComponent.getSelectedLayersAsList();
    }

    @Override
    public Component getToolBar() {
        return mapComponent.getToolBar();
    }

    public void setToolBar(Component component) {
        mapComponent.setToolBar(component);
    }

    @Override
    public Component getMenuBar() {
        return mapComponent.getMenuBar();
    }

    public void setMenuBar(Component component) {
        mapComponent.setMenuBar(component);
    }

    @Override
    public Component getLayerControl() {
        return mapComponent.getLayerControl();
    }

    public void setLayerControl(Component component) {
        mapComponent.setLayerControl(component);
    }

    @Override
    public Component getStatusBar() {
        return mapComponent.getStatusBar();
    }

    public void setStatusBar(Component component) {
        mapComponent.setStatusBar(component);
    }

    public void setToolBarVisible(boolean show) {
        mapComponent.setToolBarVisible(show);
    }
    
    @Override
    public boolean isToolBarVisible() {
        return mapComponent.isToolBarVisible();
    }

    public void setMenuBarVisible(boolean show) {
        mapComponent.setMenuBarVisible(show);
    }

    @Override
    public boolean isMenuBarVisible() {
        return mapComponent.isMenuBarVisible();
    }

    public void setStatusBarVisible(boolean show) {
        mapComponent.setStatusBarVisible(show);
    }

    @Override
    public boolean isStatusBarVisible() {
        return mapComponent.isStatusBarVisible();
    }

    public void setLayerControlVisible(boolean show) {
        mapComponent.setLayerControlVisible(show);
    }

    @Override
    public boolean isLayerControlVisible() {
        return mapComponent.isLayerControlVisible();
    }

    @Override
    public boolean hasPopupMenu(){
        return mapComponent.hasPopupMenu();
    }

    @Override
    public boolean hasMapTools(){
        return mapComponent.hasMapTools();
    }

    @Override
    public boolean hasOptionsPanel(){
        return mapComponent.hasOptionsPanel();
    }

    @Override
    public boolean hasStatusBar(){
        return mapComponent.hasStatusBar();
    }

    @Override
    public boolean hasMapOverlay(){
      return mapComponent.hasMapOverlay();
    }

    @Override
    public Container getNorthPanel() {
        // Compass names map to the component's containers: north is the main container, south the
        // layer container, east the tool container, west the menu container, and center the left
        // panel.
        return mapComponent.getMainContainer();
    }

    @Override
    public Container getSouthPanel() {
        return mapComponent.getLayerContainer();
    }

    @Override
    public Container getEastPanel() {
        return mapComponent.getToolContainer();
    }

    @Override
    public Container getWestPanel() {
        return mapComponent.getMenuContainer();
    }

    @Override
    public Container getCenterPanel() {
        return mapComponent.getLeftPanel();
    }

    @Override
    public Container getMapOverlayPanel() {
        return mapComponent.getOverlayContainer();
    }

    public void setNorthContainer(Container container) {
        mapComponent.setMainContainer(container);
    }

    public void setSouthContainer(Container container) {
        mapComponent.setLayerContainer(container);
    }

    public void setEastContainer(Container container) {
        mapComponent.setToolContainer(container);
    }

    public void setWestContainer(Container container) {
        mapComponent.setMenuContainer(container);
    }

    public void setCenterContainer(Container container) {
        mapComponent.setLeftPanel(container);
    }

    public void setOverlayContainer(Container container) {
        mapComponent.setOverlayContainer(container);
    }

    @Override
    public ComponentHost getMapTools() {
        return mapComponent.getMapTools();
    }

    public void setMapTools(ComponentHost menu) {
        mapComponent.setMapTools(menu);
    }

    @Override
    public ActionBarCallbacks getOptionsPanel() {
        return mapComponent.getOptionsPanel();
    }

    public void setOptionsPanel(ActionBarCallbacks subMenu) {
        mapComponent.setOptionsPanel(subMenu);
    }

    @Override
    public MapComponentContainer getMapOverlay() {
        return mapComponent.getMapOverlay();
    }

    public void setMapOverlay(MapComponentContainer menu) {
        mapComponent.setMapOverlay(menu);
    }

    /**
     * Returns the component currently registered as popup menu.
     *
     * @return the popup menu
     */
    @Override
    public MenuView getPopupMenu() {
        return mapComponent.getPopupMenu();
    }

    /**
     * Returns the current View associated to this MapPanel
     *
     * @return the current View
     */
    public ILcdGXYView getCurrentView () {
        return mapComponent.getMainView();
    }

    @Override
    public ActionBarCallbacks getAuxPanel() {
        return mapComponent.getAuxPanel();
    }

    public void setAuxPanel(ActionBarCallbacks subMenu) {
        mapComponent.setAuxPanel(subMenu);
    }

    @Override
    public Container getMainContainer() {
        // The main, layer, tool and menu getters are aliases for north, south, east and west.
        return getNorthPanel();
    }

    @Override
    public Container getLayerContainer() {
        return getSouthPanel();
    }

    @Override
    public Container getToolContainer() {
        return getEastPanel();
    }

    @Override
    public Container getMenuContainer() {
        return getWestPanel();
    }

    /**
     * Sets the popup menu for this MapPanel
     *
     * @param menu the popup menu
     */
    @Deprecated
    public void setPopupMenuLegacy(MenuView menu) {
        setPopupMenu(menu);
    }

    /**
     * Returns the currently set popup menu for this MapPanel
     * @return the popup menu
     */
    @Deprecated
    public MenuView getPopupMenuLegacy(){
        return getPopupMenu();
    }

    @Override
    public ALcdBalloonManager getBalloonManager() {
        return mapComponent.getBalloonManager();
    }

    @Override
    public void setBalloonManager(ALcdBalloonManager balloonManager) {
        this.mapComponent.setBalloonManager(balloonManager);
    }

    @Override
    public ILcdView getMainView() {
        return getCurrentView();
    }

    // Reachable from SelectionPropertyBridge in this package
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Must stay declared here: the inherited protected method belongs to java.awt, and other
        // classes in this package could not call it otherwise.
        super.firePropertyChange(propertyName, oldValue, newValue);
    }
}
