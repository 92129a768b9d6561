package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.view.lightspeed.style.TLspLineStyle;

import com.luciad.gui.IconLoader;
import com.luciad.internal.lightspeed.view.gesture.MouseGestureDetector;
import com.luciad.internal.samples.common.Cursors;
import com.luciad.internal.view.edit.handle.MouseGestureFilter;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.view.LayeredView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.builder.LayerBuilder;
import com.luciad.view.lightspeed.style.composite.NoStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javafx.event.Event;

/**
 * Lightspeed controller that lets you swipe between two different layers.
 * <p/>
 * Most settings of this controller doesn't take effect immediately, but rather at the time when the
 * controller is activated. For example, changes to the orientation of the swipe line won't be visible
 * on-screen if the controller is not active.
 */
public class SwipeController extends ALspController {

  /**
   * A hit needs a distance strictly below this value, so a point 10 pixels from the line misses.
   */
  private static final int HIT_TOLERANCE = 10; // pixels
  /**
   * clampToView keeps each coordinate between EDGE_PADDING - 1 and the view size minus
   * EDGE_PADDING.
   */
  private static final int EDGE_PADDING = 5;
  /**
   * One drag axis must exceed the other by more than this before the orientation can flip.
   */
  private static final int SWIPE_THRESHOLD = 20; // pixels

  private final SwipeSupport swipeHelper = new SwipeSupport(SwipeController.this);

  private boolean focused = false;
  private boolean dragging = false;

  private final MouseGestureFilter gestureFilter = new MouseGestureFilter();

  private static final ILspStyler NO_STYLE = new NoStyle();
  private ILspStyler swipeLineStyler = TLspLineStyle.newBuilder()
                                                  .color(new Color(0.3f, 0.3f, 0.3f, 1.0f))
                                                  .blendOverlapMode(TLspLineStyle.BlendOverlapMode.ALWAYS)
                                                  .build();
  /**
   * Both start as the same instance as swipeLineStyler. A later setSwipeLineStyler call does not
   * update them.
   */
  private ILspStyler focusSwipeLineStyler = swipeLineStyler;
  private ILspStyler activeSwipeLineStyler = swipeLineStyler;

  SwipeLineModel lineModel = new SwipeLineModel(this);
  /**
   * The declaration order matters: createSwipeLineLayer reads lineModel, so lineModel must be
   * initialized first.
   */
  private ManagedPaintLayer swipeLineLayer = createSwipeLineLayer();

  // Used for detecting the orientation of the line when it is dragged, this is especially needed
  // when the swipe line switches orientation.
  private final Point lastPoint = new Point();

  // Automatically change the orientation of the swipe line, depending on the direction it is dragged.
  private boolean automaticOrientationChange = true;

  private PropertyChangeListener viewSizeListener = new ViewSizeListener(SwipeController.this);

  /**
   * This listener is registered on the view itself, while viewSizeListener is registered directly
   * on the view's render style.
   */
  private PropertyChangeListener interactionListener = new ListenerForwarder(viewSizeListener);

  /**
   * Constructs a properly initialized {@link SwipeController}.
   */
  public SwipeController() {
    super(new LayeredView());

    // the swipe line is drawn by a layer in the controller's own layered view
    ((LayeredView) getLayered()).addLayer(swipeLineLayer);

    setIcon(IconLoader.loadIcon("swipe"));
    setName("Swipe");
    setShortDescription("Swipe: swipe left-right or up-down to compare two layers");
  }

  @Override
  public void startInteraction(ILspView view) {
    super.startInteraction(view);

    // only activate when at least one layer is set
    if (!swipeHelper.getLayers().isEmpty()) {
      swipeHelper.startInteraction(view);
      view.addPropertyChangeListener(interactionListener);
      view.getViewXYZWorldTransformation().addPropertyChangeListener(viewSizeListener);
      // Because addPropertyChangeListener is overridden, lineModel also receives the
      // swipeLineLocation and swipeLineOrientation events from swipeHelper. This keeps the drawn
      // line in step with those properties.
      addPropertyChangeListener(lineModel);
      lineModel.updateLineGeometry();
      swipeLineLayer.setVisible(true);
    }
  }

  private ManagedPaintLayer createSwipeLineLayer() {
    return LayerBuilder.newBuilder()
                       .setModel2(lineModel)
                       .setSmooth(true)
                       .setCached(false)
                       .setSelectionStyle(TLspPaintState.REGULAR, swipeLineStyler)
                       .setSelectionStyle(TLspPaintState.SELECTED, null)
                       .setHighlightStyle(TLspPaintState.REGULAR, null)
                       .setHighlightStyle(TLspPaintState.SELECTED, null)
                       .setBaseLayer2(LayerType.REALTIME)
                       .setLabelsEnabled(false)
                       .setTransparent(false)
                       .setLabelField("Swipe line")
                       .build();
  }

