package com.luciad.lucy.addons.map;

import com.luciad.gui.OverlayUtil;
import com.luciad.gui.swing.OverlayLocation;
import com.luciad.internal.lucy.map.OverlayButton;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.samples.gxy.common.OrientationCalculator;
import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.PointShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.EditableShape2D;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ILcdOriented;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.RotatableGxyView;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.Enumeration;

/**
 * Keeps a tracked shape centered in a map view, optionally rotating the view
 * with the orientation of the shape.
 */
class ObjectTracker {

  /**
   * Icons for the overlay button shown while tracking, in normal and hovered states.
   */
  private static final String NORMAL_ICON_URL = "camera_link?size=size_32";
  private static final String EMPHASIZED_ICON_URL = "camera_link_emphasized?size=size_32";

  static com.luciad.util.logging.Logger sLogger = LoggerFactory.getLogger(ObjectTracker.class.getName());

  private ILcdModelListener modelListener = new TrackingModelListener(this);

  private final ILcdGXYView gxyView;

  private TLcyCombinedMapManager lucyView;
  ILcdLayer layer;
  private ILcdModel model;
  ILcdShape trackedShape;
  boolean rotateWithObject;
  private TLcdDefaultModelXYWorldTransformation transformation;
  private OrientationCalculator rotationCalculator = new OrientationCalculator();
  private EditableShape2D unusedShape = new TLcdXYPoint();
  private EditableShape2D pendingShape = new TLcdXYPoint();

  private final TrackingActiveAction dontFollowAction = new TrackingActiveAction(Language.getString("Don't follow selected object"), this);
  private final TrackingModeAction centerAction = new TrackingModeAction(Language.getString("Center selected object"), false, this);
  private final TrackingModeAction followAction = new TrackingModeAction(Language.getString("Follow selected object"), true, this);
  /**
   * The toggle wraps followAction and the stop action wraps dontFollowAction, so each pair shares
   * its behavior.
   */
  private final ActivateAction followToggle = new ActivateAction(followAction);

  private final ActivateAlternateAction stopAction = new ActivateAlternateAction(dontFollowAction);

  /**
   * Limits the NaN rotation warning to once per tracked shape, until a valid rotation is computed
   * again.
   */
  private boolean rotationWarned = false;

  private MapComponentEventRelay nonFollowTracker;
  private MapComponentEventRelay followTracker;

  /** An icon that is shown which gives meaning to the "Stop Following" action */
  private OverlayButton trackingIcon;
  /** The map component for which the objects are tracked */
  private ILcyMapComponent mapComponent;

  private ActiveMapComponentListener viewPropertyListener = new ActiveMapComponentListener(this);

  /**
   * Makes an instance which provides several actions that can be used to
   * manage an object tracker. The actions provided in this constructor operate
   * upon the given map component.
   *
   * @param inComponent The map component whose view is going to be tracked. It is recommended to call the
   *                    {@link #dispose} method when this component is being disposed.
   * @param inLucyView The View the components of which this ObjectTracker should track
   *                   if they are selected.
   */
  public ObjectTracker(ILcyMapComponent inComponent, TLcyCombinedMapManager inLucyView) {
    lucyView = inLucyView;

    gxyView = inComponent.getMainGXYView();

    Preconditions.checkNotNull(inComponent, "The mapcomponent containing the view in which to track objects must not be null");
    mapComponent = inComponent;

    // The follow relay's selection events refresh the actions; the non-follow relay's layer events
    // stop tracking when the tracked layer reports event ID 5.
    nonFollowTracker = new MapComponentEventRelay(lucyView, false);
    followTracker = new MapComponentEventRelay(lucyView, true);
    followTracker.addSelectionListener(new SelectionTrackerListener(this));

    // Make sure to track active view
    lucyView.addPropertyChangeListener(viewPropertyListener);
    nonFollowTracker.addLayeredStateListener(new TrackedLayerListener(this));

    // Runs last, after every field and listener is set, because updateActions reads the active
    // view.
    resetActions();
    updateActions();
  }

  /**
   * Does not stop tracking, so a tracked shape keeps its model listener and overlay until
   * stopTracking is called.
   */
  void dispose() {
    nonFollowTracker.dispose();
    followTracker.dispose();
    lucyView.removePropertyChangeListener(viewPropertyListener);
  }

  private ILcdView getActiveView() {
    // No active map component gives null, which findSelection treats as having no selection.
    if (lucyView.getActiveMapComponent() == null) {
      return null;
    } else {
      return lucyView.getActiveMapComponent().getMainView();
    }
  }

  final void updateActions() {
    com.luciad.util.KeyValuePair selection = findSelection();

    boolean hasSelection = selection != null;

    // Center and don't-follow remain enabled while a shape is tracked, even when nothing is
    // selected.
    dontFollowAction.setEnabled(hasTrackedShape() || hasSelection);
    centerAction.setEnabled(hasTrackedShape() || hasSelection);

    // Following needs an Oriented object; a current selection takes precedence over the tracked
    // shape.
    if (hasSelection) {
      followAction.setEnabled(selection.getValue() instanceof ILcdOriented);
    } else if (hasTrackedShape()) {
      followAction.setEnabled(trackedShape instanceof ILcdOriented);
    } else {
      followAction.setEnabled(false);
    }

    // No sense in tracking the selection shape
    followToggle.setEnabled(hasSelection && selection.getValue() != getShape());
    stopAction.setEnabled(hasTrackedShape());
  }

