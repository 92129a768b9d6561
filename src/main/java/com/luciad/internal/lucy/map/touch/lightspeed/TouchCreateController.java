package com.luciad.internal.lucy.map.touch.lightspeed;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.manipulation.ALspCreateControllerModel;
import com.luciad.view.lightspeed.controller.touch.TLspTouchCreateController;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Implementation of <code>TLspTouchCreateController</code> with some specific
 * behavior for Lucy.
 */
public final class TouchCreateController extends TLspTouchCreateController {

  /**
   * Static, so every controller instance shares the same icon objects.
   */
  private static final ILcdIcon commitIcon = new TLcdImageIcon(
      "images/gui/touchicons/commit_64.png");

  private static final ILcdIcon cancelIcon = new TLcdImageIcon(
      "images/gui/touchicons/cancel_64.png");

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyLspMapComponent lspMapComponent;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ILcdAction startInteractionAction;
  private final String startInteractionActionCommand;
  private final ILcdAction terminateInteractionAction;
  private final String terminateInteractionActionCommand;
  private final ILcdAction commitAction;
  private final ILcdAction cancelAction;
  private final ILcdAction[] actions;

  /**
   * Instantiates a new touch create controller.
   * @param aCreateControllerModel The model to use for this controller
   * @param aProperties            the properties that configure e.g. the action bars
   * @param aPropertiesPrefix      the prefix to use to find a specific group of properties options in the properties file
   * @param aMapComponent          the map component
   * @param aLucyEnv               the {@link ILcyLucyEnv}
   */
  public TouchCreateController(ALspCreateControllerModel aCreateControllerModel, ALcyProperties aProperties, String aPropertiesPrefix, ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // Null start and terminate actions mean no extra callbacks are run.
    this(aCreateControllerModel, aProperties, aPropertiesPrefix, aMapComponent, aLucyEnv, null, null, null, null);
  }

  /**
   * Instantiates a new generic touch create controller. This constructor lets
   * you specify 2 extra actions that will be invoked by this controller when
   * the view starts and terminates interaction with this controller. Pass
   * <code>null</code> as action if you don't want an action's callbacks to be
   * called.
   *
   * @param aCreateControllerModel        The model to use for this controller
   * @param aProperties                   the properties that configure e.g. the action bars
   * @param aPropertiesPrefix             the prefix to use to find a specific group of properties options in the properties file
   * @param aMapComponent                 the map component
   * @param aLucyEnv                      the {@link ILcyLucyEnv}
   * @param aStartInteractionAction       extra action to call each time this controller starts interaction
   * @param aStartInteractionActionCommand extra command that will be passed to
   *                                      <code>aStartInteractionAction</code>; if
   *                                      <code>aStartInteractionAction</code> is
   *                                      <code>null</code>, this parameter is ignored
   * @param aTerminateInteractionAction   extra action to call each time this
   *                                      controller terminates interaction
   * @param aTerminateInteractionActionCommand
   *                                      extra command that will be passed to
   *                                      <code>aTerminateInteractionAction</code>; if
   *                                      <code>aTerminateInteractionAction</code> is
   *                                      <code>null</code>, this parameter is ignored
   */
  public TouchCreateController(ALspCreateControllerModel aCreateControllerModel, ALcyProperties aProperties, String aPropertiesPrefix, ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv, ILcdAction aStartInteractionAction, String aStartInteractionActionCommand, ILcdAction aTerminateInteractionAction, String aTerminateInteractionActionCommand) {
    super(aCreateControllerModel);
    lspMapComponent = aMapComponent;
    fLucyEnv = aLucyEnv;
    properties = aProperties;
    propertiesPrefix = aPropertiesPrefix;
    startInteractionAction = aStartInteractionAction;
    startInteractionActionCommand = aStartInteractionActionCommand;
    terminateInteractionAction = aTerminateInteractionAction;
    terminateInteractionActionCommand = aTerminateInteractionActionCommand;

    commitAction = createCommitAction();
    cancelAction = createCancelAction();
    // This array is the set inserted into and removed from the action bars; an action added here
    // is handled by both interaction methods.
    actions = new ILcdAction[]{commitAction, cancelAction};
  }

  private ILcdAction createCommitAction() {
    ILcdAction commitAction = new OpaqueIconAction(commitIcon) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Ends the current creation through the super class's finish().
        finish();
      }
    };
    // The ID is built from the properties prefix, so controllers using different prefixes give
    // their commit actions different IDs.
    commitAction.putValue("LuciadMapActionID", propertiesPrefix + "commitAction");
    return commitAction;
  }

  private ILcdAction createCancelAction() {
    ILcdAction cancelAction = new OpaqueIconAction(cancelIcon) {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    };
    cancelAction.putValue("LuciadMapActionID", propertiesPrefix + "cancelAction");
    return cancelAction;
  }

  /**
   * Empty hook, run after the super class has handled every touch event.
   */
  private void notifyTouchEvent() {
    //to add your own action call here
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // The super class handles the event first; its result is returned unchanged whether or not the
    // hook runs.
    AWTEvent result = super.handleAWTEventImpl(aEvent);

    // The cast to Object lets this instanceof check compile however TLcdTouchEvent relates to
    // AWTEvent.
    if ((Object) aEvent instanceof TLcdTouchEvent) {
      notifyTouchEvent();
    }
    return result;
  }

  @Override
  protected void startInteractionImpl(ILspView aView) {
    super.startInteractionImpl(aView);
    // The actions are inserted and the start callback runs only when the super call left a view
    // attached.
    if (getView() != null) {
      for (ILcdAction action : actions) {
        TLcyActionBarUtil.insertInConfiguredActionBars(action, lspMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
      }

      // Runs only when an action was passed and it is enabled; the event source is this controller
      // and its command is the configured command string.
      if (startInteractionAction != null && startInteractionAction.isEnabled()) {
        startInteractionAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, startInteractionActionCommand));
      }
    }
  }

  @Override
  protected void terminateInteractionImpl(ILspView aView) {
    // The super class terminates first, then the actions are removed, then the terminate callback
    // runs.
    super.terminateInteractionImpl(aView);

    for (ILcdAction action : actions) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(action, lspMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    }

    // Runs only when an action was passed and it is enabled, with the same event shape as the
    // start callback.
    if (terminateInteractionAction != null && terminateInteractionAction.isEnabled()) {
      terminateInteractionAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, terminateInteractionActionCommand));
    }

  }

  /**
   * Base implementation of <code>ALcdAction</code> for an action that displays
   * an icon and makes the component that represents it non-opaque.
   */
  private abstract static class OpaqueIconAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

    protected OpaqueIconAction(ILcdIcon aIcon) {
      setIcon(aIcon);
    }

    @Override
    public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
      // Only JComponents can be made non-opaque; any other component is returned untouched, and
      // the default component is never replaced.
      if (aDefaultComponent instanceof JComponent) {
        ((JComponent) aDefaultComponent).setOpaque(false);
      }
      return aDefaultComponent;
    }

  }
}
