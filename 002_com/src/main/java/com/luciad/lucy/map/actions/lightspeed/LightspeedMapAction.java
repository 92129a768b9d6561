package com.luciad.lucy.map.actions.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.actions.ToggleActionHost;
import com.luciad.internal.lucy.map.actions.ToggleActionSupport;
import com.luciad.internal.lucy.map.actions.lightspeed.LightspeedMapActionFactory;
import com.luciad.internal.lucy.map.controller.lightspeed.ConfiguredCreateController;
import com.luciad.internal.lucy.util.ArgumentChecks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ToggleActionCustomizer;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.controller.Controller;
import com.luciad.view.lightspeed.controller.create.CreateContext;
import com.luciad.view.lightspeed.controller.create.CreateController;
import com.luciad.view.lightspeed.controller.handler.CreateHandler;

import java.awt.Component;

/**
 * A <code>LightspeedMapAction</code> represents a {@link javax.swing.Action
 * javax.swing.Action} for a {@link Controller} which is
 * set on a {@link LightspeedView}, together with a create controller.
 */
public class LightspeedMapAction extends LightspeedControllerAction implements ToggleActionCustomizer {

  ILcdIcon activeIcon = ToggleActionSupport.DEFAULT_ACTIVE_ICON;
  final CreateController createController;

  private final ToggleActionSupport bridge;

  /*
   Creates a new LightspeedMapAction with a create controller for the given context.
   */
  public static LightspeedMapAction createWithController(CreateContext aView, MapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // The create controller uses Lucy's string translator so its user-facing texts are translated.
    CreateController createController = new CreateController(aView);
    createController.setStringTranslator(Language.getStringTranslator());

    return LightspeedMapActionFactory.create(createController, aMapComponent, aLucyEnv);
  }

  /**
   * Like createWithController, but wraps a CreateHandler instead of a CreateController.
   */
  public static LightspeedMapAction createWithHandler(CreateContext aView, MapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    CreateHandler handler = new CreateHandler(aView);
    handler.setStringTranslator(Language.getStringTranslator());

    return LightspeedMapActionFactory.create(handler, aMapComponent, aLucyEnv);
  }

  /**
   * Creates a new {@code LightspeedMapAction} with a controller based on the provided properties.
   *
   * @param aView           The context to create the controller with.
   * @param aMapComponent the attached map component
   * @param aXCoder properties used to retrieve the controller settings.
   * @param aName name of the controller.
   * @param aLucyEnv        The Lucy back-end.
   */
  public static LightspeedMapAction createWithNamedController(CreateContext aView, MapComponent aMapComponent, ALcyProperties aXCoder, String aName, ILcyLucyEnv aLucyEnv) {
    // The controller settings are read from aXCoder under aName.
    return LightspeedMapActionFactory.create(
      new ConfiguredCreateController(aView, aXCoder, aName, aMapComponent, aLucyEnv),
      aMapComponent, aLucyEnv);
  }

  /**
   * Creates a <code>LightspeedMapAction</code> that assigns the given controller to the provided view.
   * @param aCreateController The lightspeed controller to create a new shape.
   * @param aController       The lightspeed controller to set on the view.
   * @param aView             The view to set the controller on.
   * @param aMenuAction The action to trigger after the controller has created a new shape.
   * @param aLucyEnv          The Lucy back-end.
   */
  public LightspeedMapAction(CreateController aCreateController,
                             Controller aController,
                             LightspeedView aView,
                             ILcdAction aMenuAction,
                             ILcyLucyEnv aLucyEnv) {
    // The superclass is constructed before the null checks run, so it receives the arguments
    // unchecked.
    super(aController, aView, aLucyEnv);

    ArgumentChecks.checkNotNull(aCreateController, "The create controller should not be null");
    ArgumentChecks.checkNotNull(aController, "The controller to set on the view should not be null");
    ArgumentChecks.checkNotNull(aView, "The view to set the controller on the view should not be null");
    ArgumentChecks.checkNotNull(aLucyEnv, "The Lucy back-end should not be null");

    createController = aCreateController;
    // aMenuAction may be null; it is not checked.
    createController.setActionToTriggerAfterCommit(aMenuAction);

    // The bridge is built last because ActionBridge reads createController and activeIcon from
    // this action.
    bridge = createBridge(aMenuAction);
  }

  private ToggleActionSupport createBridge(ILcdAction aMenuAction) {
    ToggleActionHost controllerTool = new ActionBridge(this);
    return new ToggleActionSupport(this, controllerTool, aMenuAction);
  }

  @Override
  public Component customize(Component keepActiveView,
                                   ILcyActiveSettable activeSettable, ILcyActionBar actionBar) {
    return bridge.customize(keepActiveView, activeSettable, actionBar);
  }

  /**
   * Sets the active state of this action.
   *
   * @param aActive New active state.
   * @see #isActive()
   */
  @Override
  public void setActive(boolean aActive) {
    // The bridge is updated before the controller action changes its active state.
    bridge.setActive(aActive);
    super.setActive(aActive);
  }

  /**
   * Returns the icon which is used by the {@code LightspeedMapAction} when it is
   * active.
   *
   * @return the icon
   * @see #setActiveIcon(com.luciad.gui.Icon2)
   */
  public ILcdIcon getActiveIcon() {
    return activeIcon;
  }

  /**
   * Sets the icon which is used by the {@code LightspeedMapAction} when it is active.
   *
   * @param aActiveIcon the new icon
   * @see #getActiveIcon()
   */
  public void setActiveIcon(ILcdIcon aActiveIcon) {
    ILcdIcon oldValue = activeIcon;
    activeIcon = aActiveIcon;

    // Listeners receive the change under the property name "keepActiveIcon", not "activeIcon".
    firePropertyChange("keepActiveIcon", oldValue, activeIcon);
  }

  /**
   * Returns the create controller that will create shapes.
   *
   * @return the create controller
   */
  public final CreateController getCreateController() {
    return createController;
  }
}
