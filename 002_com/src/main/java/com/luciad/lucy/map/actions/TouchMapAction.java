package com.luciad.lucy.map.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.input.touch.TouchAWTEvent;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TouchEventType;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.controller.LucyNewController;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.SnapTargets;
import com.luciad.view.gxy.controller.ControllerView;
import com.luciad.view.gxy.controller.create.DefaultController;
import com.luciad.view.gxy.controller.create.NewController;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Action that activates a new controller on a double click or shift click with the left mouse button,
 * or on a double touch tap.
 */
public class TouchMapAction extends AbstractControllerAction<NewController> {

  public TouchMapAction(ControllerView aView,
                        ILcyMapComponent aMapComponent,
                        ILcdAction aAction,
                        ILcyLucyEnv fLucyEnv,
                        ALcyProperties aXCoder,
                        String aPrefix) {
    super(aView, aMapComponent, aAction, fLucyEnv);
    // The base constructor has already built the controller, so reading properties here configures
    // the instance this action will use; the prefix is extended with "touchNewController." so its
    // keys sit under their own namespace.
    NewController controller = (NewController) getGXYNewController();
    // Only a LucyNewController can read properties; any other NewController keeps its defaults.
    if (controller instanceof LucyNewController) {
      ((LucyNewController) controller).readProperties(aPrefix + "touchNewController.", aXCoder);
    }
  }

  /**
   * Delegates with the tool passed as the controller view and its own map component, so the tool
   * must be non-null.
   */
  public TouchMapAction(AbstractCreateLayerTool aTool,
                        ILcdAction aAction,
                        ILcyLucyEnv fLucyEnv,
                        ALcyProperties aXCoder,
                        String aPrefix) {
    this(aTool, aTool.getMapComponent(), aAction, fLucyEnv, aXCoder, aPrefix);
  }

  public TouchMapAction(AbstractCreateLayerTool aTool,
                        ILcyLucyEnv fLucyEnv,
                        ALcyProperties aXCoder,
                        String aPrefix) {
    // Without an explicit menu action, the map component's alt map control is used as the action
    // triggered after commit.
    this(aTool, aTool.getMapComponent(), MapComponentUtil.createAltMapControl(aTool.getMapComponent()), fLucyEnv, aXCoder, aPrefix);
  }

  public TouchMapAction(ControllerView aView,
                        ILcyMapComponent aMapComponent,
                        ILcyLucyEnv fLucyEnv,
                        ALcyProperties aXCoder,
                        String aPrefix) {
    this(aView, aMapComponent, MapComponentUtil.createAltMapControl(aMapComponent), fLucyEnv, aXCoder, aPrefix);
  }

  @Override
  final boolean isActivatingEvent(AWTEvent aEvent) {
    return isTouchActivation(aEvent);
  }

  /**
   * Checks if an event activates the controller.
   * This is the case for a double click or a shift click with the left mouse button,
   * or for a touch event of type {@code TAP} with a count of 2.
   * @param aEvent The event to check.
   * @return True when the event activates the controller, false otherwise.
   */
  protected boolean isTouchActivation(AWTEvent aEvent) {
    // Mouse activation needs the left button plus either a second click or the shift mask in the
    // extended modifiers; a shift click with any click count qualifies.
    if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      // 64 is the shift-down modifier mask
      return SwingUtilities.isLeftMouseButton(mouseEvent) &&
             (mouseEvent.getClickCount() == 2 || (mouseEvent.getModifiersEx() & 64) != 0);
    } else if (aEvent instanceof TouchAWTEvent) {
      TLcdTouchEvent touchEvent = ((TouchAWTEvent) aEvent).getTouchEvent();
      // Only a TAP with exactly two taps counts; single or triple taps and other touch types are
      // ignored.
      return (touchEvent.getType() == TouchEventType.TAP && touchEvent.getTapCount() == 2);
    }
    // Any other event type, including null, never activates.
    return false;
  }

  @Override
  final NewController createController(ControllerView aView, ILcyMapComponent aMapComponent) {
    // The two null arguments are left unset here; snappables and the after-commit action are
    // applied afterwards through the methods below.
    NewController newController = new LucyNewController(
        aView, null, null, getLucyEnv(), aMapComponent
    );
    return newController;
  }

  @Override
  final void applySnappables(NewController newController, SnapTargets aSnapTargets) {
    newController.setSnappables(aSnapTargets);
  }

  @Override
  final void applyActionAfterCommit(NewController newController, ILcdAction aActionToTriggerAfterCommit) {
    newController.setActionToTriggerAfterCommit(aActionToTriggerAfterCommit);
  }

  @Override
  final GXYController appendDefaultController(NewController newController, ILcyMapComponent aMapComponent) {
    // Appends a default controller after the new controller.
    newController.appendGXYController(new DefaultController());
    return newController;
  }
}