  /**
   * Looks for the only selected object over all layers of the active view.
   *
   * @return A pair specifying the Layer and the selected object on it.
   *         Returns {@code null} if there is no single trackable selected object.
   */
  final com.luciad.util.KeyValuePair findSelection() {

    // selectedObject ends up as the first selected object of the last layer that has one; it is
    // used only when the total count is 1.
    int selectiondCnt = 0;
    Object selectedObject = null;
    ILcdLayer selectedObjectLayer = null;

    ILcdView v = getActiveView();
    // Views that are not layer containers never have a trackable selection.
    if (!(v instanceof ILcdTreeLayered)) {
      return null;
    }
    ILcdTreeLayered view = (ILcdTreeLayered) v;

    // Get all selectable layers
    Enumeration layers = view.layers();

    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();

      // The count comes from getSelectionCount, so several selections on one layer also rule out
      // tracking.
      selectiondCnt += layer.getSelectionCount();
      Enumeration selectedObjects = layer.selectedObjects();
      if (selectedObjects.hasMoreElements()) {
        selectedObject = selectedObjects.nextElement();
        selectedObjectLayer = layer;
      }
    }

    // Return object only if there is one selected object.
    if (selectiondCnt == 1 && isTrackable(selectedObject, selectedObjectLayer)) {
      return new com.luciad.util.KeyValuePair(selectedObjectLayer, selectedObject);
    }

