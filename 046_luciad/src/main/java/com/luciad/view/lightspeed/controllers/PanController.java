package com.luciad.view.lightspeed.controllers;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.gui.CursorFactory;
import com.luciad.gui.IconResources;
import com.luciad.gui.ImageResources;
import com.luciad.internal.lightspeed.view.interaction.pan.BasicPanner;
import com.luciad.internal.lightspeed.view.interaction.pan.Panner;
import com.luciad.internal.view.input.events.wrappers.AwtMouseEventWrapper;
import com.luciad.internal.view.input.events.wrappers.EventWrapper;
import com.luciad.internal.view.input.events.wrappers.FxMouseEventWrapper;
import com.luciad.internal.view.input.events.wrappers.MouseEventWrapper;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.ILspView;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>A controller to pan (move) the view around by dragging with the mouse or a single touch.</p>
 */
public class PanController extends ControllerBase {

  private static final com.luciad.util.logging.Log LOG =
      com.luciad.util.logging.LoggerFactory.getLogger(PanController.class);

  /**
   * The cursor the controller shows while dragging to pan the view.
   */
  private Cursor draggingCursor;

  /**
   * Maximum gap in milliseconds between the last drag sample and the release for a fling to start.
   */
  private static final int VELOCITY_WINDOW_MS = 25;

  TLcdXYZPoint currentPoint = new TLcdXYZPoint();

  // Most recent drag positions and their times
  final List<ILcdPoint> samplePoints = new ArrayList<ILcdPoint>();
  /**
   * Kept parallel to samplePoints: the same index refers to the same sample, and both hold at most
   * 5 entries.
   */
  final List<Long> sampleTimes = new ArrayList<Long>();

  /**
   * Manages the animations running on the view
   */
  private final com.luciad.view.animation.AnimationManager controllerMap;

  /**
   * Panner interface specifying how panning is realized
   */
  private final Panner pannerFactory;

  /**
   * Release events, per button, to pass on to the next controller once dragging starts
   */
  private final HashMap<Integer, MouseEvent> pendingMouseEvents = new HashMap<>();

  private boolean dragging = false;
  private boolean flingEnabled = true;
  private boolean multiTouch = false;
  com.luciad.gui.PaintStyle feedbackStyle = FeedbackOverlay.DEFAULT_STYLE;

  /**
   * Creates a new pan controller.
   */
  public PanController() {
    this(new BasicPanner(false), com.luciad.view.animation.AnimationManager.getInstance());
  }

  PanController(Panner aPanner, com.luciad.view.animation.AnimationManager aControllerMap) {
    controllerMap = aControllerMap;
    pannerFactory = aPanner;
    setName(getClass().getName());
    setShortDescription("<html>Pan Controller (<b>left click + drag</b>/<b>single touch + drag</b> to pan the view)</html>");
    setIcon(IconResources.getIcon("hand"));

    // Falls back to the standard hand cursor when the image resource is unavailable, so a dragging
    // cursor always exists.
    Image handPanImage = ImageResources.getImage((short) 130);
    if (handPanImage != null) {
      draggingCursor = CursorFactory.createCursor(handPanImage, CursorFactory.DEFAULT_HOTSPOT, "pan_drag");
    } else {
      draggingCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      LOG.error("Could not create dragging pan cursor. Check if images are in the classpath.");
    }
  }

  public boolean getFlingEnabled() {
    return flingEnabled;
  }

  public void setFlingEnabled(boolean aEnabled) {
    flingEnabled = aEnabled;
  }

  public boolean getMultiTouch() {
    return multiTouch;
  }

  public void setMultiTouch(boolean aEnabled) {
    multiTouch = aEnabled;
  }

  /**
   * Sets the style to be used for the feedback shown while panning the view.
   *
   * @param aFeedbackStyle The {@link com.luciad.gui.PaintStyle style} to be
   *                       used for the pan feedback.
   */
  public void setFeedbackStyle(com.luciad.gui.PaintStyle aFeedbackStyle) {
    feedbackStyle = aFeedbackStyle;
  }

  /**
   * Returns the cursor that is shown while panning the view.
   *
   * @return The cursor that is shown while panning the view.
   */
  public Cursor getDraggingCursor() {
    return draggingCursor;
  }

  /**
   * Sets the cursor that is shown while panning the view.
   *
   * @param aCursor The cursor that is shown while panning the view.
   */
  public void setDraggingCursor(Cursor aCursor) {
    draggingCursor = aCursor;
  }

  /**
   * Returns the {@link com.luciad.gui.PaintStyle style} used for the
   * feedback shown while panning the view.
   *
   * @return The {@link com.luciad.gui.PaintStyle style} used for the
   * pan feedback.
   */
  public com.luciad.gui.PaintStyle getFeedbackStyle() {
    return feedbackStyle;
  }

  Panner getPanner() {
    return pannerFactory;
  }

