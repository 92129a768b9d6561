package com.luciad.lucy.map;

import com.luciad.internal.view.gxy.GXYViewUtil;
import com.luciad.util.Association;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.BasicGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * <p>Maintains a list of all elements located closely to the current cursor position.
 * </p>
 */
class AutoLayerSubsetManager implements GXYLayerSubsetList {

  /**
   * Shared by all instances; it is only used to warn about direct edits.
   */
  private static Logger sLogger = LoggerFactory.getLogger(AutoLayerSubsetManager.class.getName());

  /**
   * The number of pixels to the left and upper edges of the bounding box the element has to intersect.
   */
  private static final int PICK_OFFSET = 5;
  /**
   * The width and height of the bounding box the element has to intersect.
   */
  private static final int PICK_SIZE = 10;
  /**
   * Indicates whether the internal cache is still valid
   */
  private boolean cacheValid = false;
  /**
   * Holds the picked elements. Public readers go through ensureCacheValid, while ElementPicker
   * writes straight into it during a rebuild.
   */
  BasicGXYLayerSubsetList layerSubset = new BasicGXYLayerSubsetList();
  private ElementPicker elementPicker = new ElementPicker(this);
  /**
   * Not private because LayeredStateListener replaces this instance and modelListener.
   */
  PropertyChangeListener snappingListener = new SnappingListener(this);
  private LayeredStateListener layeredStateListener = new LayeredStateListener(this);
  private MouseTracker mouseTracker = new MouseTracker(this);
  private ViewPropertyListener viewPropertyListener = new ViewPropertyListener(this);
  ModelChangeInvalidator modelListener = new ModelChangeInvalidator(this);
  private ILcyMapComponent mapView;

  /**
   * The edit lasts only until the next invalidation, since rebuildCache clears the list before
   * picking.
   */
  public void addElement(Object element, ILcdGXYLayer layer) {
    sLogger.warn("addElement: Automatic ILcdGXYLayerSubsetList is manipulated directly. Changes will not be persistent.");
    layerSubset.addElement(element, layer);
  }

  public void removeElement(Object element, ILcdGXYLayer layer) {
    sLogger.warn("removeElement: Automatic ILcdGXYLayerSubsetList is manipulated directly. Changes will not be persistent.");
    layerSubset.removeElement(element, layer);
  }

  /**
   * Does not touch cacheValid, so if the cache was valid, readers see an empty list until the next
   * invalidation.
   */
  public void removeAllElements() {
    layerSubset.removeAllElements();
  }

  /**
   * Every reader rebuilds lazily first, so results reflect the latest cursor position, view and
   * layer state.
   */
  public Enumeration layers() {
    ensureCacheValid();
    return layerSubset.layers();
  }

  public Enumeration layerSubset(ILcdGXYLayer layer) {
    ensureCacheValid();
    return layerSubset.layerSubset(layer);
  }

  public ILcdGXYLayer retrieveGXYLayer(Object element) {
    ensureCacheValid();
    return layerSubset.retrieveGXYLayer(element);
  }

  @Override
  public Association[] asAssocs() {
    ensureCacheValid();
    return layerSubset.asAssocs();
  }

  public Enumeration elements() {
    ensureCacheValid();
    return layerSubset.elements();
  }

  @Override
  public int size() {
    ensureCacheValid();
    return layerSubset.size();
  }

  public boolean contains(Object element) {
    ensureCacheValid();
    return layerSubset.contains(element);
  }

  /**
   * Checks whether the cache of AutoLayerSubsetManager is valid and rebuilds as necessary.
   * Method should be called when one tries to access the cache.
   */
  private void ensureCacheValid() {
    if (!isCacheValid()) {
      rebuildCache();
    }
  }

  private boolean isCacheValid() {
    return cacheValid;
  }

  /**
   * Only marks the cache stale and the next read does the picking. This keeps it cheap enough to
   * call on every mouse move.
   */
  final void invalidateCache() {
    cacheValid = false;
  }


