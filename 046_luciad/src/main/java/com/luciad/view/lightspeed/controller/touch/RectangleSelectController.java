package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.view.lightspeed.controller.selection.PointSelection;
import com.luciad.view.lightspeed.controller.selection.RectangleSelection;
import com.luciad.view.lightspeed.controller.selection.SelectControllerModel;
import com.luciad.view.lightspeed.controller.selection.Selection;
import com.luciad.view.lightspeed.controller.selection.SelectionChoice;
import com.luciad.view.lightspeed.controller.selection.SelectionMode;
import com.luciad.view.lightspeed.layer.SelectionTarget;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p><b>Touch select controller.</b>
 * <p/>
 * <p>The selection is controlled by a simple state machine, implemented in the
 * {@link #selectWhat(TouchPoint, Selection)}, {@link #selectChoice(TouchPoint, Selection, Set)},
 * and {@link #selectMode(TouchPoint, Selection, Set, SelectionChoice)} methods. When implementing a custom state
 * machine, or any other way to control the selection behavior, you should override these methods.</p>
 */
class RectangleSelectController extends DragRectangleController {
  /**
   * Set once by the constructor and replaceable through setControllerModel, which refuses null.
   */
  SelectControllerModel controllerModel;

  public RectangleSelectController(final SelectControllerModel controllerModel) {
    this.controllerModel = controllerModel;
    setName("Select Controller");
    setShortDescription("<html>Select Controller (<b>touch</b> to select an object in the view)</html>");
    setIcon(TLcdIconFactory.create("arrow"));
  }

  /**
   * Creates a <code>RectangleSelectController</code> with a new {@link SelectControllerModel} as its model.
   */
  RectangleSelectController() {
    this(new SelectControllerModel());
  }

  /**
   * Returns the {@link SelectControllerModel} on which the selection is performed.
   *
   * @return The {@link SelectControllerModel} on which the selection is performed.
   */
  public SelectControllerModel getControllerModel() {
    return controllerModel;
  }

  /**
   * Sets the {@link SelectControllerModel} where the selection is performed.
   *
   * @param aControllerModel The {@link SelectControllerModel} where the selection is performed.
   */
  public void setControllerModel(SelectControllerModel aControllerModel) {
    if (aControllerModel == null) {
      throw new IllegalArgumentException("Controller model cannot be null!");
    }
    controllerModel = aControllerModel;
  }

  /**
   * <b>State machine part 1:</b> determines what needs to be selected.
   * <p/>
   * <p>The default implementation returns {@link SelectionTarget#PRIMARY} and {@link SelectionTarget#SECONDARY},
   * independent of whether the selection is a point selection or a rectangle selection. Override this method if you
   * need a different behavior.</p>
   *
   * @param aTouchPoint The touch point indicating the position where something must be selected.
   * @param aSelection The user selection, either a {@link PointSelection} or a {@link RectangleSelection}.
   * @return The set of {@link SelectionTarget}s that must be selected.
   */
  protected Set<SelectionTarget> selectWhat(final TLcdTouchPoint aTouchPoint, final Selection aSelection) {
    Set<SelectionTarget> selectWhat = new HashSet<SelectionTarget>();
    selectWhat.add(SelectionTarget.PRIMARY);
    selectWhat.add(SelectionTarget.SECONDARY);
    return selectWhat;
  }

  /**
   * <b>State machine part 2:</b> determines how something needs to be selected.
   * <p/>
   * <p>The default implementation returns {@link SelectionChoice#CYCLE}. Override this method if you need a
   * different behavior.</p>
   *
   * @param aTouchPoint The touch point indicating the position where something must be selected.
   * @param aSelection The user selection, either a {@link PointSelection} or a {@link RectangleSelection}.
   * @param aFilter The {@link SelectionTarget}s that must be selected.
   * @return The {@link SelectionChoice} to use.
   */
  protected SelectionChoice selectChoice(final TLcdTouchPoint aTouchPoint, final Selection aSelection, final Set<SelectionTarget> aFilter) {
    return SelectionChoice.CYCLE;
  }

  /**
   * <b>State machine part 3:</b> determines the selection mode.
   * <p/>
   * <p>The default implementation returns {@link SelectionMode#SHOW}. Override this method if you need a
   * different behavior.</p>
   *
   * @param aTouchPoint The touch point indicating the position where something must be selected.
   * @param aSelection The user selection, either a {@link PointSelection} or a {@link RectangleSelection}.
   * @param aFilter The {@link SelectionTarget}s that must be included in the selection result.
   * @param aChoice The {@link SelectionChoice} that must be used while selecting.
   * @return The {@link SelectionMode} to use.
   */
  protected SelectionMode selectMode(final TLcdTouchPoint aTouchPoint, final Selection aSelection,
                                     final Set<SelectionTarget> aFilter, final SelectionChoice aChoice) {
    return SelectionMode.SHOW;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(final List<TLcdTouchPoint> aStartPoints, TLcdTouchPoint aStartPoint) {
    // The superclass records the drag start and returns only the first tracked point, so get(0)
    // always has an element.
    List<TLcdTouchPoint> acceptedPoints = super.touchPointAvailable(aStartPoints, aStartPoint);

    TLcdTouchPoint touchPoint = acceptedPoints.get(0);

    // Every first touch also does a point selection at once, before any drag; a later large enough
    // drag adds a rectangle selection on top.
    PointSelection selection = new PointSelection(touchPoint.getLocation());
    Set<SelectionTarget> filter = selectWhat(touchPoint, selection);
    SelectionChoice choice = selectChoice(touchPoint, selection, filter);
    SelectionMode mode = selectMode(touchPoint, selection, filter, choice);
    controllerModel.select(selection, filter, choice, mode, this.getView());
    return acceptedPoints;
  }

  @Override
  public void onRectangleDragged(final TLcdTouchPoint aTouchPoint, final Rectangle aRectangle) {
    // This uses the same either-dimension threshold as the ghost, so a selection fires exactly
    // when a ghost would have been shown.
    if (aRectangle.width >= getMinimumDragSize() || aRectangle.height >= getMinimumDragSize()) {
      // The three hooks run in order, each given the results of the ones before, so an override
      // sees the final filter and choice.
      RectangleSelection selection = new RectangleSelection(aTouchPoint.getLocation(), aRectangle);

      Set<SelectionTarget> filter = selectWhat(aTouchPoint, selection);
      SelectionChoice choice = selectChoice(aTouchPoint, selection, filter);
      SelectionMode mode = selectMode(aTouchPoint, selection, filter, choice);
      controllerModel.select(selection, filter, choice, mode, this.getView());
    }
  }
}
