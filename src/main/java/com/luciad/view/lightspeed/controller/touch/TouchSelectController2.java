package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.util.TLinAWTEventUtil;
import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHoldHandler;
import com.luciad.internal.lightspeed.view.controller.touch.events.TouchAndHoldEvent;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.selection.ALspSelectInput;
import com.luciad.view.lightspeed.controller.selection.TLspSelectChoice;
import com.luciad.view.lightspeed.controller.selection.TLspSelectControllerModel;
import com.luciad.view.lightspeed.controller.selection.TLspSelectMode;
import com.luciad.view.lightspeed.controller.selection.TLspSelectPointInput;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class TouchSelectController2 extends ALspTouchController {

  /**
   * Its edit controller's tracked points decide whether this controller may claim a new touch.
   */
  private TLspTouchSelectEditController selectEditController;
  private TLspSelectControllerModel controllerModel;

  // The touch event currently being handled.
  private TLcdTouchEvent currentTouchEvent;

  /**
   * Created with a move threshold of 0 (any move the touch support reports ends the hold) and a
   * listener that forwards touch-and-hold to the next controller.
   */
  private TouchAndHoldHandler touchAndHoldHelper = new TouchAndHoldHelper();

  /**
   * Whether the touch being tracked still selects when it is released; switched off when a
   * touch-and-hold of it is handed to the next controller, and on again when a new touch starts.
   */
  private boolean gestureActive = true;

  TouchSelectController2(TLspTouchSelectEditController aSelectEditController) {
    this(aSelectEditController, new TLspSelectControllerModel());
  }

  TouchSelectController2(TLspTouchSelectEditController aSelectEditController, TLspSelectControllerModel aModel) {
    selectEditController = aSelectEditController;
    controllerModel = aModel;
    setName("Select Controller");
    setShortDescription("<html>Select Controller (<b>touch</b> to select an object in the view)</html>");
    setIcon(TLcdIconFactory.create("arrow"));
  }

  @Override
  public void startInteraction(ILspView aView) {
    super.startInteraction(aView);
    touchAndHoldHelper.setView(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    super.terminateInteraction(aView);
    touchAndHoldHelper.setView(null);
  }

  /**
   * The controller model contains all the selection state.
   *
   * @return The {@link TLspSelectControllerModel}.
   */
  public TLspSelectControllerModel getSelectControllerModel() {
    return controllerModel;
  }

  /**
   * Sets {@link TLspSelectControllerModel}.
   *
   * @param aModel The {@link TLspSelectControllerModel}.
   * @throws IllegalArgumentException If {@code aModel} is {@code null}.
   */
  public void setSelectControllerModel(TLspSelectControllerModel aModel) {
    if (aModel == null) {
      // Null is rejected because touchPointWithdrawn calls select on this model without a check.
      throw new IllegalArgumentException("Controller model cannot be null!");
    }
    controllerModel = aModel;
  }

  /**
   * Returns the length of time a touch point must be stationary to be recognized as touch-and-hold.
   *
   * @return the length of time.
   */
  public int getTouchAndHoldTime() {
    return touchAndHoldHelper.getTouchAndHoldTime();
  }

  /**
   * Sets the time after which a touch point must be stationary to be recognized as touch-and-hold.
   *
   * @param aTouchAndHoldTime Length of time.
   */
  public void setTouchAndHoldTime(int aTouchAndHoldTime) {
    touchAndHoldHelper.setTouchAndHoldTime(aTouchAndHoldTime);
  }

  /**
   * Returns the icon to be used as indication of touch-and-hold.
   *
   * @return the icon used as indication of touch-and-hold.
   */
  public ILcdIcon getTouchAndHoldIcon() {
    return touchAndHoldHelper.getTouchAndHoldIcon();
  }

  /**
   * Sets the icon to be used as indication of touch and hold.
   *
   * @param aTouchAndHoldIcon An icon that shows something has been touched and hold.
   */
  public void setTouchAndHoldIcon(ILcdIcon aTouchAndHoldIcon) {
    touchAndHoldHelper.setTouchAndHoldIcon(aTouchAndHoldIcon);
  }

  /**
   * Identifies which paint representations can be selected for the given input.
   * <p/>
   * This implementation delegates calls to {@link TLspTouchSelectEditController#selectWhat(TLcdTouchPoint, ALspSelectInput)}.
   *
   * @param aAbstractSelectInput The input used to determine which objects to select.
   * @return The objects at the given input which can be selected.
   */
  protected Set<TLspPaintRepresentation> selectWhat(TLcdTouchPoint aTouchPoint, ALspSelectInput aAbstractSelectInput) {
    return selectEditController.selectWhat(aTouchPoint, aAbstractSelectInput);
  }

  /**
   * Decides what will be selected.
   * This implementation delegates calls to {@link TLspTouchSelectEditController#selectChoice(TLcdTouchPoint, ALspSelectInput, Set)}.
   *
   * @param aAbstractSelectInput       The input used to determine which objects to select.
   * @param aSelectableRepresentations The {@link TLspPaintRepresentation}s returned by {@link #selectWhat(TLcdTouchPoint, ALspSelectInput)}.
   * @return A {@link TLspSelectChoice} indicating the choice that must be executed
   */
  protected TLspSelectChoice selectChoice(TLcdTouchPoint aTouchPoint, ALspSelectInput aAbstractSelectInput, Set<TLspPaintRepresentation> aSelectableRepresentations) {
    return selectEditController.selectChoice(aTouchPoint, aAbstractSelectInput, aSelectableRepresentations);
  }

  /**
   * Decides which selection mode to apply.
   * This implementation delegates calls to the {@link TLspTouchSelectEditController}.
   *
   * @param aAbstractSelectInput The input used to determine which objects to select.
   * @param aChoice              The {@link TLspSelectChoice} returned by {@link #selectChoice(TLcdTouchPoint, ALspSelectInput, Set)}.
   * @return The {@link TLspSelectMode} applied in a selection operation
   */
  protected TLspSelectMode selectMode(TLcdTouchPoint aTouchPoint, ALspSelectInput aAbstractSelectInput, Set<TLspPaintRepresentation> aSelectableRepresentations, TLspSelectChoice aChoice) {
    return selectEditController.selectMode(aTouchPoint, aAbstractSelectInput, aSelectableRepresentations, aChoice);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    if (currentTouchEvent != null) {
      // A nested call would overwrite and then clear the event the outer call is still handling.
      throw new IllegalStateException("This controller does not support reentrant behavior");
    }
    if (aEvent instanceof TLcdTouchEvent) {
      currentTouchEvent = (TLcdTouchEvent) aEvent;
    }

    try {
      super.handleAWTEvent(aEvent);
    } finally {
      // Cleared in finally so that an exception in the superclass does not leave the controller
      // refusing every later event.
      currentTouchEvent = null;
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
    // Touch points tracked by the edit controller are left to it
    if (!selectEditController.getEditController().filterTrackedTouchPoints(aTouchPoints).isEmpty()) {
      return Collections.emptyList();
    }

    if (getTouchPointIDs().isEmpty()) {
      gestureActive = true;
      // Touch-and-hold detection starts only for the first point, while nothing is tracked yet; it
      // needs the full event held in currentTouchEvent.
      touchAndHoldHelper.touchDown(currentTouchEvent, aTouchDown);
    }

    // ignore new points if we are already tracking one
    List<Long> trackedPoints = getTouchPointIDs();
    if (trackedPoints.size() == 0) {
      // When no point is tracked yet, only the newly pressed point is claimed.
      return Collections.singletonList(aTouchDown);
    } else {
      // Otherwise, only the point already tracked is kept, so extra fingers are ignored.
      for (TLcdTouchPoint touchPoint : aTouchPoints) {
        if (touchPoint.getID() == trackedPoints.get(0)) {
          return Collections.singletonList(touchPoint);
        }
      }
    }

    // Reached only when a tracked ID is missing from the current points.
    throw new IllegalStateException("Tracked point [id:" + getTouchPointIDs().get(0) + " ]not found!");
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
    // Keep the touch point tracked while the touch-and-hold handler reports OK
    TouchAndHoldHandler.State state = touchAndHoldHelper.touchMoved(aTouchMoved);
    // Any other state releases the point: an empty list means this controller stops tracking it.
    return state == TouchAndHoldHandler.State.OK ? aTrackedTouchPoints : Collections.<TLcdTouchPoint>emptyList();
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {

    TouchAndHoldHandler.State state = touchAndHoldHelper.touchUp(aTouchUp);

    // Once the hold timed out, the release counts as a touch-and-hold, not a tap, so nothing is
    // selected.
    if (gestureActive && state != TouchAndHoldHandler.State.AFTER_TIME_OUT) {
      ALspSelectInput input = new TLspSelectPointInput(aTouchUp.getLocation());
      Set<TLspPaintRepresentation> representations = selectWhat(aTouchUp, input);
      TLspSelectChoice selectChoice = selectChoice(aTouchUp, input, representations);
      TLspSelectMode selectMode = selectMode(aTouchUp, input, representations, selectChoice);

      // Selection uses the point where the touch was lifted, and the mode chosen by selectMode.
      controllerModel.select(input, representations, selectChoice, selectMode, getView());
    }

    // Done for this touch point.
    return (Collections.singletonList(aTouchUp));
  }

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    TLspPaintProgress paintProgress = super.paintImpl(aGLDrawable, aView, aPaintPhase);
    return touchAndHoldHelper.paint(aGLDrawable, aPaintPhase, paintProgress);
  }

  /**
   * Paints an indication that the touch and hold event has occurred.
   *
   * @param aGLDrawable the GL drawable.
   * @return the paint progress.
   */
  protected TLspPaintProgress paintTouchAndHoldIndication(ILcdGLDrawable aGLDrawable) {
    return touchAndHoldHelper.paintDefaultIndication(aGLDrawable);
  }

  void setGestureActive(boolean aGestureActive) {
    gestureActive = aGestureActive;
  }

  void setPaintTouchAndHold(boolean aPaint) {
    touchAndHoldHelper.setPaintTouchAndHold(aPaint);
  }

  // Private classes

  private class NextControllerForwarder implements TouchAndHoldHandler.Listener {
    @Override
    public void touchAndHold(TLcdTouchEvent aEvent, TLcdTouchPoint aTouchDown) {
      // Forwarded only when a next controller exists and the view is an AWT view, since the event
      // needs a source component.
      if (getNextController() != null && getView() instanceof ILspAWTView) {
        Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent(aEvent, getView());
        getNextController().handleAWTEvent(
            new TouchAndHoldEvent(sourceComponent,
                                  aEvent,
                                  aTouchDown));
      }
    }
  }

  private class TouchAndHoldHelper extends TouchAndHoldHandler {
    public TouchAndHoldHelper() {
      // A move threshold of 0: the touch support only reports moves beyond its own threshold.
      super(0, new NextControllerForwarder());
    }

    @Override
    protected TLspPaintProgress paintTouchAndHoldIndication(ILcdGLDrawable aGLDrawable) {
      // Routes painting back to the outer method so subclasses can override the indication.
      return TouchSelectController2.this.paintTouchAndHoldIndication(aGLDrawable);
    }
  }

}
