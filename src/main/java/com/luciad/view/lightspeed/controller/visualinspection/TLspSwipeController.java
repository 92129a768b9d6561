package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.view.lightspeed.editor.handle.MouseGestureMatcher;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyler;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>Controller that lets you compare one layer (or group of layers) with another (or group of layers)
 * by moving a swipe line across the view. Each group of layers is clipped to its own side of the line.</p>
 *
 * <p>On top of this visual effect, also a simple line model is added to the same {@link ILspView} to show
 * the locations where the layers are clipped.
 * A style can be set for both the regular state of this line, and the active/focused state of
 * this line via {@link #setSwipeLineStyler}, {@link #setActiveSwipeLineStyler} and {@link #setFocusSwipeLineStyler}.</p>
 *
 * <p>You can set the layers to compare using {@link #setLayers}</p>
 */
public class TLspSwipeController extends ALspController {

  // How close the mouse should be to be considered on the swipe line
  private static final int HIT_TOLERANCE = 10;

  // Margin near the border that we use to prevent clipping the line to (0,0)
  private static final int BORDER_MARGIN = 5;

  /**
   * A drag must move this many pixels more along one axis than the other before it counts as a
   * direction, so diagonal jitter does not flip the orientation.
   */
  private static final int DIRECTION_THRESHOLD = 20;

  /**
   * Holds the swipe line location, orientation and compared layers; this controller only turns
   * mouse input into calls on it.
   */
  private final TLspSwipeSupport support = new TLspSwipeSupport(this);
  private boolean focused = false;
  private boolean dragging = false;

  private final MouseGestureMatcher mouseGestureDetector = new MouseGestureMatcher();

  private static final ILspStyler defaultStyler = new TLspStyler();

  private ILspStyler swipeLineStyler = TLspLineStyle.newBuilder()
                                                    .color(new Color(0.3f, 0.3f, 0.3f, 1f))
                                                    .blendOverlap(TLspLineStyle.BlendOverlapMode.ALWAYS)
                                                    .build();
  /**
   * Focus and active stylers start as the same object as the regular styler, so the line looks the
   * same in every state until one is set.
   */
  private ILspStyler focusSwipeLineStyler = swipeLineStyler;
  private ILspStyler activeSwipeLineStyler = swipeLineStyler;
  private SwipeLineModel swipeModel = new SwipeLineModel();
  /**
   * Built after swipeModel and swipeLineStyler because field initializers run in order and the
   * layer uses both.
   */
  private TLspLayer swipeLayer = createSwipeLayer();


  /**
   * Creates a new swipe controller.
   */
  public TLspSwipeController() {
    // The controller's own layered holds just the swipe line layer, so the line is painted while
    // this controller is active.
    super(new TLcdLayeredSupport());
    ((TLcdLayeredSupport) getLayered()).addLayer(swipeLayer);
    setIcon(TLcdIconFactory.create("swipe"));
    setName("Swipe");
    setShortDescription("Swipe: swipe left-right or up-down to compare two layers");
  }

  @Override
  public void startInteraction(ILspView aView) {
    super.startInteraction(aView);

    // Without layers the support has no clip sets, so no listeners are added and the line stays
    // hidden.
    if (!support.getLayers().isEmpty()) {
      support.startInteraction(aView);
      aView.addPropertyChangeListener(viewListener);
      aView.getViewXYZWorldTransformation().addPropertyChangeListener(viewTransformationListener);
      // The model listens to this controller, and through it to the support, so location and
      // orientation changes redraw the line.
      addPropertyChangeListener(swipeModel);
      swipeModel.refreshLine();
      swipeLayer.setVisible(true);
    }
  }

  private TLspLayer createSwipeLayer() {
    return TLspShapeLayerBuilder.newBuilder()
                                .model(swipeModel)
                                .synchronous(true)
                                .culling(false)
                                .bodyStyler(TLspPaintState.REGULAR, swipeLineStyler)
                                .bodyStyler(TLspPaintState.SELECTED, null)
                                .labelStyler(TLspPaintState.REGULAR, null)
                                .labelStyler(TLspPaintState.SELECTED, null)
                                .layerType(ILspLayer.LayerType.REALTIME)
                                .bodyEditable(false)
                                .labelEditable(false)
                                .label("Swipe line")
                                .build();
  }

  private PropertyChangeListener viewTransformationListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if (getView() == null) {
        return;
      }

      if ("width".equals(aPropertyChangeEvent.getPropertyName()) || "height".equals(aPropertyChangeEvent.getPropertyName())) {
        // The view was resized, we need to update the model. Also, keep it within view bounds.
        clampSwipeLine();
        swipeModel.refreshLine();
      }
    }
  };

  /**
   * Moves viewTransformationListener onto a new view transformation when the view swaps it, so
   * resizes are still seen.
   */
  private PropertyChangeListener viewListener = new ViewTransformationListener(viewTransformationListener);

  /**
   * Set the layers that you want to compare.
   * Please provide a non-null collection (or collections) of non-null ILspLayers.
   *
   * @param aLayers1 A first set of layers that should be compared agains the other collection of layers
   *
   * @param aLayers2 A second set of layers that should be compared agains the other collection of layers
   */
  public void setLayers(Collection<? extends ILspLayer> aLayers1, Collection<? extends ILspLayer> aLayers2) {
    if ((aLayers1 == null || aLayers1.isEmpty()) && (aLayers2 == null || aLayers2.isEmpty())) {
      throw new IllegalArgumentException("Should provide at least one layer, but got: " + aLayers1 + " " + aLayers2);
    }

    support.setLayers(aLayers1, aLayers2);
  }

  /**
   * Removes the layer set from this controller. Layers can only be removed if the controller is not
   * active.
   */
  public void removeAllLayers() {
    support.removeAllLayers();
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    super.terminateInteraction(aView);

    // Mirrors startInteraction: listeners are only removed if they were added, which depends on
    // layers being set.
    if (!support.getLayers().isEmpty()) {
      support.terminateInteraction(aView);

      aView.getViewXYZWorldTransformation().removePropertyChangeListener(viewTransformationListener);
      aView.removePropertyChangeListener(viewListener);
      removePropertyChangeListener(swipeModel);

      // Hide the swipe line while there is no interaction going on
      swipeLayer.setVisible(false);
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    // While dragging, every event is consumed so other controllers never see the drag.
    if (dragging) {
      if (isInteractionEnd(aAWTEvent)) {
        dragging = false;
        // After a release the line stays focused only if the mouse is still within HIT_TOLERANCE
        // of it.
        setFocused(true);
        setStyler(focusSwipeLineStyler);
        if (aAWTEvent instanceof MouseEvent) {
          // Released away from the swipe line: drop the focus
          if (!isNearSwipeLine(((MouseEvent) aAWTEvent).getX(), ((MouseEvent) aAWTEvent).getY())) {
            setStyler(swipeLineStyler);
            setCursor(null);
            setFocused(false);
          }
        }

        // Reset last point
        lastPoint.setLocation(0, 0);

        // Event no longer interesting
        return null;
      }

      // Keep moving the line around
      if (isInteractionDrag(aAWTEvent) && aAWTEvent instanceof MouseEvent) {
        MouseEvent mouseEvent = (MouseEvent) aAWTEvent;
        Point p = new Point(mouseEvent.getX(), mouseEvent.getY());
        // Clamped before moving, so the line cannot be dragged off the view or onto the zero
        // coordinates that lastPoint treats as unset.
        clampToView(p);
        moveSwipeLine(p.getX(), p.getY());
        return null;
      }

      // Consume all other events while dragging
      return null;
    } else {
      // Not dragging: only a left-button drag start near the line begins an interaction; hover
      // only updates cursor and style, and the event is passed on.
      if (isInteractionStart(aAWTEvent)) {
        dragging = true;
        setFocused(true);
        setStyler(activeSwipeLineStyler);
        setCursor(MoveCursors.getMoveCursor());
        if (aAWTEvent instanceof MouseEvent) {
          MouseEvent me = (MouseEvent) aAWTEvent;
          lastPoint.setLocation(me.getX(), me.getY());
        }
        return null;
      } else if (aAWTEvent instanceof MouseEvent) {
        MouseEvent mouseEvent = (MouseEvent) aAWTEvent;
        if (isNearSwipeLine(mouseEvent.getX(), mouseEvent.getY())) {
          setCursor(MoveCursors.getMoveCursor());
          setFocused(true);
          setStyler(focusSwipeLineStyler);
        } else {
          setCursor(null);
          setFocused(false);
          setStyler(swipeLineStyler);
        }
      }
      return aAWTEvent;
    }
  }

  /**
   * Gets an unmodifiable list of the collections of layers that are compared.
   *
   * This method will return an empty list if {@link #setLayers} was never called.
   *
   * @return list of collections of layers
   */
  public List<Collection<ILspLayer>> getLayers() {
    return support.getLayers();
  }

  /**
   * The orientation of the swipe line.
   * <ul>
   *   <li>HORIZONTAL: the line is horizontal and moves up/down.</li>
   *   <li>VERTICAL: the line is vertical and moves left/right.</li>
   * </ul>
   */
  public enum SwipeLineOrientation {
    HORIZONTAL,
    VERTICAL
  }

  /**
   * Gives the current swipe line orientation
   */
  public SwipeLineOrientation getSwipeLineOrientation() {
    return support.getSwipeLineOrientation();
  }

  /**
   * Sets the swipe line orientation. See {@link SwipeLineOrientation} for more information.
   */
  public void setSwipeLineOrientation(SwipeLineOrientation aSwipeLineOrientation) {
    support.setSwipeLineOrientation(aSwipeLineOrientation);
  }

  private boolean automaticOrientationChange = true;

  /**
   * This property is true if you want the view to change swipe line orientation automatically depending on the
   * gestures made by the user. If you set this property to true, the orientation will
   * switch when your mouse gestures starts off more in a certain direction. So a horizontal left-right mouse drag
   * while interacting will cause the swipe line to go vertical, while a vertical up-down motion will cause the
   * swipe line to go horizontal.
   *
   * @param aValue whether you want the view to automatically switch orientation or not depending on the
   * user input. Default is true.
   */
  public void setAutomaticOrientationChange(boolean aValue) {
    boolean oldValue = automaticOrientationChange;
    automaticOrientationChange = aValue;
    firePropertyChange("automaticOrientationChange", oldValue, aValue);
  }

  /**
   * Whether the orientation of the swipe line should change dynamically in response to user input or not.
   * See {@link #setAutomaticOrientationChange}
   * @return whether the swipe line should change
   */
  public boolean isAutomaticOrientationChange() {
    return automaticOrientationChange;
  }

  /**
   * Gives the point that corresponds to the current join between the left and right part
   * of the swipe interaction.
   * The x location in pixels is determined by the location at the left boundary of the view.
   * The y location in pixels is determined by the location at the top boundary of the view.
   * The location is set to the middle of the ILspView when the interaction starts.
   */
  public Point getSwipeLineLocation() {
    return support.getSwipeLineLocation();
  }

  /**
   * Sets the current join between the left and right part of the swipe interaction.
   * The x location in pixels is determined by the location at the left boundary of the view.
   * The y location in pixels is determined by the location at the top boundary of the view.
   * @param aX x coordinate
   * @param aY y coordinate
   */
  public void setSwipeLineLocation(double aX, double aY) {
    support.setSwipeLineLocation(aX, aY);
  }

  /**
   * Get the styler for the swipe line model.
   */
  public ILspStyler getSwipeLineStyler() {
    return swipeLineStyler;
  }

  /**
   * Set a styler for the swipe line model.
   * This styler indicates the appearance of the line when the controller does not contain user focus, i.e. it is not being interacted with.
   */
  public void setSwipeLineStyler(ILspStyler aSwipeLineStyler) {
    ILspStyler oldStyler = swipeLineStyler;
    swipeLineStyler = aSwipeLineStyler;
    // Applied to the layer at once only when the regular style is the one showing.
    if (!focused && !dragging) {
      setStyler(swipeLineStyler);
    }
    firePropertyChange("swipeLineStyler", oldStyler, aSwipeLineStyler);
  }

  private void setStyler(ILspStyler aStyler) {
    // The layer is never given a null body styler; the default TLspStyler is used instead.
    if (aStyler == null) {
      // A null styler is replaced by the default styler
      swipeLayer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, defaultStyler);
    } else {
      swipeLayer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, aStyler);
    }
  }

  /**
   * Gets whether this controller is currently focused (e.g. the mouse cursor is near the swipe line).
   * Focus can be used to change the style and indicate e.g. that the controller can be interacted with.
   */
  public boolean isFocused() {
    return focused;
  }

  private void setFocused(boolean aFocus) {
    focused = aFocus;
    // The old value is taken as the opposite of the new one, so an event is fired on every call
    // even if focus did not change.
    firePropertyChange("focused", !focused, focused);
  }

  /**
   * Gets the styler for the swipe line that will be used when {@link #isFocused()} returns true.
   */
  public ILspStyler getFocusSwipeLineStyler() {
    return this.focusSwipeLineStyler;
  }

  /**
   * Sets the styler for the swipe line that will be used when {@link #isFocused()} returns true.
   */
  public void setFocusSwipeLineStyler(ILspStyler aFocusSwipeLineStyler) {
    ILspStyler oldStyler = focusSwipeLineStyler;
    this.focusSwipeLineStyler = aFocusSwipeLineStyler;
    // Applied now only when focused but not dragging, since dragging shows the active styler.
    if (focused && !dragging) {
      setStyler(focusSwipeLineStyler);
    }
    firePropertyChange("focusSwipeLineStyler", oldStyler, this.focusSwipeLineStyler);
  }

  /**
   * Gets the styler for the swipe line that will be used when the user is interacting with the line.
   */
  public ILspStyler getActiveSwipeLineStyler() {
    return activeSwipeLineStyler;
  }

  /**
   * Sets the styler for the swipe line that will be used when the user is interacting with the line.
   */
  public void setActiveSwipeLineStyler(ILspStyler aActiveSwipeLineStyler) {
    ILspStyler oldStyler = activeSwipeLineStyler;
    this.activeSwipeLineStyler = aActiveSwipeLineStyler;
    if (dragging) {
      setStyler(activeSwipeLineStyler);
    }
    firePropertyChange("activeSwipeLineStyler", oldStyler, activeSwipeLineStyler);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Registered on both, so listeners also hear swipeLineLocation, swipeLineOrientation and
    // layers events, which the support fires.
    super.addPropertyChangeListener(aListener);
    support.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {

    super.removePropertyChangeListener(aListener);
    support.removePropertyChangeListener(aListener);
  }

  private void clampSwipeLine() {
    Point p = support.getSwipeLineLocation();
    clampToView(p);
    support.setSwipeLineLocation(p.getX(), p.getY());
  }

  private void clampToView(Point aPoint) {
    ILspView view = getView();
    if (view == null) {
      return;
    }

    final int width = view.getWidth();
    final int height = view.getHeight();

    int x = aPoint.x;
    int y = aPoint.y;

    // Keeps the point between BORDER_MARGIN - 1 and size - BORDER_MARGIN on each axis; for a 800
    // wide view, x stays in 4..795.
    x = Math.max(Math.min(x, width - BORDER_MARGIN), BORDER_MARGIN - 1);
    y = Math.max(Math.min(y, height - BORDER_MARGIN), BORDER_MARGIN - 1);
    aPoint.move(x, y);
  }

  // The last point we had while moving.
  // Used to compute the direction of the movement
  private final Point lastPoint = new Point();

  private void moveSwipeLine(double aX, double aY) {
    // The direction of the drag follows from the previous one
    if (lastPoint.x != 0 && lastPoint.y != 0) {
      double dx = Math.abs(lastPoint.x - aX);
      double dy = Math.abs(lastPoint.y - aY);

      // Example with threshold 20: dx 30 and dy 5 makes the line vertical; dx 15 and dy 5 changes
      // nothing and keeps lastPoint, so small moves add up against the same reference.
      if (dx - DIRECTION_THRESHOLD > dy) {
        if (automaticOrientationChange) {
          support.setSwipeLineOrientation(SwipeLineOrientation.VERTICAL);
        }
        lastPoint.setLocation(aX, aY);
      } else if (dy - DIRECTION_THRESHOLD > dx) {
        if (automaticOrientationChange) {
          support.setSwipeLineOrientation(SwipeLineOrientation.HORIZONTAL);
        }
        lastPoint.setLocation(aX, aY);
      }
    } else {
      lastPoint.setLocation(aX, aY);
    }

    // The location is set on every drag step, whether or not the orientation changed.
    support.setSwipeLineLocation(aX, aY);
  }

  private boolean isInteractionStart(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      // A press that is part of a multi-click never starts a drag, so double clicks pass through
      // to other controllers.
      if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
        return false;
      } else {
        return mouseGestureDetector.matchesPress(me, true)
               && SwingUtilities.isLeftMouseButton(me)
               && isNearSwipeLine(me.getX(), me.getY());
      }
    }
    return false;
  }

  private boolean isInteractionEnd(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      return mouseGestureDetector.matchesRelease((MouseEvent) aEvent, true);
    }
    return false;
  }

  private boolean isInteractionDrag(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      return mouseGestureDetector.matchesDrag((MouseEvent) aEvent, true);
    }
    return false;
  }

  /**
   * Only the coordinate across the line counts; a horizontal line is hit by y alone, a vertical
   * one by x alone.
   */
  private boolean isNearSwipeLine(int aX, int aY) {
    if (support.getSwipeLineOrientation() == SwipeLineOrientation.HORIZONTAL) {
      return Math.abs(support.getSwipeLineLocation().getY() - aY) < HIT_TOLERANCE;
    } else {
      return Math.abs(support.getSwipeLineLocation().getX() - aX) < HIT_TOLERANCE;
    }
  }

  private class SwipeLineModel extends TLcdVectorModel implements PropertyChangeListener {

    // Both points start at the origin; refreshLine() positions them
    private TLcdXYLine swipeLine = new TLcdXYLine(new TLcdXYPoint(), new TLcdXYPoint());

    private SwipeLineModel() {
      super(null, new TLcdModelDescriptor());
      // The model holds this one line element for its whole life; refreshLine only moves its
      // points.
      addElement(swipeLine, 2);
    }

    public void refreshLine() {
      ILspView view = getView();
      if (view == null) {
        return;
      }

      // Points are moved under the model write lock; changes are fired and the view repainted only
      // after the unlock.
      TLcdLockUtil.writeLock(this);
      try {
        Point p = getSwipeLineLocation();
        if (getSwipeLineOrientation() == SwipeLineOrientation.HORIZONTAL) {
          // Spans the full view width or height, from pixel 0 to size minus 1, at the swipe
          // location.
          swipeLine.move2DPoint(0, 0d, p.getY());
          swipeLine.move2DPoint(1, (double) view.getWidth() - 1, p.getY());
        } else {
          swipeLine.move2DPoint(0, p.getX(), 0d);
          swipeLine.move2DPoint(1, p.getX(), (double) view.getHeight() - 1);
        }
        elementChanged(swipeLine, 1);
      } finally {
        TLcdLockUtil.writeUnlock(this);
        fireCollectedModelChanges();
        view.invalidate(view.isAutoUpdate(), this, "TLspSwipeController");
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("swipeLineLocation".equals(evt.getPropertyName()) || "swipeLineOrientation".equals(evt.getPropertyName())) {
        refreshLine();
      }
    }
  }
}