  /**
   * AutoLayerSubsetList works a bit like pull-only layer subset list. It constructs
   * the layer subset only when it is requested. If the cache is invalid, this method
   * should be called.
   */
  private void rebuildCache() {
    // remove all elements
    layerSubset.removeAllElements();

    // only pick when attached to a map component and the cursor position is known
    if (mapView != null) {
      // Even when nothing can be picked, the cache is marked valid, so an empty result is served
      // until the next invalidation.
      GxyView view = mapView.getMainGXYView();
      // The point is null until the first mouse motion event. The box is PICK_SIZE square and
      // starts PICK_OFFSET up and left of the cursor, e.g. cursor (100, 50) gives x 95 to 105 and
      // y 45 to 55.
      Point point = mouseTracker.getLastPoint();
      if (view == null || point == null) {
        // Do nothing
      } else {
        // Create a bounding box around the current cursor position
        Rectangle box = new Rectangle(point.x - PICK_OFFSET, point.y - PICK_OFFSET, PICK_SIZE, PICK_SIZE);
        // add elements closely to the mouse to the layerSubset
        // if the view has no height and width, do not perform picking, because it will trigger an exception
        if (view.getWidth() > 0 && view.getHeight() > 0) {
          // reset the number of picked elements
          elementPicker.count = 0;
          // Let the layers pick and find the specified element. Uses GXYLayer.applyOnInteract
          Enumeration enumeration = view.layers();
          // The picker's count is reset once per rebuild, not per layer, so its cap covers the
          // whole loop.
          while (enumeration.hasMoreElements()) {
            ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
            // apply interact only on snappable layers that are currently visible in the view.
            if (isSnappable(layer) && layer instanceof ILcdGXYLayer &&
                GXYViewUtil.isLayerVisible(view, (ILcdGXYLayer) layer)) {
              // Must be set before applyOnInteract, because the picker files every element under
              // this layer.
              elementPicker.target = (ILcdGXYLayer) layer;
              ((ILcdGXYLayer) layer).applyOnInteract(elementPicker, box, true, view);
            }
          }
        }
        // Null away the target layer of the element picker to free up memory
        elementPicker.target = null;
      }
    }
    // the cache is valid now
    cacheValid = true;
  }

  /**
   * mapView and its GXY view must be non-null. Listeners go on the view and on every layer it
   * holds now; later layer changes reach layeredStateListener.
   */
  public void attach(ILcyMapComponent mapView) {
    // save the map component
    this.mapView = mapView;
    GxyView view = mapView.getMainGXYView();
    // add a view listener to the view
    view.addPropertyChangeListener(viewPropertyListener);
    // Puts snappingListener on each current layer and modelListener on its model.
    updateListeners(view, true);
    // add a layer listener to the view
    view.addLayeredListener(layeredStateListener);
    // add a mouse motion listener to the view;
    if (view instanceof Component) {
      ((Component) view).addMouseMotionListener(mouseTracker);
    }
  }

  /**
   * Only valid while attached, since mapView is used directly. Undoes the registrations of attach
   * and empties the subset.
   */
  public void detach() {
    // get the view of the map component
    GxyView view = mapView.getMainGXYView();
    // remove mouse motion listener from the view
    if (view instanceof Component) {
      ((Component) view).removeMouseMotionListener(mouseTracker);
    }
    // remove the layer listener from the view
    view.removeLayeredListener(layeredStateListener);
    // remove property change listener from the view
    view.removePropertyChangeListener(viewPropertyListener);
    // remove property change listeners from all the layers
    updateListeners(view, false);
    // clear current layer subset
    removeAllElements();
    // forget the map component
    mapView = null;
  }

  // active while attached to a map component
  public boolean isActive() {
    return mapView != null;
  }

  /**
   * add true registers and false unregisters. Removal only affects the same listener instances
   * that were added.
   */
  private void updateListeners(ILcdGXYView view, boolean add) {
    for (int i = 0; i < view.layerCount(); i++) {
      ILcdLayer layer = view.getLayer(i);
      if (add) {
        layer.addPropertyChangeListener(snappingListener);
        layer.getModel().addModelListener(modelListener);
      } else {
        layer.removePropertyChangeListener(snappingListener);
        layer.getModel().removeModelListener(modelListener);
      }
    }
  }

  /**
   * Tests whether the specified Layer can be picked by this picker.
   *
   * @param layer the Layer to test
   * @return <code>true</code> if the specified Layer can be picked by
   * this picker because it is an instance of Snappable and Snappable.isSnappable returns true;
   * <code>false</code> otherwise.
   */
  final boolean isSnappable(ILcdLayer layer) {
    return layer instanceof Snappable && ((Snappable) layer).isSnappable();
  }
}
