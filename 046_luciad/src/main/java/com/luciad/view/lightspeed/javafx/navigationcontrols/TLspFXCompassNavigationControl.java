package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.format.magneticnorth.MagneticNorthProvider;
import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.samples.lightspeed.RotationHelper;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.Animation;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Objects;

import javafx.beans.NamedArg;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

/**
 * Compass navigation control, superimposed on a {@link com.luciad.view.lightspeed.TLspFXView}.
 */
public class TLspFXCompassNavigationControl extends AnchorPane {

  /**
   * Image subfolders for the compass without and with panning
   */
  public static final String COMPASS_IMAGE_PATH = "compass/";
  public static final String COMPASS_PAN_IMAGE_PATH = "compasspan/";

  private static final int DEFAULT_SIZE = 60;
  private static final double MAX_SIZE = 300;

  final TLspFXView view;

  /**
   * Read on each press, so setPan affects the next direction gesture; the images chosen by the
   * constructor stay as they are.
   */
  private boolean pan;
  /**
   * A helper object used to compute the compass animations
   */
  final CompositeController rotationHelper;
  /**
   * The center of the rotation, updated by updateCenter()
   */
  final TLcdXYZPoint rotationCenter = new TLcdXYZPoint();
  /**
   * The reused point for the visual center of the view
   */
  private final TLcdXYZPoint screenCenter = new TLcdXYZPoint( 0.0, 0.0, 1.0 );

  private final TLspFXStateBasedImage circles;
  private final TLspFXStateBasedImage arrows;
  private final TLspFXStateBasedImage ring;
  private final TLspFXStateBasedImage indicator;
  private final TLspFXStateBasedImage direction;
  private final AnchorPane rotatingPane;

  /**
   * Pivot for all angles: the center of the circles image, in this pane's coordinates.
   */
  private final Point2D center;

  /**
   * Right-hand midpoint of the circles image, at angle 0 around the center; the direction arrow's
   * angle is measured from it.
   */
  final Point2D eastPoint;

  /**
   * Used to track a potential mouse exit event releasing a drag
   */
  private boolean mouseLeftPending = false;
  /**
   * True if the mouse is dragging
   */
  private boolean mouseDragging = false;

  /**
   * The last mouse location, used for tracking how much the compass has moved
   */
  Point2D lastMousePoint = null;

  /**
   * Computes the rotation of the view relative to north
   */
  private final RotationHelper rotationCalculator = new RotationHelper();

  /**
   * The magnetic north used when computing the rotation; null by default
   */
  private MagneticNorthProvider magneticNorth;

  /**
   * Whether this control is currently updating its rotation
   */
  private boolean updating = false;

  // Some settings to tune the rotation animation speed
  private double minFactor = 0.5;
  /**
   * The duration factor is interpolated linearly from minFactor at 0 degrees of heading to
   * maxFactor at 180 degrees.
   */
  private double maxFactor = 1.5;

  /**
   * Creates a new compass navigation control for the given view.
   *
   * @param aView the view to navigate in
   */
  public TLspFXCompassNavigationControl(@NamedArg("aView") TLspFXView aView) throws IOException {
    this(aView, false);
  }

  /**
   * Creates a new compass navigation control for the given view.
   *
   * @param aView the view to navigate in
   * @param aPan  {@code true} if the animation allows for panning as well
   */
  public TLspFXCompassNavigationControl(@NamedArg("aView") TLspFXView aView,
                                        @NamedArg("aPan") boolean aPan) throws IOException {

    // The pan flag also selects the image subfolder.
    this(aView, aPan, com.luciad.internal.view.gxy.navigation.images.NavigationImages.getBasePath() + (aPan ? COMPASS_PAN_IMAGE_PATH : COMPASS_IMAGE_PATH));
  }

