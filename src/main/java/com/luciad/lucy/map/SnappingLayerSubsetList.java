/*
 * Keeps a lazily rebuilt list of the objects under the mouse in a map's main view, taken from
 * visible, in-scale layers whose snapping is on and capped at ten per pick. activate hooks a
 * mouse-motion tracker and listeners on the view, its layers and their models, and each of these
 * only marks the cache stale. Every query first calls ensureCacheValid, which rebuilds the
 * delegate TLcdGXYLayerSubsetList by picking a small square around the last mouse point.
 * deactivate must follow activate on the same map component; it removes those listeners and then
 * clears the list.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.gui.properties.FilteredPropertyListener;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdAssoc;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Map;

class SnappingLayerSubsetList implements ILcdGXYLayerSubsetList {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SnappingLayerSubsetList.class.getName());
  /**
   * PICK_RADIUS is half the side of the pick square, so the square is PICK_SIZE = 10 pixels wide
   * and centred on the cursor.
   */
  private static final int PICK_RADIUS = 5;
  private static final int PICK_SIZE = 2 * PICK_RADIUS; //in pixels
  /**
   * False until the first rebuild and again after any listener call; queries rebuild the list only
   * while it is false.
   */
  private boolean cacheValid = false;
  /**
   * Delegate that holds the current picks; refreshSubsetList clears and refills it, and
   * ElementCollector writes into it.
   */
  private TLcdGXYLayerSubsetList subsetList = new TLcdGXYLayerSubsetList();
  private ElementCollector collector = new ElementCollector();
  private PropertyChangeListener layerPropertyListener = new LayerPropertyListener();
  private LayeredStateListener layeredStateListener = new LayeredStateListener();
  private MouseTracker mouseTracker = new MouseTracker();
  private ViewPropertyListener viewPropertyListener = new ViewPropertyListener();
  private ModelChangeListener modelChangeListener = new ModelChangeListener();

  private ILcyMapComponent mapComponent;

  /**
   * Entries added here last only until the next rebuild, because refreshSubsetList starts by
   * clearing the delegate.
   */
  public void addElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    sLogger.warn("addElement: Automatic ILcdGXYLayerSubsetList is manipulated directly. Changes will not be persistent.");
    subsetList.addElement(aObject, aGXYLayer);
  }

  public void removeElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    sLogger.warn("removeElement: Automatic ILcdGXYLayerSubsetList is manipulated directly. Changes will not be persistent.");
    subsetList.removeElement(aObject, aGXYLayer);
  }

  /**
   * Leaves the cache flag untouched, so if the cache is valid the list stays empty until the next
   * mouse move or other invalidation.
   */
  public void removeAllElements() {
    subsetList.removeAllElements();
  }

  public Enumeration layers() {
    ensureCacheValid();
    return subsetList.layers();
  }

  public Enumeration layerSubset(ILcdGXYLayer aGXYLayer) {
    ensureCacheValid();
    return subsetList.layerSubset(aGXYLayer);
  }

  public ILcdGXYLayer retrieveGXYLayer(Object aObject) {
    ensureCacheValid();
    return subsetList.retrieveGXYLayer(aObject);
  }

  /**
   * Provides the collection of associations between objects and layers as ILcdAssoc objects.
   *
   * @return The collection of associations between objects and layers as ILcdAssoc objects.
   */
  @Override
  public ILcdAssoc[] asAssocs() {
    ensureCacheValid();
    return subsetList.asAssocs();
  }

  public Enumeration elements() {
    ensureCacheValid();
    return subsetList.elements();
  }

  @Override
  public int size() {
    ensureCacheValid();
    return subsetList.size();
  }

  /**
   * Returns whether or not an object is added.
   *
   * @param aObject the object to check for.
   * @return <code>true</code> if the element is added <code>false</code> otherwise.
   */
  public boolean contains(Object aObject) {
    ensureCacheValid();
    return subsetList.contains(aObject);
  }

  /**
   * Called by every query before delegating, so a burst of events between two queries costs a
   * single rebuild.
   */
  private void ensureCacheValid() {
    if (!isCacheValid()) {
      refreshSubsetList();
    }
  }


  private boolean isCacheValid() {
    return cacheValid;
  }

  private void invalidateCache() {
    cacheValid = false;
  }

  private void refreshSubsetList() {
    subsetList.removeAllElements();

    if (mapComponent != null) {
      ILcdGXYView gxy_view = mapComponent.getMainGXYView();
      Point mouse_location = mouseTracker.getMousePosition();

      // With no view or no mouse motion seen yet, nothing is picked and the list stays empty.
      if (gxy_view != null && mouse_location != null) {
        // Example: a cursor at (100, 50) gives a square with its corner at (95, 45) and width and
        // height 10.
        Rectangle bounds = new Rectangle((int) mouse_location.getX() - PICK_RADIUS, (int) mouse_location.getY() - PICK_RADIUS, PICK_SIZE, PICK_SIZE);

        // A view with zero width or height is not picked at all, which leaves the list empty.
        if (gxy_view.getWidth() > 0 && gxy_view.getHeight() > 0) {
          // The count is reset once per rebuild and shared across all layers, so the ten-element
          // cap applies to the whole pick rather than to each layer.
          collector.fCount = 0;
          Enumeration enumeration = gxy_view.layers();
          while (enumeration.hasMoreElements()) {
            ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
            if (layer instanceof ILcySnappable && ((ILcySnappable) layer).isSnappingOn() &&
                layer instanceof ILcdGXYLayer && isLayerInScale((ILcdGXYLayer) layer, gxy_view)) {
              // applyOn reads currentLayer to tag each picked object with its layer, so it must be
              // set before applyOnInteract visits that layer.
              collector.currentLayer = (ILcdGXYLayer) layer;
              ((ILcdGXYLayer) layer).applyOnInteract(collector, bounds, true, gxy_view);
            }
          }
        }
        // Cleared so the collector holds no layer reference between rebuilds.
        collector.currentLayer = null;
      }
    }
    // Set even when nothing was picked, so an empty result is cached too.
    cacheValid = true;
  }

  private boolean isLayerInScale(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    double scale = aGXYView.getScale();
    ILcdInterval scale_range = aGXYLayer.getScaleRange();
    // The lower scale bound is inclusive and the upper one exclusive: with a range of 0.001 to
    // 0.01, a view scale of exactly 0.01 excludes the layer.
    return aGXYLayer.isVisible() && scale_range.getMin() <= scale && scale < scale_range.getMax();
  }

  /**
   * The main GXY view must not be null here. The mouse tracker is hooked only when the view is an
   * AWT Component; otherwise no position is recorded and every rebuild yields an empty list.
   */
  public void activate(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    ILcdGXYView gxy_view = aMapComponent.getMainGXYView();
    gxy_view.addPropertyChangeListener(viewPropertyListener);
    updateLayerListeners(gxy_view, true);
    gxy_view.addLayeredListener(layeredStateListener);
    if (gxy_view instanceof Component) {
      ((Component) gxy_view).addMouseMotionListener(mouseTracker);
    }

  }

  /**
   * Undoes the registrations made by activate and then empties the list; mapComponent must be set,
   * so this fails if activate was never called.
   */
  public void deactivate() {
    ILcdGXYView gxy_view = mapComponent.getMainGXYView();
    if (gxy_view instanceof Component) {
      ((Component) gxy_view).removeMouseMotionListener(mouseTracker);
    }
    gxy_view.removeLayeredListener(layeredStateListener);
    gxy_view.removePropertyChangeListener(viewPropertyListener);
    updateLayerListeners(gxy_view, false);
    removeAllElements();
    mapComponent = null;
  }

  public boolean isActive() {
    return mapComponent != null;
  }

  private void updateLayerListeners(ILcdGXYView aView, boolean aAdd) {
    // Walks only the view's direct layers by index, and each layer must have a non-null model.
    for (int index = 0; index < aView.layerCount(); index++) {
      ILcdLayer layer = aView.getLayer(index);
      if (aAdd) {
        layer.addPropertyChangeListener(layerPropertyListener);
        layer.getModel().addModelListener(modelChangeListener);
      } else {
        layer.removePropertyChangeListener(layerPropertyListener);
        layer.getModel().removeModelListener(modelChangeListener);
      }
    }
  }

  /**
   * Listener that tracks the mouse motion.
   */
  private class MouseTracker implements MouseMotionListener {

    private Point mousePosition;

    public Point getMousePosition() {
      return mousePosition;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      // Drag and move are handled alike: each records the point in view coordinates and marks the
      // cache stale, and the rebuild waits for the next query.
      mousePosition = e.getPoint();
      invalidateCache();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      mousePosition = e.getPoint();
      invalidateCache();
    }
  }

  /**
   * Listener listens for changes in the view.
   */
  private class ViewPropertyListener extends FilteredPropertyListener {

    ViewPropertyListener() {
      // Only these four view properties, compared ignoring case, lead to invalidation; other view
      // property changes leave the cached picks as they are.
      super(true, s -> "XYWorldReference".equalsIgnoreCase(s) ||
          "Scale".equalsIgnoreCase(s) ||
          "ViewOrigin".equalsIgnoreCase(s) ||
          "WorldOrigin".equalsIgnoreCase(s));
    }

    @Override
    protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
      invalidateCache();
    }
  }

  /**
   * Listens for changes in the models of the view's layers.
   */
  private class ModelChangeListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // Every model change invalidates, whatever its kind, because the model's objects may have
      // moved, appeared or vanished.
      invalidateCache();
    }
  }

  /**
   * Listens for changes to the layers of the view.
   */
  private class LayeredStateListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      // The id is compared against four numeric values below; any other id is ignored.
      int id = aEvent.getID();

      // This branch invalidates whatever the snapping state of the layers.
      if (id == 17) {
        layerPropertyListener = new LayerPropertyListener();
        modelChangeListener = new ModelChangeListener();
        invalidateCache();
      } else if (id == 5) {
        if (aEvent.getLayer() instanceof ILcySnappable) {
          aEvent.getLayer().removePropertyChangeListener(layerPropertyListener);
          aEvent.getLayer().getModel().removeModelListener(modelChangeListener);
          if (isSnappingLayer(aEvent.getLayer())) {
            invalidateCache();
          }
        }
      } else if (id == 3) {
        // Mirrors the branch above: attaching to a snappable layer makes its later snapping and
        // model changes invalidate the cache.
        if (aEvent.getLayer() instanceof ILcySnappable) {
          aEvent.getLayer().addPropertyChangeListener(layerPropertyListener);
          aEvent.getLayer().getModel().addModelListener(modelChangeListener);
          if (isSnappingLayer(aEvent.getLayer())) {
            invalidateCache();
          }
        }
      } else if (id == 9) {
        // This branch only invalidates, and only for a layer whose snapping is on.
        if (isSnappingLayer(aEvent.getLayer())) {
          invalidateCache();
        }
      }
    }
  }

  private boolean isSnappingLayer(ILcdLayer aLayer) {
    return (aLayer instanceof ILcySnappable) && ((ILcySnappable) aLayer).isSnappingOn();
  }

  /**
   * Listener listens for 'snappingOn' property changes in any layer of the view.
   */
  private class LayerPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Compared ignoring case; TLcySnappableGXYLayer fires its change under the name
      // "snappingOn".
      if ("snappingOn".equalsIgnoreCase(aEvent.getPropertyName())) {
        invalidateCache();
      }
    }
  }

  /**
   * Collector is used to pick elements under the cursor.
   */
  private class ElementCollector implements ILcdFunction {

    /** The current ILcdGXYLayer being visited. */
    public ILcdGXYLayer currentLayer;
    /** The number of elements that have been collected. */
    public int fCount;

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // Objects land in the shared delegate under currentLayer, which refreshSubsetList sets
      // before each layer is visited.
      subsetList.addElement(aObject, currentLayer);
      fCount++;
      // Stop after ten collected elements.
      return fCount < 10;
    }
  }
}
