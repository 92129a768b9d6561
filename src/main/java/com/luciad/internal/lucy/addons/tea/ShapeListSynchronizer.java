package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.MapFitStatusMessages;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A class to synchronize the content of a shape list with the selection and/or
 * view of the view.
 * <ul>
 * <li>When you select a shape out of the list, it will sync the same selection to the
 *   map.</li>
 * <li>When you change the selection in the map, it will sync selection to the list
 *   (if ony one object is selected and the object is part of the list, it will show
 *   the selected object in the list, otherwise no shape is selected in the list)</li>
 * <li>through configuration (or GUI) you can configure to recenter and/or fit the content
 *   view when the selection changes.</li>
 * </ul>
 * The interface also allows to enable/disable the synchronizer so a shape list can be used
 * for multiple views (but not at the same time)
 * </p><p>
 * This class allows single selection or multiple selection on the view.
 * </p><p>
 * The class also offers a method to find the shape string for a given
 * domain object
 * </p>
 */
class ShapeListSynchronizer implements ILcdModelListener, ILcdSelectionListener, ILcdLayeredListener {

  // executes the fit taking a small margin (in pixels) from the viewport
  private static final int FIT_MARGIN = 20;
  // world size of the bounds used for objects without extent
  private static final double DEFAULT_BOUNDS_SIZE = 10000.0;
  // holds the property change support
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  // holds the lucy env for feedback
  private final ILcyLucyEnv fLucyEnv;
  // holds the view that is synchronized
  private final ILcdGXYView gxyView;
  // holds the properties that are used
  private final ALcyProperties properties;
  private final String shapePrefix;
  private final String selectedShapePrefix;
  // holds auto fit information
  private boolean autoFit = false;
  // holds auto center information
  private boolean autoCenter = false;
  // holds auto select information
  private boolean autoSelect = true;
  // holds whether the synchronizer is active
  private boolean active = false;
  // holds a weak property listener
  private final WeakPropertyListener propertyListener = new WeakPropertyListener(this);

  /**
   * Constructs a synchronizer. The constructor does not need view specific properties.
   *
   * @param aLucyEnv       The lucy environment where the add-on runs.
   * @param aGXYView       The view which should be synchronized with the property list.
   * @param aProperties    The properties to work with.
   * @param aShapeListPrefix     the prefix to use for storage of the list of shapes in the properties
   * @param aSelectedShapePrefix the prefix to use for storage of the currently selected "shape" in the properties
   */
  public ShapeListSynchronizer(ILcyLucyEnv aLucyEnv, ILcdGXYView aGXYView, ALcyProperties aProperties, String aShapeListPrefix, String aSelectedShapePrefix) {
    fLucyEnv = aLucyEnv;
    gxyView = aGXYView;
    properties = aProperties;
    shapePrefix = aShapeListPrefix;
    selectedShapePrefix = aSelectedShapePrefix;
  }

  /**
   * Finds a shape (string) in the list of stored in the properties for this domain object.
   *
   * @param aLayerObject the domain object for which to find the shape (string).
   * @return the shape string, or null if the domain object does not correspond to an object in the shape list.
   */
  public Object findShapeForObject(Object aLayerObject) {
    // Returns the first shape in list order whose context holds an object equal to aLayerObject;
    // aLayerObject must be non-null once any context exists.
    String[] shape_list = ShapeListProperties.getShapeList(properties, shapePrefix, null);
    if (shape_list != null) {
      for (int i = 0; i < shape_list.length; i++) {
        String shape_string = shape_list[i];
        TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext(properties, shapePrefix, shape_string);
        if (context != null && aLayerObject.equals(context.getDomainObject())) {
          return shape_string;
        }
      }
    }
    return null;
  }