  /**
   * Creates a new compass navigation control for the given view.
   *
   * @param aView      the view to navigate in
   * @param aPan       {@code true} if the animation allows for panning as well
   * @param aImagePath the path for the resources that represents the control.
   */
  public TLspFXCompassNavigationControl(@NamedArg("aView") TLspFXView aView,
                                        @NamedArg("aPan") boolean aPan,
                                        @NamedArg("aImagePath") String aImagePath) throws IOException {
    Objects.requireNonNull(aView, "The view must not be null.");

    view = aView;
    pan = aPan;
    rotationHelper = new CompositeController( false);

    circles = new TLspFXStateBasedImage(aImagePath + "compass_circles_inactive" + ".png", aImagePath + "compass_circles" + ".png");
    arrows = new TLspFXStateBasedImage(aImagePath + "compass_arrows_inactive" + ".png", aImagePath + "compass_arrows" + ".png");
    ring = new TLspFXStateBasedImage(null, aImagePath + "compass_ring_inactive" + ".png", aImagePath + "compass_ring" + ".png");
    indicator = new TLspFXStateBasedImage(null, aImagePath + "compass_indicator_selected" + ".png");
    direction = new TLspFXStateBasedImage(null, null, aImagePath + "compass_direction" + ".png");

    rotatingPane = new AnchorPane();
    // Arrows and indicator sit in the rotating pane so they turn with the view's heading; circles,
    // ring and direction stay fixed. Children added later are painted on top.
    addNodes(rotatingPane, arrows, indicator);
    // All images are mouse transparent, so events reach this pane and parts are found by hit tests
    // on pane coordinates.
    addNodes(this, circles, rotatingPane, ring, direction);

    //defined as the ring center or the visual center
    center = new Point2D(circles.getWidth() / 2.0, circles.getHeight() / 2.0);
    eastPoint = new Point2D(circles.getWidth(), circles.getHeight() / 2.0);

    // Listeners go in before the first updateRotation, so the initial heading is shown.
    registerListeners();

    //update the rotation
    updateRotation();

    setPrefWidth(circles.getWidth());
    setMaxWidth(circles.getWidth());
    setPrefHeight(circles.getHeight());
    setMaxHeight(circles.getHeight());
  }

