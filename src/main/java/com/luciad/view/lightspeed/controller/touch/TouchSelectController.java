package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.view.lightspeed.controller.selection.ALspSelectInput;
import com.luciad.view.lightspeed.controller.selection.TLspSelectChoice;
import com.luciad.view.lightspeed.controller.selection.TLspSelectControllerModel;
import com.luciad.view.lightspeed.controller.selection.TLspSelectMode;
import com.luciad.view.lightspeed.controller.selection.TLspSelectPointInput;
import com.luciad.view.lightspeed.controller.selection.TLspSelectRectangleInput;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Controller that selects objects in the view by touching them or by dragging a rectangle.
 */
class TouchSelectController extends TouchDragRectangleController {

  TLspSelectControllerModel model;

  TouchSelectController() {
    this(new TLspSelectControllerModel());
  }

  /**
   * Creates a new select controller with the given selection model.
   *
   * @param aModel the selection model to use.
   */
  public TouchSelectController(TLspSelectControllerModel aModel) {
    model = aModel;
    setName("Select Controller");
    setShortDescription("<html>Select Controller (<b>touch</b> to select an object in the view)</html>");
    setIcon(TLcdIconFactory.create("arrow"));
  }

  public TLspSelectControllerModel getControllerModel() {
    return model;
  }

  public void setControllerModel(TLspSelectControllerModel aModel) {
    // Null is rejected here, but the constructor accepts whatever model it is given.
    if (aModel == null) {
      throw new IllegalArgumentException("Controller model cannot be null!");
    }

    model = aModel;
  }

  /**
   * Returns the paint representations to select. By default, these are the body and the label.
   *
   * @param aTouchPoint         the touch point that triggered the select action.
   * @param aInput              the select input issued by this controller; never <code>null</code>
   * @return the set of paint representations defining what to select.
   */
  protected Set<TLspPaintRepresentation> selectWhat(TLcdTouchPoint aTouchPoint, ALspSelectInput aInput) {
    // Unlike the outer controller's default, this picks only bodies and labels regardless of
    // layers.
    Set<TLspPaintRepresentation> paintRepresentations = new HashSet<TLspPaintRepresentation>();
    paintRepresentations.add(TLspPaintRepresentation.BODY);
    paintRepresentations.add(TLspPaintRepresentation.LABEL);
    return paintRepresentations;
  }

  /**
   * Returns the object selection choice (whether to see the hidden selected objects when reselecting at the
   * same position.)
   *
   * @param aTouchPoint            the touch point that triggered the select action.
   * @param aInput                 the select input issued by this controller; never <code>null</code>
   * @param aSelectRepresentations the set of paint representations defining what to select.
   * @return the object selection choice. By default, this method returns {@link TLspSelectChoice#DEFAULT}.
   */
  protected TLspSelectChoice selectChoice(TLcdTouchPoint aTouchPoint, ALspSelectInput aInput,
                                          Set<TLspPaintRepresentation> aSelectRepresentations) {
    return TLspSelectChoice.DEFAULT;
  }

  /**
   * Returns the action to combine the new selection with the already selected objects.
   *
   * @param aTouchPoint            the touch point that triggered the select action.
   * @param aInput                 the select input issued by this controller; never <code>null</code>
   * @param aSelectRepresentations the set of paint representations defining what to select.
   * @param aChoice                the selected choice.
   * @return the select mode. By default, this method returns {@link TLspSelectMode#REPLACE}.
   */
  @SuppressWarnings("UnusedParameters")
  protected TLspSelectMode selectMode(TLcdTouchPoint aTouchPoint, ALspSelectInput aInput,
                                      Set<TLspPaintRepresentation> aSelectRepresentations, TLspSelectChoice aChoice) {
    return TLspSelectMode.REPLACE;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
    // Selection happens on every touch down, so a drag first replaces the selection at its start
    // point before the rectangle selection runs.
    List<TLcdTouchPoint> result = super.touchPointAvailable(aTouchPoints, aTouchDown);
    // The superclass always returns exactly one point here or throws, so index 0 exists.
    TLcdTouchPoint tp = result.get(0);
    ALspSelectInput input = new TLspSelectPointInput(tp.getLocation());

    Set<TLspPaintRepresentation> representations = selectWhat(tp, input);
    TLspSelectChoice selectChoice = selectChoice(tp, input, representations);
    TLspSelectMode selectMode = selectMode(tp, input, representations, selectChoice);
    // The three hooks run in this order because each takes the results of the ones before.
    model.select(input, representations, selectChoice, selectMode, getView());

    return result;
  }

  @Override
  public void onRectangleDragged(TLcdTouchPoint aTouchPoint, Rectangle aRectangleDragged) {
    // Same threshold as drawing, so only a rectangle the user could see triggers a rectangle
    // selection; a tap keeps the point selection made on touch down.
    if (aRectangleDragged.width >= getTouchDraggedSensitivity() || aRectangleDragged.height >= getTouchDraggedSensitivity()) {
      ALspSelectInput input = new TLspSelectRectangleInput(aTouchPoint.getLocation(), aRectangleDragged);
      Set<TLspPaintRepresentation> representations = selectWhat(aTouchPoint, input);
      TLspSelectChoice selectChoice = selectChoice(aTouchPoint, input, representations);
      TLspSelectMode selectMode = selectMode(aTouchPoint, input, representations, selectChoice);
      model.select(input, representations, selectChoice, selectMode, getView());
    }
  }
}