  /**{@inheritDoc}*/
  @Override
  public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
    updateSelectedShape();
  }

  /**{@inheritDoc}*/
  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // The two code bits are tested separately, so one event can run both cleanups.
    if ((aEvent.getCode() & 8) != 0) {
      CacheUtils.removeModelShapes(properties, shapePrefix, aEvent.getModel());
    }
    if ((aEvent.getCode() & 4) != 0) {
      CacheUtils.removeChangedShapes(properties, shapePrefix, aEvent);
    }
  }

  /**{@inheritDoc}*/
  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    // ALL_REMOVED purges entries for the models of every layer in the layered; LAYER_REMOVED purges only for the
    // event's own layer.
    if (aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
      for (int i = 0; i < aEvent.getLayered().layerCount(); i++) {
        ILcdModel model = aEvent.getLayered().getLayer(i).getModel();
        CacheUtils.removeModelShapes(properties, shapePrefix, model);
      }
    } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      CacheUtils.removeModelShapes(properties, shapePrefix, aEvent.getLayer().getModel());
    }
  }

  /** Tests if the shape synchronizer is currently active. */
  public boolean isActive() {
    return active;
  }

  /**
   * Sets if the shapes synchronizer is currently active. When not activated none of
   * its mechanisms are used.
   */
  public void setActive(boolean aActive) {
    // A call with the current state is ignored, so this path never registers the listeners twice.
    if (active != aActive) {
      if (aActive) {
        // when activated, make sure that the selected shape records the selected domain object
        updateSelectedShape();
        addListeners();
      } else {
        removeListeners();
      }
      active = aActive;
    }
  }

  /**
   * Adds the listeners to the properties and the view to keep the cache up-to-date
   */
  private void addListeners() {
    removeListeners(); // to protect from duplicates
    properties.addPropertyChangeListener(ShapeListProperties.getSelectedShapeKey(selectedShapePrefix), propertyListener);
    gxyView.addLayeredListener(this);
    gxyView.addLayerSelectionListener(this);
    gxyView.addModelListener(this);
  }

  /**
   * This method will unsubscribe all listeners from the properties, the models
   * and the view.
   */
  private void removeListeners() {
    properties.removePropertyChangeListener(ShapeListProperties.getSelectedShapeKey(selectedShapePrefix), propertyListener);
    gxyView.removeLayeredListener(this);
    gxyView.removeLayerSelectionListener(this);
    gxyView.removeModelListener(this);
  }

  /**
   * Reads the current selection from the view and stores it in the properties
   * (so the list can display it).
   */
  private void updateSelectedShape() {
    // Listeners are detached while the property is written, so the change does not feed back
    // through refreshView into the view selection; the finally block restores them even on
    // failure.
    removeListeners();
    String selected_shape = null;
    int selection_count = 0;
    try {
      // loop over all layers to collect selection
      for (int i = 0; i < gxyView.layerCount() && selection_count < 2; i++) {
        ILcdLayer layer = gxyView.getLayer(i);
        // loop over selected objects in a layer
        Enumeration selection = layer.selectedObjects();
        while (selection.hasMoreElements() && selection_count < 2) {
          Object layer_object = selection.nextElement();
          Object list_object = findShapeForObject(layer_object);
          // Only selected objects that map to a listed shape count, so one listed object plus any
          // unlisted ones still selects that shape.
          if (list_object != null) {
            // only count the selected object if it is part of the shape list
            String[] shape_list = ShapeListProperties.getShapeList(properties, shapePrefix, new String[0]);
            for (int j = 0; j < shape_list.length; j++) {
              if (list_object.equals(shape_list[j])) {
                // shapes are stored as string in the shape array
                selected_shape = (String) list_object;
                selection_count++;
                break;
              }
            }
          }
        }
      }
      // if only one object is selected, store it in the properties
      if (selection_count == 1) {
        ShapeListProperties.setSelectedShape(properties, selectedShapePrefix, selected_shape);
      } else {
        ShapeListProperties.setSelectedShape(properties, selectedShapePrefix, null);
      }
    } finally {
      addListeners();
    }
  }

  /**
   * Reacts to changes of the view selection or properties and applies the
   * view changes and/or selection changes.
   * This is done by applying the settings that are currently active for
   * selection and view changes.
   */
  private void refreshView(boolean aIsAdjusting) {
    applySelectionAndView(aIsAdjusting, isAutoSelect(), isAutoCenter(), isAutoFit());
  }

  /**
   * Does the actual update of the view and selection.
   *
   * @param aIsAdjusting   boolean that indicates if a temporary adjustment is going on
   * @param aSelect        boolean flag to indicate if the selection must be set
   * @param aCenter        boolean flag to indicate the view must center on selection bounds
   * @param aFit           boolean flag to indicate the view must fit on the selection bounds
   */
  public void applySelectionAndView(boolean aIsAdjusting, boolean aSelect, boolean aCenter, boolean aFit) {
    // With every action off, nothing is read and the listeners stay as they are.
    if (!aSelect && !aCenter && !aFit) {
      return;
    }
    try {
      // Listeners are detached so selecting in the view does not trigger selectionChanged and
      // overwrite the selected-shape property mid-update.
      removeListeners();
      String list_object = ShapeListProperties.getSelectedShape(properties, selectedShapePrefix, (String) null);
      Object layer_object = ShapeListProperties.getDomainObjectContext(properties, shapePrefix, list_object);
      // A missing selected shape or context fails this test, and the view is left unchanged.
      if (layer_object instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) layer_object;
        if (aSelect) {
          // deselect on all other layers
          Enumeration layers = gxyView.layers();
          while (layers.hasMoreElements()) {
            // Every layer in the view must be an ILcdGXYLayer for this cast.
            ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
            if (layer != context.getLayer()) {
              layer.clearSelection(0);
            }
          }
          // select the current object on the current layer
          context.getLayer().clearSelection(1);
          context.getLayer().selectObject(context.getDomainObject(), true, 1);
          // Selection changes on the context layer reach listeners through this call.
          context.getLayer().fireCollectedSelectionChanges();
        }
        // Only change the view if the property change is no temporary adjustment.
        if (!aIsAdjusting && (aFit || aCenter)) {
          ArrayList selected_objects = new ArrayList();
          selected_objects.add(context);
          fitObjects(selected_objects, aFit);
        }
      }
    } finally {
      if (active) {
        addListeners();
      }
    }
  }

  /**
   * Checks if the given object has bounds.
   *
   * @param aObject the object
   * @throws TLcdNoBoundsException if the object does not have bounds
   * @see com.luciad.shape.ILcdBounded
   */
  private void checkHasBounds(Object aObject) throws TLcdNoBoundsException {
    if (!(aObject instanceof ILcdBounded)) {
      throw new TLcdNoBoundsException("Can't fit, object[" + aObject + "] does not implement ILcdBounded");
    }
  }

  /**
   * Makes the objects in the given list visible in the view.
   *
   * @param aObjects the list of objects to zoom to
   * @param aFitAlso the action is "zoom to" or "center"
   */
  private void fitObjects(List aObjects, boolean aFitAlso) {
    if (!aObjects.isEmpty()) {
      try {
        // Bounds start from the first object and are widened by union with each further one; any
        // object without bounds aborts the whole fit with a status message.
        TLcyDomainObjectContext object_context = (TLcyDomainObjectContext) aObjects.get(0);
        checkHasBounds(object_context.getDomainObject());
        ILcd2DEditableBounds bounds = ((ILcdBounded) object_context.getDomainObject()).getBounds().cloneAs2DEditableBounds();
        for (int i = 1; i < aObjects.size(); i++) {
          object_context = (TLcyDomainObjectContext) aObjects.get(i);
          checkHasBounds(object_context.getDomainObject());
          bounds.setTo2DUnion(((ILcdBounded) object_context.getDomainObject()).getBounds());
        }

        TLcdXYBounds world_bounds = new TLcdXYBounds();
        // The world transformation uses the layer of the last object, so all objects must belong
        // to that layer.
        TLcdGXYContext view_context = new TLcdGXYContext(gxyView, (ILcdGXYLayer) object_context.getLayer());
        view_context.getModelXYWorldTransformation().modelBounds2worldSFCT(bounds, world_bounds);

        // Treat bounds of width = 0.0 and height = 0.0 specially:
        // give them default bounds centered on the shape
        boolean generated_bounds = false;
        // Only an extent that is zero in both directions is padded; a horizontal or vertical line
        // keeps its zero size.
        if ((world_bounds.getWidth() == 0.0 && world_bounds.getHeight() == 0.0)) {
          generated_bounds = true;
          world_bounds.setHeight(DEFAULT_BOUNDS_SIZE);
          world_bounds.setWidth(DEFAULT_BOUNDS_SIZE);
          // The shift centres the box on the shape: a point at (x, y) gets a box from (x-5000,
          // y-5000) to (x+5000, y+5000).
          world_bounds.translate2D(-DEFAULT_BOUNDS_SIZE / 2, -DEFAULT_BOUNDS_SIZE / 2);
        }

        if (aFitAlso) {
          // If the shape's bounds have a width/height and if the zoom to shape behavior is set,
          // we fit the view on the shape's bounds
          if (!generated_bounds) {
            fitToBounds(world_bounds);
          } else {
            // If the bounds are generated and fitting would zoom out,
            // only center instead.
            if (isViewTooSmall(world_bounds)) {
              centerOnBounds(world_bounds);
            } else {
              fitToBounds(world_bounds);
            }
          }
        } else {
          centerOnBounds(world_bounds);
        }
      } catch (TLcdNoBoundsException ignore) {
        MapFitStatusMessages.sendObjectsNotVisibleMessage(fLucyEnv, this);
      }
    }
  }

  /**
   * Fits the current viewport of the view on the given bounding box.
   *
   * @param aWorldBounds the bounding box to fit the current view to
   */
  private void fitToBounds(TLcdXYBounds aWorldBounds) {
    // Leaves a 20 pixel border on each side: an 800 by 600 view fits into the rectangle (20, 20,
    // 760, 560).
    Rectangle fit_to = new Rectangle(FIT_MARGIN, FIT_MARGIN, gxyView.getWidth() - 2 * FIT_MARGIN, gxyView.getHeight() - 2 * FIT_MARGIN);
    TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(gxyView, aWorldBounds, fit_to);
  }

  /**
   * Centers the view on the given bounding box.
   *
   * @param aWorldBounds the bounding box to center the current view to
   */
  private void centerOnBounds(TLcdXYBounds aWorldBounds) {
    double center_x = aWorldBounds.getLocation().getX() + aWorldBounds.getWidth() / 2.0;
    double center_y = aWorldBounds.getLocation().getY() + aWorldBounds.getHeight() / 2.0;
    // Pinning the world centre to the middle pixel centres the view without changing its scale; an
    // 800 by 600 view uses pixel (400, 300).
    gxyView.setWorldOrigin(new TLcdXYPoint(center_x, center_y), true);
    gxyView.setViewOrigin(new Point(gxyView.getWidth() / 2, gxyView.getHeight() / 2));
  }

  /**
   * Checks if the given world bounds is larger than the view. If so, the view should be centered
   * and not fitted on the bounds.
   *
   * @param aWorldBounds the bounding box to fit the current view to
   * @return true if fitting the view on the given bounds would result in a smaller scale than
   *         the current one. False otherwise.
   */
  private boolean isViewTooSmall(TLcdXYBounds aWorldBounds) {
    // Scale here is view size over world size: an 800 by 600 view and the 10000 by 10000 default
    // box give min(0.08, 0.06) = 0.06, which counts as too small when the current scale is higher.
    double new_scale = Math.min(gxyView.getWidth() / aWorldBounds.getWidth(), gxyView.getHeight() / aWorldBounds.getHeight());
    return new_scale < gxyView.getScale();
  }

  /** Tests if the auto fit is set. */
  public boolean isAutoFit() {
    return autoFit;
  }

  /**
   * Set auto fit and send if necessary a notification of the change of the property.
   *
   * @param aAutoFit the new value for autofit.
   */
  public void setAutoFit(boolean aAutoFit) {
    // The view is refreshed only when a mode is switched on; firePropertyChange sends nothing when
    // the old and new values are equal.
    boolean old_value = autoFit;
    autoFit = aAutoFit;
    if (aAutoFit) {
      refreshView(false);
    }
    fPropertyChangeSupport.firePropertyChange("autoFit", old_value, autoFit);
  }

  /** Tests if auto center is set. */
  public boolean isAutoCenter() {
    return autoCenter;
  }

  /**
   * Set auto center and send if necessary a notification of the change of the property.
   *
   * @param aAutoCenter the new value for autocenter.
   */
  public void setAutoCenter(boolean aAutoCenter) {
    // Same pattern as setAutoFit: refresh only on switching on, event only on a real change.
    boolean old_value = autoCenter;
    autoCenter = aAutoCenter;
    if (aAutoCenter) {
      refreshView(false);
    }
    fPropertyChangeSupport.firePropertyChange("autoCenter", old_value, autoCenter);
  }

  /** Tests if auto select is set. */
  public boolean isAutoSelect() {
    return autoSelect;
  }

  /**
   * Set autoselect and send a notification of the change of the property.
   *
   * @param aAutoSelect the new value for autoselect
   */
  public void setAutoSelect(boolean aAutoSelect) {
    // Same pattern as setAutoFit: refresh only on switching on, event only on a real change.
    boolean old_value = autoSelect;
    autoSelect = aAutoSelect;
    if (aAutoSelect) {
      refreshView(false);
    }
    fPropertyChangeSupport.firePropertyChange("autoSelect", old_value, autoSelect);
  }

  /**
   * A static class holds no hidden reference to the synchronizer, and the weak reference keeps the
   * properties' listener list from holding it alive; once it is collected, the listener removes
   * itself on the next event.
   */
  private static class WeakPropertyListener implements PropertyChangeListener {
    private WeakReference reference = null;

    public WeakPropertyListener(ShapeListSynchronizer aObject) {
      reference = new WeakReference(aObject);
    }

    /**{@inheritDoc}*/
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ShapeListSynchronizer object = (ShapeListSynchronizer) reference.get();
      // The event source must be the ALcyProperties this listener was registered on.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.refreshView(false);
      }
    }
  }
}
