package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHold;
import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHoldResult;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.controller.selection.PointSelection;
import com.luciad.view.lightspeed.controller.selection.SelectControllerModel;
import com.luciad.view.lightspeed.controller.selection.Selection;
import com.luciad.view.lightspeed.controller.selection.SelectionChoice;
import com.luciad.view.lightspeed.controller.selection.SelectionMode;
import com.luciad.view.lightspeed.layer.SelectionTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * <b>Controller which selects objects in the view when touched.</b>
 * <p>
 * The selection state machine is delegated to a {@link SelectionTouchController}. A touch and hold
 * is forwarded to the {@link #getNextController() next controller} (if set).
 * </p>
 */
class TouchSelectController extends AbstractTouchController {

  private SelectionTouchController controller;
  private SelectControllerModel selectControllerModel;
  /**
   * Holds the touch event being handled, so a touch down can give the hold detector the full
   * event; it is null outside handleAWTEvent.
   */
  private TLcdTouchEvent currentEvent;
  private TouchAndHold touchAndHoldHandler = new TouchAndHoldHandler(this);


  TouchSelectController(SelectionTouchController controller) {
    this(controller, new SelectControllerModel());
  }

  TouchSelectController(SelectionTouchController controller, SelectControllerModel aControllerModel) {
    this.controller = controller;
    this.selectControllerModel = aControllerModel;
    setName("Select Controller");
    setShortDescription("<html>Select Controller (<b>touch</b> to select an object in the view)</html>");
    setIcon(TLcdIconFactory.create("arrow"));
  }

  // Implementations for AbstractTouchController

  @Override
  public void startInteraction(ILspView aView) {
    super.startInteraction(aView);
    // The hold detector is bound to the view only while the interaction is active and is cleared
    // when it ends.
    touchAndHoldHandler.setView(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    super.terminateInteraction(aView);
    touchAndHoldHandler.setView(null);
  }

  /**
   * Returns the {@link SelectControllerModel} on which the selection is
   * performed.
   *
   * @return The {@link SelectControllerModel} on which the selection is
   * performed.
   */
  public SelectControllerModel getSelectControllerModel() {
    return selectControllerModel;
  }

  /**
   * Sets the {@link SelectControllerModel} where the selection is
   * performed.
   *
   * @param aControllerModel The {@link SelectControllerModel} where the selection is
   * performed.
   */
  public void setSelectControllerModel(SelectControllerModel aControllerModel) {
    if (aControllerModel == null) {
      throw new IllegalArgumentException("Controller model cannot be null!");
    }
    selectControllerModel = aControllerModel;
  }

  /**
   * Returns the time to hold the touch down in order to consider it as a long touch.
   *
   * @return the time to hold the touch.
   */
  public int getTouchAndHoldTime() {
    return touchAndHoldHandler.getHoldDelay();
  }

  /**
   * Sets the time to hold the touch down in order to consider it as a long touch.
   *
   * @param aTouchAndHoldTime the time to hold the touch down.
   */
  public void setTouchAndHoldTime(int aTouchAndHoldTime) {
    touchAndHoldHandler.setHoldDelay(aTouchAndHoldTime);
  }

  /**
   * Returns the icon used for feedback of touch and hold.
   *
   * @return the icon used for feedback of touch and hold
   */
  public ILcdIcon getTouchAndHoldIcon() {
    return touchAndHoldHandler.getTouchAndHoldIcon();
  }

  /**
   * Sets the icon to use for feedback of touch and hold.
   *
   * @param aIcon the icon used for feedback of touch and hold.
   */
  public void setTouchAndHoldIcon(ILcdIcon aIcon) {
    touchAndHoldHandler.setTouchAndHoldIcon(aIcon);
  }

  /**
   * <b>State machine part 1:</b> determines what needs to be selected. Delegates to the
   * selection touch controller.
   *
   * @param aTouchPoint The touch point indicating the position where something must be selected.
   * @param aSelection  The user selection.
   * @return The set of {@link SelectionTarget}s that must be selected.
   */
  protected Set<SelectionTarget> selectWhat(final TLcdTouchPoint aTouchPoint, final Selection aSelection) {
    return controller.selectWhat(aTouchPoint, aSelection);
  }

  /**
   * <b>State machine part 2:</b> determines how something needs to be selected. Delegates to the
   * selection touch controller.
   *
   * @param aTouchPoint The touch point indicating the position where something must be selected.
   * @param aSelection  The user selection.
   * @param aFilter     The {@link SelectionTarget}s that must be selected.
   * @return The {@link SelectionChoice} to use.
   */
  protected SelectionChoice selectChoice(final TLcdTouchPoint aTouchPoint, final Selection aSelection, final Set<SelectionTarget> aFilter) {
    return controller.selectChoice(aTouchPoint, aSelection, aFilter);
  }

  /**
   * <b>State machine part 3:</b> determines the selection mode. Delegates to the selection touch
   * controller.
   *
   * @param aTouchPoint The touch point indicating the position where something must be selected.
   * @param aSelection  The user selection.
   * @param aFilter     The {@link SelectionTarget}s that must be included in the selection result.
   * @param aChoice     The {@link SelectionChoice} that must be used while selecting.
   * @return The {@link SelectionMode} to use.
   */
  protected SelectionMode selectMode(final TLcdTouchPoint aTouchPoint, final Selection aSelection, final Set<SelectionTarget> aFilter, final SelectionChoice aChoice) {
    return controller.selectMode(aTouchPoint, aSelection, aFilter, aChoice);
  }

  @Override
  public void handleAWTEvent(AWTEvent aAWTEvent) {
    // The event field allows one event at a time, so a nested call would overwrite it.
    if (currentEvent != null) {
      throw new IllegalStateException("This controller does not support reentrant behavior");
    }
    if (aAWTEvent instanceof TLcdTouchEvent) {
      currentEvent = (TLcdTouchEvent) aAWTEvent;
    }
    // The finally block clears the field even when handling throws, so the next event is not
    // refused as reentrant.
    try {
      super.handleAWTEvent(aAWTEvent);
    } finally {
      currentEvent = null;
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(final List<TLcdTouchPoint> aStartPoints, TLcdTouchPoint aStartPoint) {
    // Reject all points when the delegate controller tracks any of them.
    if (!controller.getDelegateController().filterTrackedPoints(aStartPoints).isEmpty()) {
      return Collections.emptyList();
    }

    // A hold is timed only from the first finger; extra fingers do not restart it.
    if (getTouchPointIDs().isEmpty()) {
      touchAndHoldHandler.onTouchDown(currentEvent, aStartPoint);
    }

    List<Long> sentinelCandidates = getTouchPointIDs();

    if (sentinelCandidates.size() == 0) {
      return Collections.singletonList(aStartPoint);
    }

    Long sentinel = (Long) sentinelCandidates.get(0);
    for (TLcdTouchPoint point : aStartPoints) {
      if (point.getID() == sentinel) {
        return Collections.singletonList(point);
      }
    }
    // Reaching here means the first tracked ID is missing from the list of points, which breaks
    // the single-point tracking this controller relies on.
    throw new IllegalStateException("Tracked point [id:" + getTouchPointIDs().get(0) + " ]not found!");
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(final List<TLcdTouchPoint> aPoints, TLcdTouchPoint aTouchPoint) {
    TouchAndHoldResult result = touchAndHoldHandler.onTouchMove(aTouchPoint);
    // Any result other than OK means the move ended the hold, so this controller lets go of the
    // point.
    if (result == TouchAndHoldResult.OK) {
      // touch and hold still possible, continue with the chain
      return aPoints;
    }
    return Collections.emptyList();
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aPoints, TLcdTouchPoint aTouchPoint) {
    // A release after the hold time has passed does not select, because the hold was already
    // forwarded as its own gesture.
    if (touchAndHoldHandler.onTouchUp(aTouchPoint) != TouchAndHoldResult.AFTER_TIME_OUT) {
      PointSelection selection = new PointSelection(aTouchPoint.getLocation());
      Set<SelectionTarget> filter = selectWhat(aTouchPoint, selection);
      SelectionChoice choice = selectChoice(aTouchPoint, selection, filter);
      SelectionMode mode = selectMode(aTouchPoint, selection, filter, choice);
      selectControllerModel.select(selection, filter, choice, mode, this.getView());
    }
    return Collections.singletonList(aTouchPoint);
  }

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable aPaintContext, ILspView aView, TLspPaintPhase aRenderConfig) {
    TLspPaintProgress p = super.paintImpl(aPaintContext, aView, aRenderConfig);
    // The base result is passed through the hold detector, which can add the hold feedback to it.
    return touchAndHoldHandler.adjustStyle(aPaintContext, aRenderConfig, p);
  }

  protected TLspPaintProgress paintTouchAndHold(ILcdGLDrawable aPaintContext) {
    return touchAndHoldHandler.applyHoldIcon(aPaintContext);
  }

  void setIndicationShown(boolean show) {
    touchAndHoldHandler.setIndicationShown(show);
  }
}
