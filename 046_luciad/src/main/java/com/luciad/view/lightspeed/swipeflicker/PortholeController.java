package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.view.layerstyle.LayerPainter;
import com.luciad.internal.view.layerstyle.LayerStyleData;
import com.luciad.internal.view.layerstyle.LayerTypeOverride;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.RectangleShape2DEditable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Helper that shows one set of layers inside a square porthole and another set of layers outside it.
 */
final class PortholeController {

  private final PropertyChangeSupport changeSupport;

  private Point portholeLocation;
  private int portholeSize;

  private ILspView view;
  /**
   * Index 0 holds the layers shown outside the porthole and index 1 those shown inside, as used by
   * invalidate and filled by partitionLayers. It is null until setLayers is called, and
   * startInteraction rejects a null value.
   */
  private Set<LayerTypeOverride>[] layerSets;

  private List<Collection<ILspLayer>> layers;

  private LayerPainter layerManager;

  /**
   * Creates an instance with a default porthole size of 150 pixels.
   * <p> The porthole is moved to the center of the view when interaction starts.
   */
  public PortholeController(Object source) {
    portholeLocation = new Point();
    portholeSize = 150;
    changeSupport = new PropertyChangeSupport(source);
  }

  /**
   * Starts interaction with the controller, which means the controller will start affecting
   * the view, e.g. when drawing and handling events.
   * <p/>
   * Should be called before the controller starts affecting the view. Afterwards, {@link #terminateInteraction}
   * should be called to return things to their original state.
   *
   * @param view The {@link com.luciad.view.lightspeed.ILspView} on which interaction is started.
   *
   * @throws IllegalArgumentException If the provided {@code view} is {@code null}.
   * @throws IllegalStateException    If this controller has no layers using {@code #setLayers}
   * @see #terminateInteraction
   */
  public void startInteraction(ILspView view) {
    if (view == null) {
      throw new IllegalArgumentException(
          "This controller needs a non-null view.");
    }
    if (layerSets == null) {
      throw new IllegalStateException(
          "This controller needs layers to work with. Call #setLayers first.");
    }

    this.view = view;
    // Held only while the controller is active. terminateInteraction sets it back to null, so
    // every use must sit behind a check that view is non-null.
    layerManager = ((ViewHost) this.view.getServices()).getTargetResolver();

    // Ensure the porthole showcases the center of the view
    portholeLocation.setLocation(this.view.getWidth() / 2, this.view.getHeight() / 2);

    LayerPainter.disposeSets(layerSets);

    // With both sets empty there is nothing to style, so styles are not enabled and no repaint is
    // requested.
    if (layerSets[0].size() > 0 || layerSets[1].size() > 0) {
      invalidate();
    }
  }

  /**
   * Terminates the interaction with the controller, which means the controller will have no more affect
   * on the view, e.g. when drawing and handling events. Also, the provided layers will return to
   * their original layer type.
   * <p/>
   * Should be called after {@link #startInteraction} was called to start the interaction.
   *
   * @param view The {@link com.luciad.view.lightspeed.ILspView} on which interaction is started.
   * @see #startInteraction
   */
  public void terminateInteraction(ILspView view) {
    if (this.view == null) {
      return; // not activated
    }
    // Runs before layerManager is cleared, because detachLayers needs it to remove the per-layer
    // styles.
    detachLayers();
    layerManager.setLayerStylesEnabled(false);
    this.view = null;
    layerManager = null;
  }

  private void detachLayers() {
    if (layerSets != null) {
      for (int k = 0; k < 2; k++) {
        for (LayerTypeOverride overrider : layerSets[k]) {
          // Both sets are walked: each layer loses its porthole style and gets its own layer type
          // back.
          layerManager.setLayerStyle(overrider.getLayer(), null);
          overrider.restoreLayerType();
        }
      }
    }
  }

