/*
 * Turns touch input into navigation of a Lightspeed view. The public controller stores no
 * navigation settings or gesture state: settings, chaining, painting and event handling go to one
 * private delegate built on a confined touch controller. The delegate pans on one-finger moves,
 * zooms by a factor of 2 on a repeated tap, and classifies two-finger moves as zoom, rotate or
 * pitch, or applies them all together when combining is on. Lifting a one-finger pan with inertia
 * on starts a fling. Snapshots taken at the first multi-finger move last until the last finger
 * lifts, and the two classes' Impl hooks call each other so overrides on the outer class still
 * run.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.controller.navigation.NavigationControllerModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Controller to zoom, pan and rotate on a touch screen.
 * </p>
 *
 */
public class TLspTouchNavigateController extends ALspController {

  /**
   * Created once in the constructor and never replaced; the navigation settings and all gesture
   * state live here.
   */
  private final NavigateControllerImpl delegate;

  /**
   * Default constructor
   */
  public TLspTouchNavigateController() {
    // Enables rotating, zooming and panning.
    this(true, true, true);
  }

  /**
   * Constructor
   *
   * @param aShouldRotate true if rotating should be enabled, false otherwise
   * @param aShouldZoom   true if zooming should be enabled, false otherwise
   * @param aShouldPan    true if panning should be enabled, false otherwise
   */
  public TLspTouchNavigateController(boolean aShouldRotate,
                                     boolean aShouldZoom,
                                     boolean aShouldPan) {
    // Builds a new navigation model for this controller; every pan, zoom, rotate, fling and
    // animated zoom is issued through it.
    this(new NavigationControllerModel(true), aShouldRotate, aShouldZoom, aShouldPan);
  }

  private TLspTouchNavigateController(NavigationControllerModel aControllerModel, boolean
      aShouldRotate, boolean aShouldZoom, boolean aShouldPan) {
    // The delegate keeps a back reference to this controller so its Impl hooks can route through
    // it; name, icon and description are copied so both objects report the same metadata.
    delegate = new NavigateControllerImpl(this, aControllerModel, aShouldRotate, aShouldZoom, aShouldPan);
    setName(delegate.getName());
    setIcon(delegate.getIcon());
    setShortDescription(delegate.getShortDescription());
  }

  /**
   * Lets code in this package supply its own navigation model, with rotate, zoom and pan all
   * enabled.
   */
  TLspTouchNavigateController(NavigationControllerModel aNavigationControllerModel) {
    this(aNavigationControllerModel, true, true, true);
  }

  /**
   * The accessors below only forward to the delegate, so a change takes effect on the next touch
   * event it handles.
   */
  public void setDrawTouchPoints(boolean aDrawTouchPoints) {
    delegate.setDrawTouchPoints(aDrawTouchPoints);
  }

  public boolean isDrawTouchPoints() {
    return delegate.isDrawTouchPoints();
  }

  public boolean isShouldRotate() {
    return delegate.isShouldRotate();
  }

  public void setShouldRotate(boolean aShouldRotate) {
    delegate.setShouldRotate(aShouldRotate);
  }

  public boolean isShouldPan() {
    return delegate.isShouldPan();
  }

  public void setShouldPan(boolean aShouldPan) {
    delegate.setShouldPan(aShouldPan);
  }

  public boolean isShouldZoom() {
    return delegate.isShouldZoom();
  }

  public void setShouldZoom(boolean aShouldZoom) {
    delegate.setShouldZoom(aShouldZoom);
  }

  public boolean isZoomOnDoubleTap() {
    return delegate.isZoomOnDoubleTap();
  }

  public void setZoomOnDoubleTap(boolean aShouldDoubleTap) {
    delegate.setZoomOnDoubleTap(aShouldDoubleTap);
  }

  public void setEnableInertia(boolean aEnableInertia) {
    delegate.setEnableInertia(aEnableInertia);
  }

  public boolean isEnableInertia() {
    return delegate.isEnableInertia();
  }

  public void setCombineGestures(boolean aCombineGestures) {
    delegate.setCombineGestures(aCombineGestures);
  }

  public boolean isCombineGestures() {
    return delegate.isCombineGestures();
  }