  /**
   * Sets the layers for the swipe controller, overriding any previously set layers.
   * <p> If the controller is active, the provided layers will avail for the swipeflicker as soon as possible, but the change
   * is not guaranteed to be immediate.
   *
   * @param leftLayers  The first collection of layers to compare.
   * @param rightLayers The second collection of layers to compare.
   *
   * @throws IllegalArgumentException If neither collection contains any layer.
   * @see #startInteraction
   * @see #terminateInteraction
   */
  public void setLayers(Collection<? extends ILspLayer> leftLayers, Collection<? extends ILspLayer> rightLayers) {
    if ((leftLayers == null || leftLayers.isEmpty()) && (rightLayers == null || rightLayers.isEmpty())) {
      throw new IllegalArgumentException(
          "Should provide at least one layer, but got: " + leftLayers + " " + rightLayers);
    }
    swipeHelper.setLayers(leftLayers, rightLayers);
  }

  /**
   * Removes all layers previously set with {@link #setLayers}, undoing the swipeflicker behavior.
   * <p/>
   * The controller must not be active while calling this method. Call {@link #terminateInteraction} first.
   *
   * @throws IllegalStateException When called while the controller is active
   */
  public void removeAllLayers() {
    swipeHelper.removeAllLayers();
  }

  @Override
  public void terminateInteraction(ILspView view) {
    super.terminateInteraction(view);
    // only deactivate when layers are set
    if (!swipeHelper.getLayers().isEmpty()) {
      swipeHelper.terminateInteraction(view);
      view.getViewXYZWorldTransformation().removePropertyChangeListener(viewSizeListener);
      view.removePropertyChangeListener(interactionListener);
      // Mirrors the registration in startInteraction, so lineModel is also removed from
      // swipeHelper.
      removePropertyChangeListener(lineModel);
      swipeLineLayer.setVisible(false);
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent event) {
    if (event instanceof MouseEvent) {
      // A null result from handleEvent consumes the event. Anything else is passed on.
      return (AWTEvent) handleEvent(new AwtPointerEvent((MouseEvent) event));
    }
    return event;
  }

  @Override
  public Event handleFXEventImpl(Event event) {
    if (event instanceof javafx.scene.input.MouseEvent) {
      return (Event) handleEvent(new FxPointerEvent((javafx.scene.input.MouseEvent) event));
    }
    return event;
  }

  private <T extends EventObject, E extends PointerEvent<T>> T handleEvent(E event) {
    if (dragging) {
      // gestureFilter.acceptsRelease decides this, so the drag ends on release. The line stays
      // focused only if the pointer is still near it.
      if (isPressEvent(event)) {
        dragging = false;
        setFocused(true);
        setStyler(focusSwipeLineStyler);
        // was the click near the line after end of drag?
        if (!isNearSwipeLine(eventToPoint(event))) {
          setStyler(swipeLineStyler);
          setCursor(null);
          setFocused(false);
        }
        // (0, 0) marks "no reference point" for updateSwipeLine, which treats a zero coordinate as
        // unset.
        lastPoint.setLocation(0, 0);
        return null;
      } else if (isDragEvent(event)) {
        // Pointer coordinates are scaled by the view's pixel scale, the same way as in
        // eventToPoint, so they match the swipe line's location.
        Point newLocation = new Point((int) (event.getPointerX()*getView().getDPIScale()), (int) (event.getPointerY()* getView().getDPIScale()));
        // After clamping, both coordinates are at least EDGE_PADDING - 1 (4). A dragged point can
        // therefore never look like the unset (0, 0) reference.
        clampToView(newLocation);
        updateSwipeLine(newLocation.getX(), newLocation.getY());
        return null;
      }
      // Drop all other events while dragging
      return null;
    } else {
      if (canStartDrag(event)) {
        dragging = true;
        setFocused(true);
        setStyler(activeSwipeLineStyler);
        setCursor(Cursors.getMoveCursor());
        // The press point becomes the first reference for detecting the drag direction.
        lastPoint.setLocation(eventToPoint(event));
        return null;
      } else {
        if (isNearSwipeLine(eventToPoint(event))) {
          setCursor(Cursors.getMoveCursor());
          setFocused(true);
          setStyler(focusSwipeLineStyler);
        } else {
          setCursor(null);
          setFocused(false);
          setStyler(swipeLineStyler);
        }
        // Always continue unimportant events when not dragging
        return event.getEvent();
      }
    }
  }

  private Point eventToPoint(PointerEvent<?> event) {
    return new Point((int) (event.getPointerX()*getView().getDPIScale()), (int) (event.getPointerY()* getView().getDPIScale()));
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
    return swipeHelper.getLayers();
  }

  /**
   * Returns the {@link Orientation} of the swipe line.
   * <p>An orientation of {@link Orientation#HORIZONTAL HORIZONTAL} implies the line will be horizontal,
   * and provide a swipe effect in the vertical direction.
   *
   * @return The orientation of the swipe line.
   */
  public Orientation getSwipeLineOrientation() {
    return swipeHelper.getSwipeLineOrientation();
  }

  /**
   * Sets the orientation of the swipe line, which is either
   * {@link Orientation#HORIZONTAL HORIZONTAL} or {@link Orientation#VERTICAL VERTICAL}.
   *
   * @param orientation The new orientation of the swipe line.
   */
  public void setSwipeLineOrientation(Orientation orientation) {
    swipeHelper.setSwipeLineOrientation(orientation);
  }

  /**
   * Set the automatic orientation change functionality.
   * When true, the orientation of the swipe line will change depending on the direction it is dragged (for example when it
   * is dragged to the left or right, the orientation will become {@link Orientation#VERTICAL Orientation.VERTICAL}).
   * The default property's value is {@code true}.
   * <p>
   * A property change event is fired when this property changes (see {@link #addPropertyChangeListener(java.beans.PropertyChangeListener)}).
   * @param automaticOrientationChange true when the orientation should change automatically, otherwise false.
   */
  public void setAutomaticOrientationChange(boolean automaticOrientationChange) {
    boolean oldAutomaticOrientationChange = this.automaticOrientationChange;
    this.automaticOrientationChange = automaticOrientationChange;
    firePropertyChange("automaticOrientationChange", oldAutomaticOrientationChange, automaticOrientationChange);
  }

  public boolean isAutomaticOrientationChange() {
    return automaticOrientationChange;
  }

  /**
   * Returns the current screen position of the swipe line.
   * <p> The swipe line is either horizontal or vertical of orientation, so only one of the coordinates has
   * any meaning. It is up to the caller to determine which one matters.
   *
   * @return The current screen position of the swipe line.
   */
  public Point getSwipeLineLocation() {
    return swipeHelper.getSwipeLineLocation();
  }

  /**
   * Sets the on-screen location of the swipe line.
   * <p> If the swipe line had a horizontal orientation, the {@code x} parameter would have no effect on the
   * visible swipe line position.
   *
   * @param x The x-coordinate at which position to draw the swipe line. This parameter has no meaning
   *          when the swipe line has horizontal orientation.
   * @param y The y-coordinate at which position to draw the swipe line. This parameter has no meaning
   *          when the swipe line has vertical orientation.
   * @see #setSwipeLineOrientation
   */
  public void setSwipeLineLocation(double x, double y) {
    swipeHelper.setSwipeLineLocation(x, y);
  }

  /**
   * Returns the current styler for the swipe line.
   *
   * @return The current styler for the swipe line.
   */
  public ILspStyler getSwipeLineStyler() {
    return swipeLineStyler;
  }

  /**
   * Sets the new styler to use while drawing the swipe line.
   *
   * @param swipeLineStyler The new styler to use.
   */
  public void setSwipeLineStyler(ILspStyler swipeLineStyler) {
    ILspStyler oldSwipeLineStyler = this.swipeLineStyler;
    this.swipeLineStyler = swipeLineStyler;

    // Only apply the styler right away when it is the one currently in use.
    if (!focused && !dragging) {
      setStyler(this.swipeLineStyler);
    }

    firePropertyChange("swipeLineStyler", oldSwipeLineStyler, swipeLineStyler);
  }

  private void setStyler(ILspStyler styler) {
    if (styler == null) {
      // A null styler is replaced by NO_STYLE rather than passed to the layer.
      swipeLineLayer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, NO_STYLE);
    } else {
      swipeLineLayer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, styler);
    }
  }

  /**
   * Returns {@code true} when the swipe line is being hovered by the pointer. Can be used to alter the style of the swipe line
   * based on this.
   *
   * @return {@code true} when the swipe line is being hovered by the pointer.
   */
  public boolean isFocused() {
    return focused;
  }

  private void setFocused(boolean newValue) {
    focused = newValue;
    // The old value is derived by negation, so an event fires on every call, even when the focus
    // did not change.
    firePropertyChange("focused", !focused, this.focused);
  }

  public ILspStyler getFocusSwipeLineStyler() {
    return focusSwipeLineStyler;
  }

  public void setFocusSwipeLineStyler(ILspStyler focusSwipeLineStyler) {
    ILspStyler oldFocusSwipeLineStyler = this.focusSwipeLineStyler;
    this.focusSwipeLineStyler = focusSwipeLineStyler;

    // Only apply the styler right away when it is the one currently in use.
    if (focused && !dragging) {
      setStyler(this.focusSwipeLineStyler);
    }

    firePropertyChange("focusSwipeLineStyler", oldFocusSwipeLineStyler, this.focusSwipeLineStyler);
  }

  public ILspStyler getActiveSwipeLineStyler() {
    return activeSwipeLineStyler;
  }

  public void setActiveSwipeLineStyler(ILspStyler activeSwipeLineStyler) {
    ILspStyler oldActiveSwipeLineStyler = this.activeSwipeLineStyler;
    this.activeSwipeLineStyler = activeSwipeLineStyler;

    // Only apply the styler right away when it is the one currently in use.
    if (dragging) {
      setStyler(this.activeSwipeLineStyler);
    }

    firePropertyChange("activeSwipeLineStyler", oldActiveSwipeLineStyler, this.activeSwipeLineStyler);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Listeners also receive swipeHelper's events, such as swipeLineLocation and
    // swipeLineOrientation.
    super.addPropertyChangeListener(listener);
    // also listen for property changes of the swipe helper
    swipeHelper.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
    swipeHelper.removePropertyChangeListener(listener);
  }

  final void keepSwipeLineInView() {
    Point swipeLine = swipeHelper.getSwipeLineLocation();
    clampToView(swipeLine);
    // The clamped position is written back through swipeHelper, so its location event reaches
    // lineModel.
    swipeHelper.setSwipeLineLocation(swipeLine.getX(), swipeLine.getY());
  }

  private void clampToView(Point point) {
    ILspView view = getView();
    if (view == null) {
      return;
    }
    int width = view.getWidth();
    int height = view.getHeight();
    int x = point.x;
    int y = point.y;
    // Avoid the swipe line from going too far off the edge, so that the user
    // can always get it back on-screen.
    point.move(Math.max(Math.min(x, width - EDGE_PADDING), EDGE_PADDING - 1),
               Math.max(Math.min(y, height - EDGE_PADDING), EDGE_PADDING - 1));
  }

  /**
   * Updates the swipe line location and orientation. The direction the swipe line is dragged determines
   * if the line should be vertical or horizontal.
   */
  private void updateSwipeLine(double x, double y) {
    // A reference with either coordinate at 0 counts as unset. The current point then just becomes
    // the new reference.
    if (lastPoint.x != 0 && lastPoint.y != 0) {
      double dx = Math.abs(lastPoint.x - x);
      double dy = Math.abs(lastPoint.y - y);

      // Dragging from (100, 100) to (130, 105) gives dx 30 and dy 5. Since 30 - 20 > 5, the line
      // turns vertical. Moves close to diagonal change neither the orientation nor the reference,
      // so motion accumulates until one axis dominates.
      if ((dx - SWIPE_THRESHOLD) > dy) {
        if (automaticOrientationChange) {
          swipeHelper.setSwipeLineOrientation(Orientation.VERTICAL);
        }
        lastPoint.setLocation(x, y);
      } else if ((dy - SWIPE_THRESHOLD) > dx) {
        if (automaticOrientationChange) {
          swipeHelper.setSwipeLineOrientation(Orientation.HORIZONTAL);
        }
        lastPoint.setLocation(x, y);
      }
    } else {
      lastPoint.setLocation(x, y);
    }

    // The location is updated on every drag, even when the orientation and reference stay the
    // same.
    swipeHelper.setSwipeLineLocation(x, y);
  }

  private boolean canStartDrag(PointerEvent<?> event) {
    // A multi-click press never starts a drag. It falls through to hover handling and is passed on
    // unconsumed.
    if (event.getClickCount2() > 1 &&
        MouseGestureDetector.isPressFilter(event)) {
      return false;
    }
    return gestureFilter.accepts(event, true) &&
           MouseGestureDetector.isLeftClickFilter(event) &&
           isNearSwipeLine(eventToPoint(event));
  }

  private boolean isPressEvent(PointerEvent<?> event) {
    return gestureFilter.acceptsRelease(event, true);
  }

  private boolean isDragEvent(PointerEvent<?> event) {
    return gestureFilter.acceptsDrag(event, true);
  }

  private boolean isNearSwipeLine(Point mousePoint) {
    if (swipeHelper.getSwipeLineOrientation() == Orientation.HORIZONTAL) {
      // Only the coordinate across the line matters: y for a horizontal line, x for a vertical
      // one.
      return Math.abs(swipeHelper.getSwipeLineLocation().getY() - mousePoint.getY()) <
             HIT_TOLERANCE;
    } else {
      return Math.abs(swipeHelper.getSwipeLineLocation().getX() - mousePoint.getX()) <
             HIT_TOLERANCE;
    }
  }

}