  /**
   * Sets the layers over which the porthole is active, overriding any previously set layers.
   * <p> If the controller is active, the provided layers will avail for the porthole mode as soon as possible, but the change
   * is not guaranteed to be immediate.
   *
   * @param outsideLayers The collection of layers, to be shown outside the porthole.
   * @param insideLayers  The collection of layers, to be shown inside the porthole.
   *
   * @throws IllegalArgumentException If neither collection contains any layer.
   * @see #startInteraction
   * @see #terminateInteraction
   */
  public void setLayers(Collection<? extends ILspLayer> outsideLayers, Collection<? extends ILspLayer> insideLayers) {
    if ((outsideLayers == null || outsideLayers.isEmpty()) && (insideLayers == null || insideLayers.isEmpty())) {
      throw new IllegalArgumentException(
          "Should provide at least one layer, but got: " + outsideLayers + " " + insideLayers);
    }
    // The old layers must be detached while layerSets still refers to them. detachLayers only
    // walks the current sets, so after the swap below the old layers would keep the porthole
    // style.
    if (view != null) {
      detachLayers();
    }
    List<Collection<ILspLayer>> oldLayers = this.layers;
    // This is a raw generic array. partitionLayers fills slot 0 with the outside layers and slot 1
    // with the inside layers.
    this.layerSets = new Set[2];
    List<Collection<ILspLayer>> allLayers = new ArrayList<Collection<ILspLayer>>(2);
    LayerPainter.partitionLayers(outsideLayers, insideLayers, layerSets, allLayers);
    this.layers = Collections.unmodifiableList(allLayers);

    if (view != null) {
      LayerPainter.disposeSets(layerSets);
      invalidate();
    }
    // Fires whether or not the controller is active.
    changeSupport.firePropertyChange("layers", oldLayers, this.layers);
  }

  /**
   * Removes all layers previously set with {@link #setLayers}, undoing the porthole behavior.
   * <p/>
   * The controller must not be active while calling this method. Call {@link #terminateInteraction} first
   *
   * @throws IllegalStateException When called while the controller is active
   */
  public void removeAllLayers() {
    // Clearing layerSets while active would leave the layers styled, because detachLayers has
    // nothing left to walk.
    if (view != null) {
      throw new IllegalStateException(
          "Cannot remove layers when active, please call terminateInteraction first.");
    }
    layerSets = null;
    layers = null;
  }

  /**
   * Returns an unmodifiable {@link java.util.List} view of all layers affected by this controller,
   * or an empty list if no layers are set.
   *
   * @return An unmodifiable list containing collections of {@link com.luciad.view.lightspeed.layer.ILspLayer}
   *         instances.
   * @see #setLayers
   */
  public List<Collection<ILspLayer>> getLayers() {
    // Never returns null, so callers can test isEmpty() to see whether layers are set.
    return layers == null ? Collections.<Collection<ILspLayer>>emptyList() : layers;
  }

  /**
   * Returns the current position of the porthole on the screen.
   *
   * @return The current position of the porthole, in screen coordinates.
   */
  public Point getPortholeLocation() {
    // Returns a copy, so callers cannot move the porthole without going through the setter and its
    // event.
    return new Point(portholeLocation);
  }

  /**
   * Sets the new position on the screen where the porthole will be located.
   * <p/>
   * If the controller is active, the porthole will display correctly as soon as possible, but the change
   * is not guaranteed to be immediate.
   *
   * @param x The x-coordinate of the center of the porthole
   * @param y The y-coordinate of the center of the porthole
   */
  public void setPortholeLocation(double x, double y) {
    // Copies are needed because portholeLocation is changed in place. If the same instance were
    // passed as both old and new value, PropertyChangeSupport would see equal values and fire
    // nothing.
    Point old = new Point(portholeLocation);
    // Point.setLocation(double, double) rounds to the nearest integer, so 10.5 becomes 11.
    portholeLocation.setLocation(x, y);
    Point newLoc = new Point(portholeLocation);
    invalidate();
    changeSupport.firePropertyChange("portholeLocation", old, newLoc);
  }

  /**
   * Returns the current size of the porthole (the length of each side, in pixels).
   *
   * @return The current size of the porthole.
   */
  public int getPortholeSize() {
    return portholeSize;
  }