  @Override
  public void startInteraction(ILspView aView) {
    super.startInteraction(aView);
    getPanner().startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    getPanner().terminateInteraction(aView);
    // Only a pan animation is removed; any other animation on the view, such as a fling, keeps
    // running.
    if (controllerMap.getAnimation(aView.getViewXYZWorldTransformation()) instanceof PanAnimation) {
      controllerMap.removeAnimation(aView.getViewXYZWorldTransformation());
    }
    super.terminateInteraction(aView);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // Non-input events, such as component events, may arrive without a view and are let through
    // instead of failing.
    boolean rightAwtEvent = !(aEvent instanceof InputEvent);
    if ((getView() == null) && !rightAwtEvent) {
      throw new IllegalStateException(
          "This controller is currently not interacting with a view, and can't handle events. To prevent this happening make sure you always set a controller on the view on the Java Event Dispatch Thread.");
    }

    AWTEvent toNext = aEvent;

    // The event is accepted if the filter is null or accepts the event.
    final boolean eventAccepted = (
        (getAWTFilter() == null || getAWTFilter().accept(aEvent)));
    if (eventAccepted) {
      toNext = handleAWTEventImpl(aEvent);
    }

    // In multi-touch mode the next controller receives the synthesized releases once a drag
    // starts, and otherwise sees no further mouse events while dragging.
    if (multiTouch && getNextController() != null && aEvent instanceof MouseEvent mouseEvent) {
      if (dragging) {
        if (!pendingMouseEvents.isEmpty()) {
          pendingMouseEvents.values().forEach(getNextController()::handleAWTEvent);
          pendingMouseEvents.clear();
        } else {
          // With nothing pending, the drag event is consumed so the next controller does not act
          // on it as well.
          toNext = null;
        }
      } else if (!eventAccepted && mouseEvent.getButton() != MouseEvent.NOBUTTON) {
        // Remember a release event for this button, to pass on once dragging starts.
        MouseEvent pressed = new MouseEvent((Component) aEvent.getSource(),
                                            MouseEvent.MOUSE_RELEASED,
                                            mouseEvent.getWhen() + 1,
                                            mouseEvent.getModifiersEx(),
                                            mouseEvent.getX(),
                                            mouseEvent.getY(),
                                            0,
                                            false,
                                            mouseEvent.getButton()
        );
        pendingMouseEvents.put(mouseEvent.getButton(), pressed);
      }
    }

    // The view check repeats because handling the event may have ended the interaction.
    if ((toNext != null) && (getNextController() != null) && getView() != null) {
      getNextController().handleAWTEvent(toNext);
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    if ((aEvent instanceof MouseEvent) &&
        dispatchEvent(new AwtMouseEventWrapper((MouseEvent) aEvent))) {
      return null;
    }
    return aEvent;
  }

  @Override
  public javafx.event.Event handleFXEventImpl(javafx.event.Event aEvent) {
    if ((aEvent instanceof javafx.scene.input.MouseEvent) &&
        dispatchEvent(new FxMouseEventWrapper((javafx.scene.input.MouseEvent) aEvent))) {
      return null;
    }
    return aEvent;
  }

  private boolean dispatchEvent(MouseEventWrapper aEvent) {
    switch (aEvent.getID()) {
    case MouseEvent.MOUSE_PRESSED:
      // A press while already dragging, for example from a second button, first ends the old drag
      // so the panner sees a balanced begin and end.
      if (dragging) {
        endDrag(aEvent);
        dragging = false;
      }
      dragging = true;
      beginDrag(aEvent);
      return true;
    case MouseEvent.MOUSE_RELEASED:
      dragging = false;
      endDrag(aEvent);
      return true;
    case MouseEvent.MOUSE_DRAGGED:
      // Drags without a preceding press on this controller are consumed but ignored.
      if (dragging) {
        continueDrag(aEvent);
      }
      return true;
    default:
      return false;
    }
  }

  private void beginDrag(MouseEventWrapper aEvent) {
    // set the current point, add it to sample points and start new pan animation
    currentPoint.move2D(
        AwtEventCoords.getEventWorldX(aEvent),
        AwtEventCoords.getEventWorldY(aEvent));
    getPanner().beginPan(currentPoint, getView());

    samplePoints.clear();
    sampleTimes.clear();
    recordSample(aEvent);

    // Replaces any running animation, such as a fling, so a new press stops the fling at once.
    controllerMap.putAnimation(getView().getRenderParams(),
                               new PanAnimation(this, getView()));
  }

  private void recordSample(MouseEventWrapper aEvent) {
    samplePoints.add(new TLcdXYPoint(
        AwtEventCoords.getEventWorldX(aEvent),
        AwtEventCoords.getEventWorldY(aEvent)));
    sampleTimes.add(aEvent.getTime());
    // Only save the last few samples
    if (samplePoints.size() > 5) {
      samplePoints.remove(0);
      sampleTimes.remove(0);
    }
  }

  /**
   * Update the current pan with a new mouse position.
   */
  private void continueDrag(MouseEventWrapper aEvent) {
    EventWrapper.dispatch(aEvent,
                          e -> setCursor(draggingCursor),
                          e -> setFXCursor(javafx.scene.Cursor.CLOSED_HAND)
    );
    recordSample(aEvent);
    // endDrag from a second press or a removed animation can leave no pan animation running, so
    // one is restarted here.
    if (!(controllerMap.getAnimation(
        getView().getRenderParams()) instanceof PanAnimation)) {
      // Start a new pan animation if none is running
      controllerMap.putAnimation(getView().getRenderParams(),
                                 new PanAnimation(this, getView()));
    }
  }

  /**
   * Ends the current pan at the given mouse position, and starts a fling if the release
   * follows the last drag closely enough.
   */
  private void endDrag(MouseEventWrapper aEvent) {
    EventWrapper.dispatch(aEvent,
                          e -> setCursor(null),
                          e -> setFXCursor(null)
    );
    controllerMap.removeAnimation(getView().getRenderParams());
    // Coordinates are truncated to whole world units before ending the pan and seeding the fling.
    int x = (int) AwtEventCoords.getEventWorldX(aEvent);
    int y = (int) AwtEventCoords.getEventWorldY(aEvent);

    currentPoint.move2D(x, y);
    getPanner().endPan(currentPoint, getView());

    // Fling only when the release closely follows the last drag sample
    final boolean isEndDragTime = flingEnabled &&
                                  samplePoints.size() > 3 &&
                                  aEvent.getTime() - last(sampleTimes) < VELOCITY_WINDOW_MS;
    if (isEndDragTime) {
      // Average the deltas between the last samples
      float sumDX = 0;
      float sumDY = 0;
      int samples = 0;
      // Sums the three deltas between the last four samples, each measured from the older point to
      // the newer one.
      for (int i = samplePoints.size() - 1; i >= samplePoints.size() - 3; i--) {
        ILcdPoint pt = samplePoints.get(i);
        ILcdPoint prevPt = samplePoints.get(i - 1).cloneAs2DEditablePoint();

        sumDX += prevPt.getX() - pt.getX();
        sumDY += prevPt.getY() - pt.getY();
        samples++;
      }

      float averageDX = sumDX / samples;
      float averageDY = sumDY / samples;

      // Scale the average delta into the fling velocity
      final double weighDelta = 35;
      // Negated because the deltas run from newer to older; e.g. an average delta of -2 gives a
      // velocity of +70.
      averageDX = (float) -(averageDX * weighDelta);
      averageDY = (float) -(averageDY * weighDelta);

      com.luciad.view.animation.Animation fAnim = pannerFactory.createFlingAnimation(averageDX,
                                                                                      averageDY,
                                                                                      new TLcdXYPoint(x, y),
                                                                                      getView()
      );
      controllerMap.putAnimation(
          getView().getRenderParams(), fAnim);
    }
  }

  /**
   * Runs a linear regression of one coordinate dimension against the time.
   *
   * @param times        The times against which we run the regression.
   * @param points       The points containing the coordinates on which we run the regression.
   * @param firstSampleIndex the index in the list at which it should start computing. This can be
   *                     used to not include old samples.
   * @param dimension    Indicates whether x or y should be used in the regression.
   * @param time         The time at which to evaluate the regression.
   * @return The evaluated linear regression.
   */
  static double regressAt(List<Long> times,
                          List<ILcdPoint> points,
                          int firstSampleIndex,
                          CoordinateAxis dimension,
                          double time) {
    // Regress assuming that coordinate = slope * t + intercept

    // The regression can't be run if all sample times are equal.
    double sumX = 0.0, sumY = 0.0;
    int samples = times.size();
    for (int i = firstSampleIndex; i < samples; i++) {
      sumX += times.get(i);
      sumY += projectCoordinate(points.get(i), dimension);
    }

    // The divisor uses points.size() while the loop runs over times.size(); the two must match for
    // a correct mean.
    double averageX = sumX / (points.size() - firstSampleIndex);
    double averageY = sumY / (points.size() - firstSampleIndex);
    double sumSquareDifferences = 0, sumSquareX = 0;
    for (int i = firstSampleIndex; i < samples; i++) {
      double x = times.get(i), y = projectCoordinate(points.get(i), dimension);

      sumSquareX += (x - averageX) * (x - averageX);
      sumSquareDifferences += (x - averageX) * (y - averageY);
    }
    //sample times are too close (division by zero)
    if (Math.abs(sumSquareX) < 1.0E-12) {
      // With all times equal the slope is undefined, so the latest position is returned instead.
      return projectCoordinate(last(points), dimension);
    }

    double slope = sumSquareDifferences / sumSquareX;
    double intercept = averageY - slope * averageX;

    // Example: samples (0 ms, 0) and (10 ms, 20) give slope 2 and intercept 0, so time 5 yields
    // 10.
    return slope * time + intercept;
  }

  /**
   * Returns the last element in the list.
   *
   * @param list a non-null and non-empty list
   * @return the last element in the list
   */
  static <T> T last(List<T> list) {
    return list.get(list.size() - 1);
  }

  private static double projectCoordinate(ILcdPoint point,
                                          CoordinateAxis dimension) {
    return dimension == CoordinateAxis.X_ORD_VS_TIME
           ? point.getX()
           : point.getY();
  }
}