  private void registerListeners() {
    addEventHandler(MouseEvent.MOUSE_ENTERED, aMouseEvent -> onMouseEntered((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_EXITED, aMouseEvent -> onMouseExited((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_PRESSED, aMouseEvent -> onMousePressed((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_RELEASED, aMouseEvent -> onMouseReleased((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_DRAGGED, aMouseEvent -> onMouseDragged((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_MOVED, aMouseEvent -> onMouseMoved((MouseEvent) aMouseEvent));

    // A single listener instance, so it can be removed from the old render params when the view
    // swaps them.
    PropertyChangeListener propertyChangeListener = aPropertyChangeEvent -> updateRotation();
    view.getViewXYZWorldTransformation().addPropertyChangeListener(propertyChangeListener);

    view.addPropertyChangeListener(aPropertyChangeEvent -> {
      if ("viewXYZWorldTransformation".equals(aPropertyChangeEvent.getPropertyName())) {
        ((ALspViewXYZWorldTransformation) aPropertyChangeEvent.getOldValue()).removePropertyChangeListener(propertyChangeListener);
        ((ALspViewXYZWorldTransformation) aPropertyChangeEvent.getNewValue()).addPropertyChangeListener(propertyChangeListener);
      } else if ("XYZWorldReference".equals(aPropertyChangeEvent.getPropertyName())) {
        // A new world reference can change where north is, so the compass heading is recomputed.
        updateRotation();
      }
    });
  }

  /**
   * Adds all given nodes to the given parent AnchorPane and makes
   * the nodes mouse transparent.
   *
   * @param aParent the parent pane
   * @param aNodes  the nodes to add
   */
  private void addNodes(AnchorPane aParent, Node... aNodes) {
    for (Node node : aNodes) {
      aParent.getChildren().add(node);
      node.setMouseTransparent(true);
    }
  }

  /**
   * Returns the minimum factor of the rotation animation duration, used for a rotation of 0 degrees.
   *
   * @return the minimum factor
   */
  public double getMinFactor() {
    return minFactor;
  }

  /**
   * Sets the minimum factor of the rotation animation duration, used for a rotation of 0 degrees.
   *
   * @param aMinFactor the minimum factor
   */
  public void setMinFactor(double aMinFactor) {
    this.minFactor = aMinFactor;
  }

  /**
   * Returns the maximum factor of the rotation animation duration, used for a rotation of 180 degrees.
   *
   * @return the maximum factor
   */
  public double getMaxFactor() {
    return maxFactor;
  }

  /**
   * Sets the maximum factor of the rotation animation duration, used for a rotation of 180 degrees.
   *
   * @param aMaxFactor the maximum factor
   */
  public void setMaxFactor(double aMaxFactor) {
    this.maxFactor = aMaxFactor;
  }

  /**
   * Returns whether this control should allow for panning as well.
   *
   * @return {@code true} if the animation allows for panning as well, {@code false} otherwise.
   */
  public boolean isPan() {
    return pan;
  }

  /**
   * Sets whether this control should allow for panning as well, or not.
   *
   * @param aPan {@code true} if the animation allows for panning as well, {@code false} otherwise.
   */
  public void setPan(boolean aPan) {
    this.pan = aPan;
  }


  /**
   * Sets the magnetic north that this control uses when computing the north direction of the view.
   * By default, no magnetic north is set.
   *
   * @param aMagneticNorth the magnetic north to use
   */
  public void setMagneticNorth(MagneticNorthProvider aMagneticNorth) {
    this.magneticNorth = aMagneticNorth;
  }

  public MagneticNorthProvider getMagneticNorth() {
    return magneticNorth;
  }

  private void onMouseEntered(MouseEvent aMouseEvent) {
    // Re-entering during a drag keeps the current images, since the exit did not reset them.
    if (!mouseLeftPending) {
      ImageState.ACTIVE.applyTo(circles, arrows, ring);
    }
    mouseLeftPending = false;
    aMouseEvent.consume();
  }

  private void onMouseExited(MouseEvent aMouseEvent) {
    // Leaving during a drag defers the reset to the release, so the dragged part keeps its BUSY
    // image.
    if (!mouseDragging) {
      ImageState.INACTIVE.applyTo(circles, arrows, ring, indicator, direction);
    } else {
      mouseLeftPending = true;
    }
    aMouseEvent.consume();
  }

  private void onMouseMoved(MouseEvent aMouseEvent) {
    if (indicator.hitTest(aMouseEvent.getX(), aMouseEvent.getY())) {
      indicator.setState(ImageState.ACTIVE);
    } else {
      indicator.setState(ImageState.INACTIVE);
    }
    aMouseEvent.consume();
  }

  private void onMouseDragged(MouseEvent aMouseEvent) {
    // Any drag marks the gesture, so the release no longer snaps the view to north.
    mouseDragging = true;
    if (direction.getState() == ImageState.BUSY) {
      // Uses lastMousePoint, which still holds the previous event's point here.
      updateDirectionArrow();
    }
    if (ring.getState() == ImageState.BUSY) {
      rotateWithMouse(aMouseEvent);
    }
    // Must follow the two updates above, which compare against the previous point.
    lastMousePoint = new Point2D(aMouseEvent.getX(), aMouseEvent.getY());
    aMouseEvent.consume();
  }

  private void onMousePressed(MouseEvent aMouseEvent) {
    if (aMouseEvent.getButton() == MouseButton.PRIMARY) {
      lastMousePoint = new Point2D(aMouseEvent.getX(), aMouseEvent.getY());
      // A hovered indicator or a press on the ring starts a ring drag; a press on the indicator
      // also marks it BUSY so the release can snap to north.
      if (indicator.getState() != ImageState.INACTIVE || ring.hitTest(aMouseEvent.getX(), aMouseEvent.getY())
      ) {
        ring.setState(ImageState.BUSY);
        if (indicator.hitTest(aMouseEvent.getX(), aMouseEvent.getY())) {
          indicator.setState(ImageState.BUSY);
        }
      } else if (indicator.getState() == ImageState.INACTIVE) {
        // lastMousePoint was just set to the press point, so the arrow points at it before
        // tracking starts.
        updateDirectionArrow();
        direction.setState(ImageState.BUSY);
        startRotationTracking();
      }
      aMouseEvent.consume();
    }
  }

  private void onMouseReleased(MouseEvent aMouseEvent) {
    if (aMouseEvent.getButton() == MouseButton.PRIMARY) {
      if (ring.getState() == ImageState.BUSY) {
        // A click on the indicator without dragging animates the view back to north.
        if (indicator.getState() == ImageState.BUSY && !mouseDragging) {
          animateRotation(0.0);
        }
        ring.setState(ImageState.ACTIVE);
      }
      if (direction.getState() == ImageState.BUSY) {
        stopRotationTracking();
        direction.setState(ImageState.ACTIVE);
      }
      // Null between gestures; the drag handlers only use it after a press has set it.
      lastMousePoint = null;

      mouseDragging = false;
      // The mouse left during the drag, so the deferred inactive look is applied now.
      if (mouseLeftPending) {
        ImageState.INACTIVE.applyTo(circles, arrows, ring, indicator, direction);
        mouseLeftPending = false;
      }
      aMouseEvent.consume();
    }
  }

  /**
   * Returns the animation duration for the current heading relative to the model's north.
   *
   * @return the animation duration to be used
   */
  private double getDuration() {
    double yaw = 0;

    ALspViewXYZWorldTransformation renderParams = view.getViewXYZWorldTransformation();
    if (renderParams instanceof TLspViewXYZWorldTransformation3D) {
      yaw = ((TLspViewXYZWorldTransformation3D) renderParams).getYaw();
    } else if (renderParams instanceof ViewProjections) {
      yaw = ((ViewProjections) renderParams).getRotation();
    }
    // Maps yaw above 180 into (-180, 0]. Example: factors 0.5 and 1.5 with yaw 270 give -90 and a
    // duration of 1.0. Other render params keep yaw 0 and get minFactor.
    if (yaw > 180) {
      yaw -= 360;
    }
    return minFactor + Math.abs(yaw) / 180 * (maxFactor - minFactor);
  }

  /**
   * Rotates the view to the given rotation. A rotation of 0 animates the view back to north.
   *
   * @param aDuration the rotation to apply.
   */
  private synchronized void animateRotation(double aDuration) {
    // While this method changes the view, the updating flag makes the property-change driven
    // updateRotation return early, so the mouse-driven compass angle is not overwritten. Both
    // methods lock this object, and the lock is reentrant on the same thread.
    if (!updating) {
      updating = true;
      try {
        updateCenter();
        double duration = getDuration();
        ALspViewXYZWorldTransformation renderParams = view.getViewXYZWorldTransformation();
        double pitch = 0;
        if (renderParams instanceof TLspViewXYZWorldTransformation3D) {
          pitch = ((TLspViewXYZWorldTransformation3D) renderParams).getPitch();
        }
        // Only aDuration of exactly 0 animates to north, and only when the computed duration is
        // positive; otherwise the value goes to rotate directly.
        if (aDuration == 0.0 && duration > 0) {
          double yaw = rotationCalculator.computeNorthRotation(view, renderParams, getMagneticNorth());
          Animation animation = rotationHelper.createRotationAnimation(rotationCenter, yaw, 0.0, duration, view);
          AnimationManager.getInstance().putAnimation(renderParams, animation);
        } else {
          rotationHelper.rotate(rotationCenter, aDuration, pitch, view);
        }
      } finally {
        updating = false;
      }
    }
  }

  /**
   * Updates the rotation of the compass given the view's yaw or rotation.
   */
  private synchronized void updateRotation() {
    if (!updating) {
      updating = true;
      try {

        double yaw = rotationCalculator.computeNorthRotation(view, view.getViewXYZWorldTransformation(), getMagneticNorth());

        // Normalized so the pane rotation stays in (-180, 180].
        rotatingPane.setRotate(normalizeAngle(yaw));
      } finally {
        updating = false;
      }
    }
  }

  /**
   * Starts an animation that follows the compass direction: a rotation, or a pan when panning is enabled.
   */
  private void startRotationTracking() {
    // Only the rotation needs the center; the pan animation takes its offsets from the provider.
    if (!pan) {
      updateCenter();
      AnimationManager.getInstance().putAnimation(view.getViewXYZWorldTransformation(), new CompassRotationProvider(this));
    } else {
      AnimationManager.getInstance().putAnimation(view.getViewXYZWorldTransformation(), rotationHelper.createPanAnimation(new CompassPanOffsetProvider(this), view));
    }
  }

  /**
   * Stops the animation on the view's world transformation.
   */
  private void stopRotationTracking() {
    // Removes the animation keyed on the current render params, which matches
    // startRotationTracking as long as the view keeps them.
    AnimationManager.getInstance().removeAnimation(view.getViewXYZWorldTransformation());
  }

  private void rotateWithMouse(MouseEvent aMouseEvent) {
    double currentRotation = rotatingPane.getRotate();
    Point2D currentPoint = new Point2D(aMouseEvent.getX(), aMouseEvent.getY());
    // lastMousePoint is non-null here because the ring only becomes BUSY in a press that sets it.
    // An unchanged point gives no rotation, so the view is left alone.
    if (currentPoint.equals(lastMousePoint)) {
      return;
    }
    // Example: a pane at 10 degrees and a sweep of 5 give 15; the view is driven with -15.
    double angle = currentRotation + angleBetween(currentPoint, lastMousePoint);
    rotatingPane.setRotate(normalizeAngle(angle));
    animateRotation(-angle);
  }

  private double normalizeAngle(double aAngle) {
    // Example: 540 becomes 180, and -180 becomes 180.
    while (aAngle > 180) {
      aAngle -= 360.0;
    }
    while (aAngle <= -180) {
      aAngle += 360.0;
    }
    return aAngle;
  }

  /**
   * Rotates the direction arrow towards the current mouse position.
   */
  private void updateDirectionArrow() {
    // eastPoint is at angle 0, so this is the mouse angle around the center, clockwise because
    // screen y grows downward; a point straight below the center gives 90.
    double angle = angleBetween(lastMousePoint, eastPoint);
    direction.setRotate(angle);
  }

  /**
   * Computes the angle between two points.
   * In the context of this component, the angle between the north direction of the
   * compass and the mouse position means the rotation over which the view should rotate.
   *
   * @param p1 the 1st point
   * @param p2 the 2nd point
   *
   * @return the angle between the two given points p1 and p2.
   */
  private double angleBetween(Point2D p1, Point2D p2) {
    double angle1 = Math.atan2(p1.getY() - center.getY(), p1.getX() - center.getX());
    double angle2 = Math.atan2(p2.getY() - center.getY(), p2.getX() - center.getX());
    // Not normalized, so the result lies in (-360, 360). Example: p1 at 170 degrees and p2 at -170
    // give 340 rather than -20.
    return Math.toDegrees(angle1 - angle2);
  }

  /**
   * Updates the rotation center to the world point at the visual center of the view.
   */
  private void updateCenter() {
    ALspViewXYZWorldTransformation renderParams = view.getViewXYZWorldTransformation();
    if (renderParams instanceof TLspViewXYZWorldTransformation3D) {
      // In 3D the view turns around its reference point.
      rotationCenter.move3D(((TLspViewXYZWorldTransformation3D) renderParams).getReferencePoint());
    } else if (renderParams instanceof ViewProjections) {
      ViewProjections transformation = (ViewProjections) renderParams;
      double visualCenterX = view.getWidth() / 2.0;
      double visualCenterY = view.getHeight() / 2.0;
      // If the view origin already is the visual center, its world origin is the rotation center
      // and no conversion is needed.
      if (transformation.getViewOrigin().x == visualCenterX && transformation.getViewOrigin().y == visualCenterY) {
        rotationCenter.move3D(transformation.getWorldOrigin());
      } else {
        screenCenter.move2D(visualCenterX, visualCenterY);
        transformation.viewPoint2WorldSFCT(screenCenter, rotationCenter);
      }
    } else {
      // Only these two kinds are supported; animateRotation and non-panning tracking throw for any
      // other render params.
      throw new IllegalStateException("Unknown ViewXYWWorldTransformation: " + renderParams);
    }
  }

}