  /**
   * Sets the size of the porthole, which equals the length of one side, in pixels.
   * <p/>
   * If the controller is active, the porthole will display correctly as soon as possible, but the change
   * is not guaranteed to be immediate.
   *
   * @param size The new size of the porthole.
   */
  public void setPortholeSize(int size) {
    int old = portholeSize;
    portholeSize = size;
    invalidate();
    // The size is not validated. If the value is unchanged, the int overload fires no event.
    changeSupport.firePropertyChange("portholeSize", old, size);
  }

  /**
   * Adds a {@link java.beans.PropertyChangeListener listener} to this controller, to be notified
   * of changes in any of the bean properties of this controller.
   *
   * @param listener The listener to receive events
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes a {@link java.beans.PropertyChangeListener listener} from this controller.
   *
   * @param listener The listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Updates the layer styles for the current porthole and invalidates the view.
   */
  void invalidate() {
    // When inactive, the new location or size is only stored. It is applied on the next
    // startInteraction.
    if (view == null) {
      return;
    }
    final LayerPainter rm = layerManager;
    rm.setLayerStylesEnabled(true);

    // The outside bounds are [whole view, porthole], and the painter outlines element 1. The
    // inside bounds hold only the porthole, so the inside painter uses element 0.
    ILcdBounds[] outsideBounds = createRegionShapes(Placement.OUTSIDE);
    ShapeOutlinePainter painter = new ShapeOutlinePainter(outsideBounds[1], Placement.OUTSIDE);
    LayerStyleData data = new LayerStyleData(outsideBounds, painter);
    for (LayerTypeOverride overrider : layerSets[0]) {
      rm.setLayerStyle(overrider.getLayer(), data);
    }

    ILcdBounds[] insideBounds = createRegionShapes(Placement.INSIDE);
    painter = new ShapeOutlinePainter(insideBounds[0], Placement.INSIDE);
    data = new LayerStyleData(insideBounds, painter);
    for (LayerTypeOverride overrider : layerSets[1]) {
      rm.setLayerStyle(overrider.getLayer(), data);
    }

    view.invalidate(view.isAutoUpdate(), this, "Porthole");
  }

  private ILcdBounds[] createRegionShapes(Placement placement) {
    if (placement == Placement.OUTSIDE) {
      // the whole view, followed by the porthole
      RectangleShape2DEditable shape = new RectangleShape2DEditable();
      shape.move2D(0, 0);
      shape.setWidth(view.getWidth());
      shape.setHeight(view.getHeight());
      return new ILcdBounds[]{shape, createPortholeShape()};
    } else {
      return new ILcdBounds[]{createPortholeShape()};
    }
  }

  /**
   * Creates a new rectangle, which represents the porthole.
   * <p> The rectangle is shifted so that it stays within the view when the porthole location is near an edge.
   *
   * @return {@link ViewBounds} of the porthole, in screen coordinates.
   */
  public ILcdBounds createPortholeShape() {
    RectangleShape2DEditable shape = new RectangleShape2DEditable();
    // The half size uses integer division, so a size of 151 gives 75. With a size of 150 and a
    // location x of 10, x becomes -65 and is clamped to 0.
    double x = portholeLocation.getX() - portholeSize / 2;
    if (x < 0) {
      x = 0;
    }
    // The right-edge clamp runs last, so it wins. With a width of 800, a size of 150 and a
    // location of 780, x goes from 705 to 650. If the view is narrower than the porthole, x ends
    // up negative.
    if (x + portholeSize >= view.getWidth()) {
      x = view.getWidth() - portholeSize;
    }
    double y = portholeLocation.getY() - portholeSize / 2;
    if (y < 0) {
      y = 0;
    }
    if (y + portholeSize >= view.getHeight()) {
      y = view.getHeight() - portholeSize;
    }
    shape.move2D(x, y);
    shape.setWidth(portholeSize);
    shape.setHeight(portholeSize);
    return shape;
  }
}
