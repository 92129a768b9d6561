package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.internal.lightspeed.view.controller.navigation.CompositeNavigationController;
import com.luciad.internal.lightspeed.view.controller.navigation.PanControllerModel;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.internal.view.lightspeed.controller.javafx.AbstractMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * This controller can be used to pan the view.
 * <br>Releasing a fast drag starts a fling animation.
 */
public class TLspPanController extends ALspNavigationController {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspPanController.class);

  private TLcdXYZPoint panPoint = new TLcdXYZPoint();
  private Cursor dragCursor;

  private final ALcdAnimationManager animationManager;
  private final PanControllerModel controllerModel;

  private final List<ILcdPoint> recentPoints = new ArrayList<ILcdPoint>();
  private final List<Long> recentTimes = new ArrayList<Long>();

  private boolean dragging = false;
  private boolean flingEnabled = true;

  private ILcdAnchoredIcon panIcon = ZoomIconViewListener.navigateIcon;

  /**
   * Constructor of the pan controller.
   */
  public TLspPanController() {
    this(new CompositeNavigationController(false), ALcdAnimationManager.getInstance());
  }

  /**
   * The model and animation manager are injected here; the public constructor uses the shared
   * manager.
   */
  TLspPanController(PanControllerModel aControllerModel, ALcdAnimationManager aAnimationManager) {
    animationManager = aAnimationManager;
    controllerModel = aControllerModel;
    this.setName(this.getClass().getName());
    this.setShortDescription("<html>Pan Controller (<b>left click + drag</b>/<b>single touch + drag</b> to pan the view)</html>");
    this.setIcon(TLcdIconFactory.create("hand"));
    Image grab_image = TLcdGUIIcon.getImage((short) 130);
    if (grab_image != null) {
      // Falls back to the predefined hand cursor and logs an error when the image is unavailable.
      dragCursor = TLcdJava2Util.createCursor(grab_image, TLcdJava2Util.CENTER_FOCUS_POINT, "pan_drag");
    } else {
      dragCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      sLogger.error("Could not create dragging pan cursor. Check if images are in the classpath.");
    }
  }

  PanControllerModel getControllerModel() {
    return controllerModel;
  }

  @Override
  public void startInteraction(ILspView aView) {
    super.startInteraction(aView);
    this.getControllerModel().startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    getControllerModel().terminateInteraction(aView);
    // Only a pending PanAnimation is dropped; any other animation, such as a fling, keeps running.
    if (animationManager.getAnimation(aView.getViewXYZWorldTransformation()) instanceof PanAnimation) {
      animationManager.removeAnimation(aView.getViewXYZWorldTransformation());
    }
    super.terminateInteraction(aView);
  }

  /**
   * Handles all AWT/Swing events that are send to this controller.
   *
   * @param aEvent The AWT/Swing event
   * @return {@code null} if the event was consumed, the event otherwise
   */
  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent && handleMouseEvent(new AwtMouseEvent((MouseEvent) aEvent))) {
      return null;
    }

    return aEvent;
  }

  /**
   * Handles all JavaFX events that are send to this controller.
   *
   * @param aEvent The JavaFX event
   * @return {@code null} if the event was consumed, the event otherwise
   */
  @Override
  public javafx.event.Event handleFXEventImpl(javafx.event.Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent && handleMouseEvent(new FxMouseEvent((javafx.scene.input.MouseEvent) aEvent))) {
      return null;
    }
    return aEvent;
  }

  private boolean handleMouseEvent(AbstractMouseEvent aEvent) {
    switch (aEvent.getID()) {
      case java.awt.event.MouseEvent.MOUSE_PRESSED:
        // A press that arrives while already dragging first closes the previous pan, so each
        // beginPan is matched by one endPan.
        if (dragging) {
          onMouseReleased(aEvent);
          dragging = false;
        }
        dragging = true;
        onMousePressed(aEvent);
        return true;
      case java.awt.event.MouseEvent.MOUSE_RELEASED:
        dragging = false;
        onMouseReleased(aEvent);
        return true;
      // Drags without a preceding press are still consumed, but they do not pan.
      case java.awt.event.MouseEvent.MOUSE_DRAGGED:
        if (dragging) {
          onMouseDragged(aEvent);
        }
        return true;
    }

    return false;
  }

  private void onMousePressed(AbstractMouseEvent aMouseEvent) {
    this.panPoint.move2D(TLinHandleSupport.getX(aMouseEvent), TLinHandleSupport.getY(aMouseEvent));
    this.getControllerModel().beginPan(panPoint, this.getView());

    recentPoints.clear();
    recentTimes.clear();

    //Initialize the last point and last time as these are now known
    recordPoint(aMouseEvent);
    // The view follows the pointer through this animation's frames, not directly from drag events;
    // drag events only record samples.
    animationManager.putAnimation(getView().getViewXYZWorldTransformation(), new PanAnimation(this.getView()));
  }

  private void recordPoint(AbstractMouseEvent aMouseEvent) {
    recentPoints.add(new TLcdXYPoint(TLinHandleSupport.getX(aMouseEvent), TLinHandleSupport.getY(aMouseEvent)));
    recentTimes.add(aMouseEvent.getWhen());
    // Keeps only the five newest samples. Points and times are trimmed together so their indices
    // stay aligned.
    if (recentPoints.size() > 5) {
      recentPoints.remove(0);
      recentTimes.remove(0);
    }
  }

  private void onMouseDragged(AbstractMouseEvent aMouseEvent) {
    this.setCursor(dragCursor);

    recordPoint(aMouseEvent);

    ILcdAnimation animation = animationManager.getAnimation(getView().getViewXYZWorldTransformation());
    //Restore the pan animation if it is no longer present
    if (animation == null || !(animation instanceof PanAnimation)) {
      animationManager.putAnimation(getView().getViewXYZWorldTransformation(), new PanAnimation(this.getView()));
    }
  }

  private void onMouseReleased(AbstractMouseEvent aMouseEvent) {
    this.setCursor(null);
    // Stops per-frame panning before endPan; a fling animation may then take its place.
    animationManager.removeAnimation(getView().getViewXYZWorldTransformation());

    int x = (int) TLinHandleSupport.getX(aMouseEvent);
    int y = (int) TLinHandleSupport.getY(aMouseEvent);

    panPoint.move2D(x, y);
    this.getControllerModel().endPan(panPoint, getView());

    // If the last mouse event was within 25 milliseconds of the mouse release
    // and there are more than 3 panning events in the queue, then fling is started
    if (flingEnabled && recentPoints.size() > 3 && aMouseEvent.getWhen() - lastElement(recentTimes) < 25) {

      float totalDistanceX = 0.0f;
      float totalDistanceY = 0.0f;
      int counter = 0;

      // Averages the last three step deltas. If the pointer moved +4 px in x at each step,
      // avgDistanceX is -4 and velocityX is 140.
      for (int i = recentPoints.size() - 1; i >= recentPoints.size() - 3; --i) {
        ILcdPoint location = recentPoints.get(i);
        ILcdPoint previousLocation = recentPoints.get(i - 1).cloneAs2DEditablePoint();
        totalDistanceX += previousLocation.getX() - location.getX();
        totalDistanceY += previousLocation.getY() - location.getY();
        counter++;
      }

      float avgDistanceX = totalDistanceX / counter;
      float avgDistanceY = totalDistanceY / counter;

      double velocityMultiplier = 35; //this value sets how much fling is provided
      float velocityX = (float) -(avgDistanceX * velocityMultiplier);
      float velocityY = (float) -(avgDistanceY * velocityMultiplier);

      ILcdAnimation flingAnimation = controllerModel.fling(velocityX, velocityY, new TLcdXYPoint(x, y), getView());
      animationManager.putAnimation(getView().getViewXYZWorldTransformation(), flingAnimation);
    }
  }

  /**
   * Animation that keeps the view pinned to the dragged pointer while panning.
   */
  /**
   * Returns the icon shown at the point that is being panned.
   *
   * @return the pan spot icon, or null if none is shown
   */
  public ILcdAnchoredIcon getPanSpotIcon() {
    return panIcon;
  }

  /**
   * Sets the icon shown at the point that is being panned; null shows no icon.
   *
   * @param aPanSpotIcon the pan spot icon
   */
  public void setPanSpotIcon(ILcdAnchoredIcon aPanSpotIcon) {
    panIcon = aPanSpotIcon;
  }

  class PanAnimation extends ALcdAnimation {
    private double smoothedLag = 10d;//10 ms
    private ZoomIconViewListener panAnchor;

    PanAnimation(ILcdView aView) {
      // The very long duration keeps the animation running until it is removed on release or when
      // interaction terminates.
      super(1e6, new ILcdView[]{aView});
    }

    @Override
    protected void setTimeImpl(double aTime) {
      // Wall-clock milliseconds are used so they can be compared with the recorded event times.
      updatePanPosition(System.currentTimeMillis());
      updateInteractionPoint();
    }

    @Override
    public void stop() {
      super.stop();
      if (panAnchor != null) {
        getView().removeViewListener(panAnchor);
      }
    }

    private void updateInteractionPoint() {
      // The anchor icon is created at most once per animation, only in 3D and only when an
      // interaction point is found; stop removes it.
      if (panAnchor == null && panIcon != null) {
        InteractionPointCalculator interactionPointCalculator = getControllerModel().getPanInteractionPointCalculator(getView());
        if (is3D() && interactionPointCalculator != null) {
          ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
          ILcd3DEditablePoint worldTangentX = new TLcdXYZPoint();
          ILcd3DEditablePoint worldTangentY = new TLcdXYZPoint();
          if (interactionPointCalculator.calculateFromLastInteractionPoint(null, worldPoint, null, worldTangentX, worldTangentY)) {
            panAnchor = new ZoomIconViewListener(panIcon);
            panAnchor.setWorldIconLocation(worldPoint, worldTangentX, worldTangentY);
            getView().addViewListener(panAnchor);
          }
        }
      }
    }

    private boolean is3D() {
      return getView().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    }

    /** Moves the view so that the map stays pinned to the dragged pointer */
    void updatePanPosition(long aNow) {
      ILspView view = TLspPanController.this.getView();
      if (view == null) {
        return;
      }

      //Find the latest index i which is delayed at least 100ms from now
      int i = recentPoints.size() - 1;
      // Walks back past samples younger than 100 ms. It stops at index 0, so i never goes
      // negative.
      while (i > 0 && aNow - recentTimes.get(i) < 100) {
        i--;
      }
      //Use at most the last three points
      i = Math.max(i, recentPoints.size() - 3);

      int n = recentPoints.size() - i;

      //Fit a least squares line through the points from index i onward and evaluate it at the evaluation time
      if (n >= 2) {
        long currentLag = aNow - lastElement(recentTimes);

        //Compute a smoothed lag, using exponential average with a =0.8
        smoothedLag = 0.8 * smoothedLag + 0.2 * currentLag;

        //Evaluate at a time shifted back by the smoothed lag
        long timeToEvaluate = (long) (aNow - smoothedLag);

        //Evaluate 10 ms further in the past
        timeToEvaluate -= 10;

        // Clamping to the sampled time range makes the fitted line interpolate instead of
        // extrapolate.
        timeToEvaluate = TLinMath.clamp(timeToEvaluate, recentTimes.get(i), lastElement(recentTimes));
        double x = regressAt(recentTimes, recentPoints, i, Ordinate.X_ORD_VS_TIME, timeToEvaluate);
        double y = regressAt(recentTimes, recentPoints, i, Ordinate.Y_ORD_VS_TIME, timeToEvaluate);
        panPoint.move2D(x, y);
      } else {//If only one point is given, subsequent animation frames will reuse the last known position
        // With one sample, the view is pinned to the last known position.
        ILcdPoint last = lastElement(recentPoints);
        panPoint.move2D(last.getX(), last.getY());
      }

      TLspPanController.this.getControllerModel().continuePan(panPoint, view);
    }
  }

  /**
   * The list must not be empty; recentPoints always holds at least the press sample while panning.
   */
  private static <T> T lastElement(List<T> aList) {
    return aList.get(aList.size() - 1);
  }

  static enum Ordinate {
    X_ORD_VS_TIME,
    Y_ORD_VS_TIME;
  }

  private static double getOrdinate(ILcdPoint aPoint, Ordinate aOrdinate) {
    return aOrdinate == Ordinate.X_ORD_VS_TIME ? aPoint.getX() : aPoint.getY();
  }

  /**
   * Linear regression of the X (or Y) ordinate of the given List of ILcdPoint, with corresponding List of time
   * returns the predicted value of the ordinate at "aXValue"
   *
   * @param aXValues List<Long>
   * @param aYValues List<ILcdPoint>
   * @param aStartIndex starting index
   * @param aOrdinate the kind of ordinate to aggregate
   * @param aXValue the abscissa to evaluate
   * @return the predicted ordinate at aXValue
   */
  static double regressAt(List<Long> aXValues, List<ILcdPoint> aYValues, int aStartIndex,
                          Ordinate aOrdinate, double aXValue) {
    double sumx = 0.0;
    double sumy = 0.0;
    int n = aXValues.size();

    // first pass: read in data, compute xbar and ybar
    for (int i = aStartIndex; i < n; i++) {
      sumx += aXValues.get(i);
      sumy += getOrdinate(aYValues.get(i), aOrdinate);
    }

    // Both lists must have the same size, and aStartIndex must be below it; otherwise count is
    // zero and the means are NaN.
    int count = aYValues.size() - aStartIndex;
    double xbar = sumx / count;
    double ybar = sumy / count;

    // second pass: compute summary statistics
    double xxbar = 0.0;
    double xybar = 0.0;
    for (int i = aStartIndex; i < n; i++) {
      double x = aXValues.get(i);
      double y = getOrdinate(aYValues.get(i), aOrdinate);
      xxbar += (x - xbar) * (x - xbar);
      xybar += (x - xbar) * (y - ybar);
    }

    //Degenerate case: all times are (nearly) equal, so return the last known ordinate
    if (Math.abs(xxbar) < 1e-12) {
      return getOrdinate(lastElement(aYValues), aOrdinate);
    }

    //Trivial linear regression
    //y = beta1 * x + beta0

    double beta1 = xybar / xxbar;
    double beta0 = ybar - beta1 * xbar;

    // Example: times 0, 10, 20 with x 0, 5, 10 give beta1 = 0.5 and beta0 = 0, so evaluating at 15
    // returns 7.5.
    return beta1 * aXValue + beta0;
  }

}