  /**
   * Controller chaining is kept by the delegate, so the next controller is the one appended to it.
   */
  @Override
  public ILspController getNextController() {
    return delegate.getNextController();
  }

  @Override
  public void appendController(ILspController aEnd) {
    delegate.appendController(aEnd);
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    // Called back by the delegate's own startInteractionImpl; by default it runs the delegate's
    // inherited implementation, so an override here replaces that step.
    delegate.startInteractionSuper(aView);
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    delegate.terminateInteractionSuper(aView);
  }

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    return delegate.paintSuper(aGLDrawable, aView, aPaintPhase);
  }

  @Override
  public void startInteraction(ILspView aView) {
    // Both this controller's base class and the delegate are started on the view, this one first;
    // termination follows the same order.
    super.startInteraction(aView);
    delegate.startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    super.terminateInteraction(aView);
    delegate.terminateInteraction(aView);
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    // Painting bypasses this class's base paint and goes straight to the delegate, which reaches
    // paintImpl through the back reference.
    return delegate.paint(aGLDrawable, aView, aPaintPhase);
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    // The delegate's result is returned unchanged.
    return delegate.handleAWTEventImpl(aAWTEvent);
  }

  /**
   * Sets the move threshold in pixels
   * @param aMoveThreshold the threshold distance beyond this distance a touch point is considered to be moved and not just bouncing on the screen.
   */
  public void setMoveThreshold(int aMoveThreshold) {
    // Pixel distance beyond which a touch counts as moved, kept by the delegate's base class.
    delegate.setMoveThreshold(aMoveThreshold);
  }

  /**
   * Gets the move threshold in pixels
   * @return the threshold distance beyond this distance a touch point is considered to be moved and not just bouncing on the screen.
   */
  public int getMoveThreshold() {
    return delegate.getMoveThreshold();
  }


  /**
   * Holds all touch-gesture state; its base class delivers touch-down, touch-up and move callbacks
   * together with current and previous point locations.
   */
  private static class NavigateControllerImpl extends ALspConfinedTouchController {

    /**
     * currentGesture records what was last applied to the view, while gesture holds the
     * classification of the current multi-finger gesture; NO_ACTION from classification means a
     * sideways two-finger drag and blocks zoom, rotate and pitch.
     */
    private enum Gesture {
      SINGLE_FINGER_PAN,
      ZOOM,
      ROTATE,
      PITCH_ROTATE,
      FLING,
      COMBINE_GESTURES,
      NO_ACTION
    }

    /*
    Current action
     */
    private Gesture currentGesture = null;

    /*
    Last detected gesture
     */
    private Gesture gesture = null;

    /**
     * Counts multi-finger move events; classification waits until it exceeds 1, so the first move
     * only takes the snapshot. Lifting a finger, or a one-finger move while gesture is null,
     * resets it.
     */
    private int moveCount;

    /*
    Settings
     */
    private static final float ZOOM_THRESHOLD = 10;
    /**
     * Compared with the angle change in degrees weighted by finger distance; at 200 px apart the
     * angle must change by more than 2.5 degrees (2.5 * 200 * 0.01 = 5).
     */
    private static final float ROTATE_THRESHOLD = 5.0f;
    /**
     * Pixel drift of the two-finger midpoint from its starting position; sideways drift is tested
     * first and gives NO_ACTION, vertical drift gives PITCH_ROTATE.
     */
    private static final float PAN_X_THRESHOLD = 5.25f;
    private static final float PAN_Y_THRESHOLD = 5.25f;

    private TLspTouchNavigateController controller;

    private final NavigationControllerModel controllerModel;
    private boolean shouldRotate;
    private boolean shouldPan;
    private boolean shouldZoom;
    private boolean zoomOnDoubleTap;
    private boolean combineGestures;
    private boolean enableInertia;
    /**
     * Pitch stays strictly between -89 and 0; a step that would leave that range is skipped whole,
     * not clamped.
     */
    private double maxPitch = 0;
    private double minPitch = -89;

    /**
     * Holds at most the last five one-finger move events, from which the fling velocity is
     * averaged.
     */
    private List<TLcdTouchPoint> recentTouchPoints;

    /**
     * Null means no multi-finger gesture is in progress; the initial fields below are a snapshot
     * from that gesture's first move.
     */
    private List<ILcdPoint> initialLocations;
    private ALspViewXYZWorldTransformation initialTransformation;
    private double initialAngle;
    private double initialDistance;
    private TLcdXYZPoint initialWorldCenter;
    private TLcdXYZPoint initialViewCenter;

    /**
     * World point that a two-finger rotation pivots about, computed once per gesture so the pivot
     * does not drift with the fingers.
     */
    private ILcdPoint rotationCenterCache;

    /**
     * Two-finger pitching is allowed only when the fingers started less than this many pixels
     * apart.
     */
    public static final int PITCH_DISTANCE_LIMIT = 100;

    public NavigateControllerImpl(TLspTouchNavigateController aController, NavigationControllerModel
        aControllerModel, boolean aShouldRotate, boolean aShouldZoom, boolean aShouldPan) {
      super(1, 10);
      this.controller = aController;
      this.controllerModel = aControllerModel;
      this.shouldRotate = aShouldRotate;
      this.shouldZoom = aShouldZoom;
      this.shouldPan = aShouldPan;
      this.zoomOnDoubleTap = true;
      this.combineGestures = false;
      this.enableInertia = true;
      this.setName("Touch Navigate Controller");
      this.setShortDescription("Touch and drag to navigate the view");
      this.setIcon(new TLcdImageIcon("images/gui/touchicons/navigate_32.png"));
      this.recentTouchPoints = new ArrayList<>();
      this.initialLocations = new ArrayList<>();
      this.currentGesture = Gesture.NO_ACTION;
      this.gesture = null;
      // Left null so that the first multi-finger move takes the snapshot.
      this.initialLocations = null;
    }

    public boolean isShouldRotate() {
      return shouldRotate;
    }

    public void setShouldRotate(boolean aShouldRotate) {
      shouldRotate = aShouldRotate;
    }

    public boolean isShouldPan() {
      return shouldPan;
    }

    public void setShouldPan(boolean aShouldPan) {
      shouldPan = aShouldPan;
    }

    public boolean isShouldZoom() {
      return shouldZoom;
    }

    public void setShouldZoom(boolean aShouldZoom) {
      shouldZoom = aShouldZoom;
    }

    public boolean isZoomOnDoubleTap() {
      return zoomOnDoubleTap;
    }

    public void setZoomOnDoubleTap(boolean aShouldDoubleTap) {
      zoomOnDoubleTap = aShouldDoubleTap;
    }

    public boolean isEnableInertia() {
      return enableInertia;
    }

    public void setEnableInertia(boolean aEnableInertia) {
      enableInertia = aEnableInertia;
    }

    public boolean isCombineGestures() {
      return combineGestures;
    }

    public void setCombineGestures(boolean aCombineGestures) {
      combineGestures = aCombineGestures;
    }

    @Override
    protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
      // Clearing here keeps deltas from an earlier drag out of the next fling.
      recentTouchPoints.clear();
      //Remove current fling
      if (currentGesture.equals(Gesture.FLING)) {
        // Animations are registered by view transformation, so removing by that key stops a
        // running fling as soon as a finger touches down.
        ALcdAnimationManager.getInstance().removeAnimation(getView().getViewXYZWorldTransformation());
      }
      //Check for two-tap zoom
      if (zoomOnDoubleTap && aTouchPoints.size() == 1 && aTouchDown.getTapCount() > 1) {
        // A repeated tap with one finger zooms by a factor of 2 about the tap location; marking
        // ZOOM means lifting this finger will not start a fling.
        ALcdAnimation zoomAnimation = controllerModel.animatedZoom(2, new TLcdXYPoint(aTouchDown.getLocation().getX(), aTouchDown.
            getLocation().getY()), 0.2, false, getView());
        ALcdAnimationManager.getInstance().putAnimation(getView().getViewXYZWorldTransformation(), zoomAnimation);
        currentGesture = Gesture.ZOOM;
      }
      return super.touchPointAvailable(aTouchPoints, aTouchDown);
    }

    @Override
    protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {
      // The classification delay starts over after any finger lifts.
      moveCount = 0;
      TLcdXYPoint currentPoint = new TLcdXYPoint(aTouchUp.getLocation().getX(), aTouchUp.getLocation().getY());
      //Reset the gesture state when the last finger is lifted
      if (aTouchPoints.size() == 1) {
        gesture = null;
        initialLocations = null;
        rotationCenterCache = null;
      }
      if (enableInertia) {
        //Check if inertia animation should be initiated
        if (currentGesture.equals(Gesture.SINGLE_FINGER_PAN)) {
          //Delta multiplier to increase/decrease the speed
          double velocityMultiplier = 30;
          // At least four recent one-finger moves are needed, since the loop pairs each of the
          // last three with the one before it.
          if (recentTouchPoints.size() > 3) {
            float totalDistanceX = 0;
            float totalDistanceY = 0;
            int counter = 0;
            //Add deltas
            for (int i = recentTouchPoints.size() - 1; i >= recentTouchPoints.size() - 3; i--) {
              Point location = recentTouchPoints.get(i).getLocation();
              Point previousLocation = recentTouchPoints.get(i - 1).getLocation();
              totalDistanceX += previousLocation.getX() - location.getX();
              totalDistanceY += previousLocation.getY() - location.getY();
              counter++;
            }
            // Adds the step from the first entry of the base class's previous locations to the
            // lift point, so four deltas are averaged; with -2 each, avgDistanceX = -2 and
            // velocityX = 60.
            totalDistanceX += this.getPreviousLocations().get(0).getX() - currentPoint.getX();
            totalDistanceY += this.getPreviousLocations().get(0).getY() - currentPoint.getY();
            counter++;
            //Average deltas
            float avgDistanceX = totalDistanceX / counter;
            float avgDistanceY = totalDistanceY / counter;
            //Velocity from the averaged deltas
            float velocityX = (float) -(avgDistanceX * velocityMultiplier);
            float velocityY = (float) -(avgDistanceY * velocityMultiplier);
            // The fling starts at the lift point and replaces any animation on the transformation.
            ILcdAnimation flingAnimation = controllerModel.fling(velocityX, velocityY, currentPoint, getView());
            ALcdAnimationManager.getInstance().putAnimation(getView().getViewXYZWorldTransformation(), flingAnimation);
            // Marks FLING so the next touch-down cancels this animation.
            currentGesture = Gesture.FLING;
          }
        }
      }
      recentTouchPoints.clear();
      return super.touchPointWithdrawn(aTouchPoints, aTouchUp);
    }

    @Override
    protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
      // One-touch move
      if (aTrackedTouchPoints.size() == 1) {
        if (gesture == null) {
          moveCount = 0;
          this.recentTouchPoints.add(aTouchMoved);
          // Drops the oldest event to keep the window at five.
          if (this.recentTouchPoints.size() > 5) {
            this.recentTouchPoints.remove(0);
          }
          if (shouldPan) {
            // Stops a running fling or zoom animation so the pan is not fought by it.
            ALcdAnimationManager.getInstance().removeAnimation(this.getView().getViewXYZWorldTransformation());
            // Moves the view by the step between the finger's previous and current locations.
            controllerModel.pan(getPreviousLocations().get(0), getCurrentLocations().get(0), getView());
            currentGesture = Gesture.SINGLE_FINGER_PAN;
          }
        }
      }
      // Two-touch move
      else {
        updateTwoFingerGesture();
      }

      // The tracked list is returned unchanged rather than through the base class.
      return aTrackedTouchPoints;
    }

    /**
     * Runs for every move with more than one tracked point. It classifies the gesture, then
     * applies zoom and rotation as small steps or, for a combined gesture on a 2D view, sets the
     * camera in one step from the snapshot.
     */
    private void updateTwoFingerGesture() {
      List<ILcdPoint> currentLocations = getCurrentLocations();
      List<ILcdPoint> previousLocations = getPreviousLocations();
      moveCount+=1;
      //Should we check for pitch or rotate
      boolean doPitchRotation = false;

      // Snapshot: the view center is the centroid of all touching points, mapped to world
      // coordinates, while angle and distance use only the first two points.
      if (initialLocations == null) {
        initialLocations = currentLocations;
        initialTransformation = getView().getViewXYZWorldTransformation().clone();
        initialViewCenter = centroid(initialLocations);
        initialWorldCenter = new TLcdXYZPoint();
        getView().getViewXYZWorldTransformation().viewPoint2WorldSFCT(initialViewCenter, initialWorldCenter);
        initialAngle = angleBetween(initialLocations.get(0), initialLocations.get(1));
        initialDistance = TLcdCartesian.distance2D(initialLocations.get(0), initialLocations.get(1));
      }

      // Two-touch gestures
      if (currentLocations.size() == 2) {

        // Check which 2D gesture is applicable
        if (gesture == null) {
          // Combine gestures if requested, otherwise classify the gesture after the first move.
          if(combineGestures) {
            gesture = Gesture.COMBINE_GESTURES;
          } else if (moveCount > 1){
            // classifyGesture may return null when no threshold is crossed, which leaves gesture
            // null so the next move tries again.
            gesture = classifyGesture();
          }
        }

        // Allow 2D gestures
        if(gesture != null) {
          // Pitch takes over from zoom and rotate only for PITCH_ROTATE or combined gestures whose
          // fingers started less than PITCH_DISTANCE_LIMIT apart.
          doPitchRotation = shouldRotate && (gesture.equals(Gesture.PITCH_ROTATE) || gesture == Gesture.COMBINE_GESTURES) && initialDistance < PITCH_DISTANCE_LIMIT;

          // Get some values for transformations
          TLcdXYZPoint previous = midpoint(previousLocations.get(0), previousLocations.get(1));
          TLcdXYZPoint current = midpoint(currentLocations.get(0), currentLocations.get(1));
          double currentDistance = TLcdCartesian.distance2D(currentLocations.get(0), currentLocations.get(1));
          double currentAngle = angleBetween(currentLocations.get(0), currentLocations.get(1));
          boolean is2D = getView().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;

          // Check if we can use lookAt, with combined gestures and 2D
          if (gesture == Gesture.COMBINE_GESTURES && is2D) {
            // Do the combined gesture with lookAt for map
            TLspViewXYZWorldTransformation2D camera2D = (TLspViewXYZWorldTransformation2D)getView().getViewXYZWorldTransformation();
            TLspViewXYZWorldTransformation2D initialCamera2D = (TLspViewXYZWorldTransformation2D) initialTransformation;
            camera2D.lookAt(
                initialWorldCenter,
                new Point((int) current.getX(),(int) current.getY()),
                initialCamera2D.getScaleX() * (currentDistance/initialDistance),
                initialCamera2D.getScaleY() * (currentDistance/initialDistance),
                initialCamera2D.getRotation() - (currentAngle - initialAngle) // start = 0, current = 10 => step by -10
            );
            // Returning here skips pitching and leaves recentTouchPoints as they are.
            return;
          }

          // Check for zoom
          if (shouldZoom && !doPitchRotation && (gesture.equals(Gesture.ZOOM) || gesture == Gesture.COMBINE_GESTURES)) {
            // Zoom applies one step per event: fingers going from 100 px to 120 px apart give a
            // factor of 1.2, about the point halfway between the previous and current midpoints.
            ALcdAnimationManager.getInstance().removeAnimation(getView().getViewXYZWorldTransformation());
            // Get distances
            double distance1 = TLcdCartesian.distance2D(currentLocations.get(0), currentLocations.get(1));
            double distance2 = TLcdCartesian.distance2D(previousLocations.get(0), previousLocations.get(1));
            // Calculate difference in distance
            double factor = distance1 / distance2;
            // Issue zoom
            controllerModel.zoom(factor, midpoint(current, previous), getView());
            currentGesture = Gesture.ZOOM;
          }
          // Check for rotate
          if (shouldRotate && !doPitchRotation && (gesture.equals(Gesture.ROTATE) || gesture == Gesture.COMBINE_GESTURES)) {
            // Rotation also applies one step per event, by the previous angle minus the current
            // one, about the cached pivot.
            ALcdAnimationManager.getInstance().removeAnimation(getView().getViewXYZWorldTransformation());
            // Get angles
            double angle1 = angleBetween(currentLocations.get(0), currentLocations.get(1));
            double angle2 = angleBetween(previousLocations.get(0), previousLocations.get(1));
            //Get angle difference
            double delta = angle2 - angle1;
            ILcdPoint rotationCenter = rotationCenter(currentLocations.get(0), currentLocations.get(1), getView());
            // With no pivot the rotation step is skipped, but currentGesture still becomes ROTATE.
            if (rotationCenter != null) {
              controllerModel.rotate(rotationCenter, delta, 0, getView());
            }
            currentGesture = Gesture.ROTATE;
          }
        }
        // With more than two touches, we only pitch
      } else if ((currentLocations.size() > 2) && shouldRotate && (gesture == null || gesture == Gesture.PITCH_ROTATE)) {
        // With three or more points only pitching is possible, and the starting-distance limit is
        // not applied.
        doPitchRotation = true;
      }

      //Handle the pitch rotation if applicable and on a 3D map
      if (doPitchRotation && getView().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) getView().getViewXYZWorldTransformation();
        ALcdAnimationManager.getInstance().removeAnimation(w2v);
        ILcdPoint previousMiddle = centroid(previousLocations);
        ILcdPoint currentMiddle = centroid(currentLocations);
        // The centroid's vertical movement is scaled by 0.25: moving down 8 px gives a pitch step
        // of +2, applied about the camera's reference point.
        double distance = (currentMiddle.getY() - previousMiddle.getY()) * 0.25;
        if (w2v.getPitch() + distance < maxPitch && w2v.getPitch() + distance > minPitch) {
          controllerModel.rotate(w2v.getReferencePoint(), 0, distance, getView());
          currentGesture = Gesture.PITCH_ROTATE;
        }
      }
      // Clears one-finger history so a fling after going back to one finger cannot use stale
      // points.
      recentTouchPoints.clear();
    }

    /**
     * Compares the current pair of points with the snapshot rather than the previous event. The
     * checks run in a fixed order: rotate, then zoom, then sideways drift, then vertical drift,
     * and null when no threshold is crossed.
     */
    private Gesture classifyGesture() {
      List<ILcdPoint> currentLocations = getCurrentLocations();
      double distance1 = TLcdCartesian.distance2D(currentLocations.get(0), currentLocations.get(1));
      double distance2 = TLcdCartesian.distance2D(initialLocations.get(0), initialLocations.get(1));
      double zoomDifference = Math.abs(distance1 - distance2);
      double angle1 = angleBetween(currentLocations.get(0), currentLocations.get(1));
      double angle2 = angleBetween(initialLocations.get(0), initialLocations.get(1));
      //Get the max difference (no zoom or pan) from all directions
      double rotationAngle = Math.abs(angle2 - angle1);
      //And use the distance to compensate for the smaller angle brought on by bigger distances
      rotationAngle *= distance1 * 0.01;

      if (rotationAngle > ROTATE_THRESHOLD) {
        return Gesture.ROTATE;
      }
      if (zoomDifference > ZOOM_THRESHOLD) {
        return Gesture.ZOOM;
      }

      TLcdXYZPoint initial = midpoint(initialLocations.get(0), initialLocations.get(1));
      TLcdXYZPoint current = midpoint(currentLocations.get(0), currentLocations.get(1));
      double panDistanceX = Math.abs(initial.getX() - current.getX());
      double panDistanceY = Math.abs(initial.getY() - current.getY());

      if (panDistanceX > PAN_X_THRESHOLD) {
        return Gesture.NO_ACTION;
      }
      if (panDistanceY > PAN_Y_THRESHOLD) {
        return Gesture.PITCH_ROTATE;
      }

      // Null means no decision yet; gesture stays null and the next move classifies again.
      return null;
    }

    /**
     * Computes the pivot on the first call of a gesture and returns the cached value until
     * touch-up clears it.
     */
    private ILcdPoint rotationCenter(ILcdPoint aPoint1, ILcdPoint aPoint2, ILspView aView) {
      if (rotationCenterCache == null) {
        ILcdPoint middlePoint = midpoint(aPoint1, aPoint2);
        if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
          TLspViewXYZWorldTransformation2D transformation2D = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
          // When the midpoint, truncated to whole pixels, equals the view origin, the world origin
          // is used directly instead of transforming the point.
          if (transformation2D.getViewOrigin().x == (int) middlePoint.getX() && transformation2D.getViewOrigin().y == (int) middlePoint.getY()) {
            rotationCenterCache = transformation2D.getWorldOrigin();
          } else {
            TLcdXYZPoint worldPointSFCT = new TLcdXYZPoint();
            transformation2D.viewPoint2WorldSFCT(middlePoint, worldPointSFCT);
            rotationCenterCache = worldPointSFCT;
          }
        } else if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
          // On a 3D view the pivot is the terrain point under the finger midpoint.
          rotationCenterCache = aView.getServices().getTerrainSupport().getPointOnTerrain(middlePoint, new TLspContext(null, aView));
        } else {
          // Transformations other than 2D or 3D are rejected.
          throw new IllegalStateException("Unsupported viewXYZWorldTransformation: " + aView.getViewXYZWorldTransformation());
        }
      }
      return rotationCenterCache;
    }

    /**
     * Returns the middle point in view space of the two given points.
     *
     * @param aP1 First point
     * @param aP2 Second point
     * @return The middle point between both points
     */
    private TLcdXYZPoint midpoint(ILcdPoint aP1, ILcdPoint aP2) {
      // Also averages Z, which is 0 for flat touch locations.
      return new TLcdXYZPoint((aP1.getX() + aP2.getX()) * 0.5, (aP1.getY() + aP2.getY()) * 0.5, (aP1.getZ() + aP2.getZ()) * .5);
    }

    /**
     * Returns the centroid point in view space of the given points.
     *
     * @return The middle point of all points
     */
    private TLcdXYZPoint centroid(List<ILcdPoint> aPointList) {
      double middleX = 0;
      double middleY = 0;
      double middleZ = 0;
      for (ILcdPoint point : aPointList) {
        middleX += point.getX();
        middleY += point.getY();
        middleZ += point.getZ();
      }
      // Divides by the list size, so it is called only with two or more points.
      return new TLcdXYZPoint(middleX / aPointList.size(), middleY / aPointList.size(), middleZ / aPointList.size());
    }

    /**
     * Returns the angle in degrees between the two given points.
     *
     * @param aP1 First point
     * @param aP2 Second point
     * @return The angle in degrees of the line between both points
     */
    public static double angleBetween(ILcdPoint aP1, ILcdPoint aP2) {
      // Direction from aP2 to aP1 in view coordinates, from -180 to 180 degrees: (10,0) from (0,0)
      // gives 0 and (0,10) from (0,0) gives 90.
      double x = aP1.getX() - aP2.getX();
      double y = aP1.getY() - aP2.getY();
      double angle = (Math.atan2(y, x));
      if (new Double(angle).isNaN()) {
        angle = 0;
      }
      return Math.toDegrees(angle);
    }

    @Override
    protected TLspPaintProgress paintImpl(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
      // Routed through the outer controller so its paintImpl, or a subclass override, decides; by
      // default it returns to paintSuper.
      return this.controller.paintImpl(aGLDrawable, aView, aPaintPhase);
    }

    /**
     * Runs the base paint, skipping the routing in this class's own paintImpl.
     */
    TLspPaintProgress paintSuper(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
      return super.paintImpl(aGLDrawable, aView, aPaintPhase);
    }

    @Override
    protected void startInteractionImpl(ILspView aView) {
      // Uses the same routing as painting: the outer hook runs and by default calls
      // startInteractionSuper.
      this.controller.startInteractionImpl(aView);
    }

    void startInteractionSuper(ILspView aView) {
      super.startInteractionImpl(aView);
    }

    @Override
    protected void terminateInteractionImpl(ILspView aView) {
      // Uses the same routing for termination, ending in terminateInteractionSuper.
      this.controller.terminateInteractionImpl(aView);
    }

    void terminateInteractionSuper(ILspView aView) {
      super.terminateInteractionImpl(aView);
    }
  }
}