    return null;
  }

  private void resetActions() {
    dontFollowAction.refreshActive();
    centerAction.refreshActive();
    followAction.refreshActive();
  }

  /**
   * Determines whether the given object is a trackable object.
   * By default, this method returns {@code true} if the given object is a Shape and the
   * model reference of its layer is a ModelReference, and {@code false} otherwise.
   * Override this method to choose other implementations for trackable objects.
   *
   * @param inObject  The object.
   * @param inLayer   The object's layer.
   * @return          {@code true} if the object is trackable, and {@code false} otherwise.
   */
  protected boolean isTrackable(Object inObject, ILcdLayer inLayer) {
    // A non-Shape short-circuits before the layer is read; for a Shape, inLayer and its model must
    // not be null.
    return inObject instanceof ILcdShape
                && (inLayer.getModel().getModelReference() instanceof ILcdGeoReference);
  }


  /**
   * An action that "stops" view updates when selected.
   */
  public TrackingActiveAction getDontFollowAction() {
    return dontFollowAction;
  }

  /**
   * An action that can be used to center the selected Shape.
   */
  public TrackingModeAction getCenterAction() {
    return centerAction;
  }

  /**
   * An action that can be used to alternatively follow the selected Shape.
   */
  public TrackingModeAction getFollowAction() {
    return followAction;
  }

  /**
   * Toggle action for following the currently selected shape.
   */
  public ActivateAction getFollowToggle() {
    return followToggle;
  }

  /**
   * An action which stops the view updates. This action can only be enabled when
   * the ObjectTracker is tracking a shape.
   */
  public ActivateAlternateAction getStopAction() {
    return stopAction;
  }

  /**
   * Returns {@code true} if this ObjectTracker is tracking a Shape
   *
   * @return {@code true} if this ObjectTracker is tracking a Shape
   *
   * @see #getShape()
   */
  public boolean hasTrackedShape() {
    return trackedShape != null;
  }


  /**
   * Will the view follow the object's orientation when tracking an object?
   * This only has an effect when the view is a RotatableGxyView: it will then
   * rotate its contents when the object's orientation changes.
   *
   * @return {@code true} the view will rotate when tracking an object.
   *         {@code false} it won't.
   */
  public boolean isRotateWithObject() {
    return rotateWithObject;
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Returns the tracked Shape.
   * If there is no Shape being tracked, {@code null} is returned.
   *
   * @return The tracked Shape, or {@code null} if not in a tracking state.
   *
   * @see #hasTrackedShape()
   */
  com.luciad.shape.ILcdShape getShape() {
    return trackedShape;
  }

  ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Start tracking the given Shape (which should reside on the given Layer).
   *
   * @param inShape         The Shape to track.
   * @param inLayer         The Layer the Shape resides on.
   * @param inUpdateView    Flag indicating whether the view should
   *                        follow this shape's orientation.
   */
  public void startTracking(Object inShape, ILcdLayer inLayer, boolean inUpdateView) {
    Preconditions.checkNotNull(inShape, "The object to track must not be null");
    Preconditions.checkNotNull(inLayer, "The layer of the object to track must be specified");

    // Stopping first removes the previous model listener and overlay, so only one shape is tracked
    // at a time.
    stopTracking();
    // stopTracking resets rotation only when a model was tracked; this resets it when leaving a
    // rotating mode while nothing was tracked.
    if (!inUpdateView && rotateWithObject && getGXYView() instanceof RotatableGxyView) {
      RotatableGxyView w2dView = (RotatableGxyView) getGXYView();
      if (w2dView.getRotation() != 0) {
        w2dView.setRotation(0, true);
      }
    }
    rotateWithObject = inUpdateView;
    trackedShape = (ILcdShape) inShape;
    layer = inLayer;
    model = layer.getModel();

    // Built for the new model's reference; its world reference is set on every view update.
    transformation = new TLcdDefaultModelXYWorldTransformation();
    transformation.setModelReference(model.getModelReference());

    // Reset the rotation warning whenever a new shape is tracked.
    resetRotationWarning();

    model.addModelListener(modelListener);

    // Comes after addModelListener, so the tracker's listener is already registered when this
    // change is raised.
    model.elementChanged(trackedShape, 0);

    resetActions();
    updateActions();

    ActionListener listener = new StopTrackingAction(this);
    // A new overlay button is created on each start; clicking it stops tracking.
    trackingIcon = new OverlayButton(NORMAL_ICON_URL, EMPHASIZED_ICON_URL, listener);

    OverlayUtil.addOverlay(mapComponent.getMapOverlayPanel(), trackingIcon, OverlayLocation.ICON_LOCATION);
  }

  public void stopTracking() {
    // A non-null model means tracking is active, so calling this while idle does nothing.
    if (model != null) {
      model.removeModelListener(modelListener);

      layer = null;
      model = null;
      trackedShape = null;

      // The view is rotated back to 0 whether or not the previous mode rotated it;
      // rotateWithObject is left unchanged.
      if (getGXYView() instanceof RotatableGxyView) {
        RotatableGxyView w2dView = (RotatableGxyView) getGXYView();
        if (w2dView.getRotation() != 0) {
          w2dView.setRotation(0, true);
        }
      }

      resetActions();
      updateActions();

      if (trackingIcon != null) {
        OverlayUtil.removeOverlay(mapComponent.getMapOverlayPanel(), trackingIcon);
      }
    }
  }

  /**
   * Update the view position. Does nothing unless a Shape and its Layer
   * are being tracked.
   */
  public void updateView() {
    sLogger.traceLazy(() -> "updateView ...");
    if (getGXYView() != null && layer != null && trackedShape != null) {
      changeViewTransformation(getGXYView(), trackedShape);
    }
  }

  private void changeViewTransformation(final ILcdGXYView inView, ILcdShape inShape) {
    sLogger.traceLazy(() -> "changeViewTransformation ...");
    // Auto update is turned off so origin and rotation change together; the finally block restores
    // the previous setting even when something fails.
    final boolean isUpdatingWorldTransform = inView.isAutoUpdate();
    inView.setAutoUpdate(false);
    try {
      // Uses the screen center as view origin, so the world origin set below lands in the middle;
      // an 800 by 600 view gives (400, 300).
      inView.setViewOrigin(new Point(inView.getWidth() / 2, inView.getHeight() / 2));
      try {
        // Center the view on the world location of the shape's focus point.
        TLcdXYPoint worldPoint = new TLcdXYPoint();
        transformation.c(getGXYView().getXYWorldReference());
        transformation.f(inShape.getFocusPoint(), worldPoint);
        inView.setWorldOrigin(worldPoint);
      } catch (Exception e) {
        // A failed transformation is only logged; the view keeps its previous world origin and
        // rotation is still attempted.
        sLogger.error(e.getMessage());
      }
      // Rotation requires follow mode, a rotatable view and a shape that is both Oriented and a
      // PointShape.
      if (rotateWithObject && inView instanceof RotatableGxyView && inShape instanceof ILcdOriented &&
            inShape instanceof PointShape) {
        // Try to get the rotation
        double rotation = 0f;
        try {
          // If this throws NotVisibleException, rotation stays 0 and the view is rotated to 0.
          rotation = rotationCalculator.computeViewRotation((PointShape) inShape, ((ILcdOriented) inShape).getOrientation(), transformation);
        } catch (NotVisibleException ex) {
          sLogger.error(ex.getMessage(), ex);
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("changeViewTransformation: set rotation_degrees to " + rotation);
        }
        // A NaN rotation leaves the view's rotation unchanged and warns only once.
        if (Double.isNaN(rotation)) {
          if (!rotationWarned) {
            sLogger.warn("rotation for [" + inShape + "] is not a number");
            rotationWarned = true;
          }
        } else {
          // A valid rotation re-enables the warning for a later NaN.
          resetRotationWarning();
          ((RotatableGxyView) inView).setRotation(rotation, false);
        }
      }
    } finally {
      inView.setAutoUpdate(isUpdatingWorldTransform);
    }
  }

  private void resetRotationWarning() {
    rotationWarned = false;
  }


  /**
   * Sets class wide trace logging.
   */
  @Deprecated
  public static void setClassTraceOn(boolean inTrace) {
    sLogger = TraceLoggers.withClassTrace(sLogger, inTrace);
  }

  @Deprecated
  public void setTraceOn(boolean inTrace) {
    sLogger = TraceLoggers.withInstanceTrace(sLogger, this, inTrace);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }
}
