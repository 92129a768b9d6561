package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.controller.touch.events.TouchAndHoldEvent;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.selection.ALspSelectInput;
import com.luciad.view.lightspeed.controller.selection.TLspSelectChoice;
import com.luciad.view.lightspeed.controller.selection.TLspSelectMode;
import com.luciad.view.lightspeed.editor.snapping.ILspSnapperProvider;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * <p/>
 * A <code>TLspTouchSelectEditController</code> is a controller for LuciadLightspeed views, that is touch enabled.
 * It allows selecting and editing objects in the view using touch input.
 * <p/>
 * The sensitivity of the select and edit parts of the controller can be set separately, or both at once
 * with {@link #setSensitivity(double)}.
 * <p/>
 * The {@link #getHandleStyler() handle styler}, the {@link #getFocusHandleStyler() focus handle styler},
 * the {@link #setSnapperProvider(com.luciad.view.lightspeed.editor.snapping.ILspSnapperProvider) snapper provider}
 * and {@link #setSnapperStyler(com.luciad.view.lightspeed.style.styler.ILspStyler) the styler for the snappers}
 * are those of the edit part of the controller and can be changed with the corresponding setter methods.
 */
public class TLspTouchSelectEditController extends ALspController implements ILcdUndoableSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLspTouchSelectEditController.class);

  private static final int MOVE_THRESHOLD = 3;
  private static final double SELECTION_SENSITIVITY = 1;
  private static final double EDITING_SENSITIVITY = 20;

  // UI objects
  private TouchSelectController2 gestureController;
  /**
   * The edit controller reports a touch-and-hold through this listener; selection gestures are
   * switched off and the original touch-down point is replayed to whatever controller follows the
   * edit controller in the chain.
   */
  private TouchEditController editController = new TouchEditController(new ILcdAWTEventListener() {
    @Override
    public void handleAWTEvent(AWTEvent aEvent) {
      if (aEvent instanceof TouchAndHoldEvent) {
        // Deactivated first so the gesture controller stops acting on the same touch while the
        // next controller takes it over.
        gestureController.setGestureActive(false);
        TouchAndHoldEvent e = (TouchAndHoldEvent) aEvent;
        TLcdTouchPoint touchDown = e.getTouchDown();
        TLcdTouchEvent touchEvent = e.getTouchEvent();
        LOGGER.debug("Forwarding touch and hold event.");
        // Resolves to the edit controller's next controller, so this only reaches controllers
        // added through appendController.
        ILspController nextController = getNextController();
        if (nextController != null) {
          // forward the touch down point as a new touch event
          nextController.handleAWTEvent(
              new TLcdTouchEvent(TLcdTouchEvent.createTouchEventID(), e.getSource(),
                                 Arrays.asList(touchDown), touchEvent.getTouchDeviceID(),
                                 touchEvent.getUserID(), touchEvent.getTimeStamp()
              ));
        }
      }
    }
  });

  public TLspTouchSelectEditController() {
    // Built in the constructor rather than at the field because it needs this instance; the edit
    // controller field is already set by then, so the anonymous listener can refer to
    // gestureController safely once events arrive.
    gestureController = new TouchSelectController2(this);

    // let the edit controller be the controller by which the touch events are delivered to
    gestureController.appendController(editController);

    // the move threshold of the user interaction
    editController.setMoveThreshold(MOVE_THRESHOLD);
    // Both parts share one threshold so a touch counts as a move for selection exactly when it
    // does for editing; setMoveThreshold keeps them in step afterwards.
    gestureController.setMoveThreshold(MOVE_THRESHOLD);

    setName("Touch Edit/Select Controller");
    setIcon(new TLcdImageIcon("images/gui/touchicons/select_32.png"));
    setShortDescription("Edit and select using touch input");

    // Selection uses a small radius of 1 and editing a wider 20, so handles are easier to hit than
    // objects are to pick.
    setSelectionSensitivity(SELECTION_SENSITIVITY);
    setEditingSensitivity(EDITING_SENSITIVITY);
  }

  public ILspStyler getHandleStyler() {
    return editController.getHandleStyler();
  }

  public void setHandleStyler(ILspStyler aHandleStyler) {
    editController.setHandleStyler(aHandleStyler);
  }

  public ILspStyler getFocusHandleStyler() {
    return editController.getFocusHandleStyler();
  }

  public void setFocusHandleStyler(ILspStyler aHandleStyler) {
    editController.setFocusHandleStyler(aHandleStyler);
  }

  public ILspSnapperProvider getSnapperProvider() {
    return editController.getSnapperProvider();
  }

  public void setSnapperProvider(ILspSnapperProvider aSnapperProvider) {
    editController.setSnapperProvider(aSnapperProvider);
  }

  public ILspStyler getSnapperStyler() {
    return editController.getSnapperStyler();
  }

  public void setSnapperStyler(ILspStyler aStyler) {
    editController.setSnapperStyler(aStyler);
  }

  public void setDrawTouchPoints(boolean aDrawTouchPoints) {
    // Set on both parts, but the getter reads only the gesture controller, so the two are assumed
    // to stay equal.
    gestureController.setDrawTouchPoints(aDrawTouchPoints);
    editController.setDrawTouchPoints(aDrawTouchPoints);
  }

  public boolean isDrawTouchPoints() {
    return gestureController.isDrawTouchPoints();
  }

  TouchSelectController2 getGestureController() {
    return gestureController;
  }

  TouchEditController getEditController() {
    return editController;
  }

  /**
   * Sets the same sensitivity on both the selection and the edit controllers.
   *
   * @param aSensitivity the sensitivity
   */
  public void setSensitivity(double aSensitivity) {
    // Order does not matter; each call writes to a different controller.
    setSelectionSensitivity(aSensitivity);
    setEditingSensitivity(aSensitivity);
  }

  public void setSelectionSensitivity(double aSensitivity) {
    // The fraction is truncated by the int cast, so 2.9 becomes 2 and getSelectionSensitivity then
    // returns 2.0.
    getGestureController().getSelectControllerModel().setSensitivity((int) aSensitivity);
  }

  public void setEditingSensitivity(double aSensitivity) {
    // Truncated like the selection sensitivity; values below 1 become 0.
    getEditController().setSensitivity((int) aSensitivity);
  }

  public double getEditingSensitivity() {
    return getEditController().getSensitivity();
  }

  public double getSelectionSensitivity() {
    return getGestureController().getSelectControllerModel().getSensitivity();
  }

  public int getMoveThreshold() {
    // Read from the gesture controller only; setMoveThreshold writes both parts so they agree.
    return gestureController.getMoveThreshold();
  }

  public void setMoveThreshold(int aMoveThreshold) {
    gestureController.setMoveThreshold(aMoveThreshold);
    editController.setMoveThreshold(aMoveThreshold);
  }

  public int getTouchAndHoldTime() {
    return gestureController.getTouchAndHoldTime();
  }

  public void setTouchAndHoldTime(int aTouchAndHoldTime) {
    // Only the gesture controller gets this time; the edit controller keeps its own setting.
    gestureController.setTouchAndHoldTime(aTouchAndHoldTime);
  }

  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // Null is rejected before anything changes, so no property event is fired for a failed call.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator oldStringTranslator = editController.getStringTranslator();
    editController.setStringTranslator(aStringTranslator);
    // Fired after the change with the value read before it, so listeners see old and new values.
    firePropertyChange("stringTranslator", oldStringTranslator, aStringTranslator);
  }

  public ILcdStringTranslator getStringTranslator() {
    return editController.getStringTranslator();
  }

  /**
   * Returns the paint representations to select. By default, these are the paint representations
   * of all layers in the view.
   *
   * @param aTouchPoint the touch point that triggered the select action.
   * @param aInput      the select input issued by this controller; never <code>null</code>
   * @return the set of paint representations defining what to select.
   */
  protected Set<TLspPaintRepresentation> selectWhat(TLcdTouchPoint aTouchPoint, ALspSelectInput aInput) {
    // A set, so a representation shared by several layers appears once.
    Set<TLspPaintRepresentation> paintRepresentations = new HashSet<TLspPaintRepresentation>();
    // collect the paint representations of all layers in the view
    Enumeration layers = getView().layers();
    while (layers.hasMoreElements()) {
      // The cast assumes every layer of a Lightspeed view is an ILspLayer.
      ILspLayer layer = (ILspLayer) layers.nextElement();
      paintRepresentations.addAll(layer.getPaintRepresentations());
    }
    return paintRepresentations;
  }

  /**
   * Returns the object selection choice (whether to see the hidden selected objects when reselecting at the
   * same position.)
   *
   * @param aTouchPoint         the touch point that triggered the select action.
   * @param aInput              the select input issued by this controller; never <code>null</code>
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
   * @param aTouchPoint         the touch point that triggered the select action.
   * @param aInput              the select input issued by this controller; never <code>null</code>
   * @param aSelectRepresentations the set of paint representations defining what to select.
   * @param aChoice             the selected choice.
   * @return the select mode. By default, this method returns {@link TLspSelectMode#REPLACE}.
   */
  @SuppressWarnings("UnusedParameters")
  protected TLspSelectMode selectMode(TLcdTouchPoint aTouchPoint, ALspSelectInput aInput,
                                      Set<TLspPaintRepresentation> aSelectRepresentations, TLspSelectChoice aChoice) {
    return TLspSelectMode.REPLACE;
  }

  /**
   * Forwards touch events to the gesture controller; other events are returned unhandled.
   *
   * @param event awt event
   */
  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent event) {
    // Touch events are consumed here even when no gesture reacts to them; returning null tells the
    // caller the event was handled.
    if (event instanceof TLcdTouchEvent) {
      gestureController.handleAWTEvent(event);
      return null;
    } else {
      return event;
    }
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    gestureController.startInteraction(aView);
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    gestureController.terminateInteraction(aView);
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    return gestureController.paint(aGLDrawable, aView, aPaintPhase);
  }

  /**
   * Simple way of chaining LuciadLightspeed controllers to this one.
   *
   * @param aEnd controller to append to the end of the controller chain
   */
  @Override
  public void appendController(ILspController aEnd) {
    // Appended behind the edit controller, which is where touch-and-hold events are forwarded.
    editController.appendController(aEnd);
  }

  /**
   * Returns the next controller of the edit controller.
   *
   * @return the next controller, or <code>null</code> if there is none.
   */
  @Override
  public ILspController getNextController() {
    return editController.getNextController();
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    editController.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    editController.removeUndoableListener(aUndoableListener);
  }

  @Override
  public ILcdLayered getLayered() {
    return editController.getLayered();
  }

}
