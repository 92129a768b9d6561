package com.luciad.lucy.map.action;

import com.luciad.gui.ILcdAction;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.touch.TouchEditController;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;
import com.luciad.view.gxy.controller.touch.TLcdGXYTouchNavigateController;
import com.luciad.view.gxy.controller.touch.TLcdGXYTouchNewController;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * <p>Extension of the {@code ALcyGXYNewControllerActiveSettable} for the 2D touch framework, using a
 * {@link TLcdGXYTouchNewController} together with an
 * {@link com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2 ALcdGXYNewControllerModel2}.</p>
 */
public class TLcyGXYTouchNewControllerActiveSettable extends ALcyGXYNewControllerActiveSettable<TLcdGXYTouchNewController> {

  /**
   * Creates a new active settable for the given new controller model and map component.
   *
   * @param aNewControllerModel        Describes this setter's new controller system to it.
   * @param aMapComponent              The map component where the new controller should work.
   * @param aActionToTriggerAfterCommit An single action that should be triggered after the usage of the {@code TLcdGXYTouchNewController} for creation has finished
   * @param aLucyEnv                   The Lucy back-end.
   * @param aProperties                The properties that should be applied to this controller.
   * @param aConfigPrefix                The config prefix of the properties.
   */
  public TLcyGXYTouchNewControllerActiveSettable(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent, ILcdAction aActionToTriggerAfterCommit, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aConfigPrefix) {
    super(aNewControllerModel, aMapComponent, aActionToTriggerAfterCommit, aLucyEnv);
    // Properties are only applied when the base class created a TouchEditController.
    TLcdGXYTouchNewController controller = getGXYNewController();
    if (controller instanceof TouchEditController) {
      //Apply the configured touch settings to the controller
      ((TouchEditController) controller).initControllerSettings(aConfigPrefix + "touchNewController.", aProperties);
    }
  }

  /**
   * Creates a new active settable for the given new controller model, working on the map
   * component of that model.
   *
   * @param aNewControllerModel        Describes this setter's new controller system to it.
   * @param aActionToTriggerAfterCommit An single action that should be triggered after the usage of the {@code TLcdGXYTouchNewController} for creation has finished.
   * @param aLucyEnv                   The Lucy back-end.
   * @param aProperties                The properties that should be applied to this controller.
   * @param aConfigPrefix                The config prefix of the properties.
   */
  public TLcyGXYTouchNewControllerActiveSettable(ALcyGXYNewControllerModel aNewControllerModel, ILcdAction aActionToTriggerAfterCommit, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aConfigPrefix) {
    // The map component always comes from the model, so the model must have one.
    this(aNewControllerModel, aNewControllerModel.getMapComponent(), aActionToTriggerAfterCommit, aLucyEnv, aProperties, aConfigPrefix);
  }

  /**
   * Creates a new active settable for the given new controller model, working on the map
   * component of that model. The action to trigger after commit is obtained from the map component.
   *
   * @param aNewControllerModel Describes this setter's new controller system to it.
   * @param aLucyEnv            The Lucy back-end.
   * @param aProperties         The properties that should be applied to this controller.
   * @param aConfigPrefix         The config prefix of the properties.
   */
  public TLcyGXYTouchNewControllerActiveSettable(ALcyGXYNewControllerModel aNewControllerModel, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aConfigPrefix) {
    // The commit action is looked up on the model's map component before delegating.
    this(aNewControllerModel, aNewControllerModel.getMapComponent(), ApplicationPaneUtil.createTouchSelectEditControllerAction(aNewControllerModel.getMapComponent()), aLucyEnv, aProperties, aConfigPrefix);
  }

  /**
   * Creates a new active settable for the given new controller model and map component.
   * The action to trigger after commit is obtained from the map component.
   *
   * @param aNewControllerModel        Describes this setter's new controller system to it.
   * @param aMapComponent              The map component where the new controller should work.
   * @param aLucyEnv                   The Lucy back-end.
   * @param aProperties                The properties that should be applied to this controller.
   * @param aConfigPrefix                The config prefix of the properties.
   */
  public TLcyGXYTouchNewControllerActiveSettable(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aConfigPrefix) {
    this(aNewControllerModel, aMapComponent, ApplicationPaneUtil.createTouchSelectEditControllerAction(aMapComponent), aLucyEnv, aProperties, aConfigPrefix);
  }


  //Implementation of ALcyGXYNewControllerActiveSettable

  @Override
  final boolean isCommitEvent(AWTEvent aEvent) {
    // Unlike the mouse-only variant, every event goes through the trigger test, so events that are
    // neither mouse nor touch never commit.
    return isKeepActiveTrigger(aEvent);
  }

  /**
   * Returns whether the given event is a trigger: a left button double click, a left click with
   * the shift key held down, or a double tap.
   *
   * @param aEvent The event to check.
   * @return true if the event is a trigger, false otherwise.
   */
  protected boolean isKeepActiveTrigger(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      return SwingUtilities.isLeftMouseButton(mouseEvent) && (mouseEvent.getClickCount() == 2 || (mouseEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
    } else if (aEvent instanceof TLcdTouchEvent) {
      // The touch point that changed in this event is the one examined.
      TLcdTouchPoint touch = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // A double tap commits only once the finger is lifted, so it fires exactly once per tap and
      // not on the touch down.
      return touch.getState() == TLcdTouchPoint.State.UP && touch.getTapCount() == 2;
    }
    // Any event other than a mouse or touch event is never a trigger.
    return false;
  }

  //Implementation of abstract functions of ALcyGXYNewControllerActiveSettable<TLcdGXYTouchNewController>

  @Override
  final TLcdGXYTouchNewController createNewController(ALcdGXYNewControllerModel2 aNewControllerModel, ILcyMapComponent aMapComponent) {
    // The map component and Lucy back-end are passed to the touch controller; the two nulls are
    // left as given.
    return new TouchEditController(aNewControllerModel, null, null, getLucyEnv(), aMapComponent);
  }

  @Override
  final void addSnapList(TLcdGXYTouchNewController aNewControllerSFCT, ILcdGXYLayerSubsetList aSnappablesList) {
    aNewControllerSFCT.setSnappables(aSnappablesList);
  }

  @Override
  final void setActionAfterCreation(TLcdGXYTouchNewController aNewControllerSFCT, ILcdAction aAction) {
    aNewControllerSFCT.setActionToTriggerAfterCommit(aAction);
  }

  @Override
  final ILcdGXYController createNavigationController(TLcdGXYTouchNewController aNewController, ILcyMapComponent aMapComponent) {
    // Navigation is appended inside the touch new controller itself, which is then returned,
    // rather than wrapped in a separate composite; calling this twice appends a second navigate
    // controller.
    aNewController.appendGXYController(new TLcdGXYTouchNavigateController());
    return aNewController;
  }
}
