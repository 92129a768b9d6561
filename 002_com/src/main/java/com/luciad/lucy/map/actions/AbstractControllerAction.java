package com.luciad.lucy.map.actions;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.input.gesture.GestureEvent;
import com.luciad.input.gesture.GestureInfo;
import com.luciad.input.gesture.GestureType;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.actions.ControllerDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ToggleActionCustomizer;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.Snappables;
import com.luciad.view.gxy.controller.ControllerModel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Base implementation for controller actions. It ties a controller and a view together:
 * if a controller action is activated, it sets its controller on the view.
 * Its toggle component also offers a {@link #getKeepActiveIcon() keep active} icon.
 */
public abstract class AbstractControllerAction<T extends GXYController> extends
                                                                        GXYControllerAction implements ToggleActionCustomizer {
  /**
   * Package-visible so ControllerActionHost can read it without a getter call.
   */
  ILcdIcon keepActiveIcon = ControllerDelegate.DEFAULT_ICON;
  T controller2;
  private final ControllerDelegate delegate;

  /**
   * Creates a controller action whose controller uses the given {@link AbstractCreateLayerTool}
   * as its model.
   * @param aTool the tool used as controller model, which also provides the map component.
   * @param aLucyEnv the Lucy environment
   */
  protected AbstractControllerAction(AbstractCreateLayerTool aTool, ILcyLucyEnv aLucyEnv) {
    this(aTool, aTool.getMapComponent(), aLucyEnv);
  }

  /**
   * Creates a controller action with a controller for the given model.
   * @param aModel the model of the controller
   * @param aMapComponent the map component whose view and snappables the controller uses
   * @param aLucyEnv the Lucy environment
   */
  protected AbstractControllerAction(ControllerModel aModel, ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    this(aModel, aMapComponent, MapComponentUtil.createMapControl(aMapComponent), aLucyEnv);
  }

  /**
   * Order matters: the controller must exist before snappables, the after-commit action and the
   * combined view controller can be derived from it.
   */
  AbstractControllerAction(ControllerModel aModel, ILcyMapComponent aMapComponent, ILcdAction aAction, ILcyLucyEnv aLucyEnv) {
    // The view controller is passed as null here and set below once the combined controller is
    // built.
    super(null, aMapComponent.getMainGXYView(), aLucyEnv);
    controller2 = createController(aModel, aMapComponent);
    setSnappables(controller2, aMapComponent.getSnappables());
    setActionAfterCommit(controller2, aAction);
    setGXYController(createGXYController(controller2, aMapComponent));

    delegate = createDelegate(aAction);
  }

  private ControllerDelegate createDelegate(ILcdAction aAction) {
    ControllerActionHost host = new ControllerActionHost(this);
    return new DelegatingControllerAction(this, this, host, aAction);
  }

  /**
   * Creates a controller action for the given controller.
   * @param aController the new controller for the view
   * @param aView the view to which the controller needs to be
   * set if this action becomes active
   * @param aAction the action which needs to be triggered after
   * the controller commits
   * @param aLucyEnv the Lucy environment
   */
  protected AbstractControllerAction(T aController, ILcdGXYView aView, ILcdAction aAction, ILcyLucyEnv aLucyEnv) {
    super(aController, aView, aLucyEnv);
    controller2 = aController;
    setActionAfterCommit(controller2, aAction);
    delegate = createDelegate(aAction);
  }

  /**
   * Creates a controller action for the given controller, which sets the given underlying
   * controller on the view when it becomes active.
   * @param aController the new controller
   * @param aView the view to which the controller needs to be set if this action becomes active
   * @param aAction the action which needs to be triggered after the controller commits
   * @param aUnderlyingController the {@link GXYController} to be set on the view, as returned by
   * {@link #getGXYController()}
   * @param aLucyEnv the Lucy environment
   */
  protected AbstractControllerAction(T aController, ILcdGXYView aView, ILcdAction aAction, GXYController aUnderlyingController, ILcyLucyEnv aLucyEnv) {
    super(aUnderlyingController, aView, aLucyEnv);
    controller2 = aController;
    setActionAfterCommit(controller2, aAction);
    delegate = createDelegate(aAction);
  }

  @Override
  public Component createComponent(Component aComponent, ILcyActiveSettable aSettable, ILcyActionBar aActionBar) {
    return delegate.createComponent(aComponent, aSettable, aActionBar);
  }

  /**
   * A left double click or shift+left click, or a double-click gesture, activates the action; any
   * other event type gives false.
   */
  boolean isActivatingEvent(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      return SwingUtilities.isLeftMouseButton(mouseEvent) &&
             (mouseEvent.getClickCount() == 2 || (mouseEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
    } else if (aEvent instanceof GestureEvent) {
      GestureInfo gesture = ((GestureEvent) aEvent).getGesture();
      return gesture.getType() == GestureType.CLICK && gesture.getClickCount() == 2;
    }
    //can't know
    return false;
  }

  @Override
  public void setActive(boolean aActive) {
    // The delegate is updated first so its toggle state matches before the view controller is
    // switched by the superclass.
    delegate.setActive(aActive);
    super.setActive(aActive);
  }

  public ILcdIcon getKeepActiveIcon() {
    return keepActiveIcon;
  }

  public void setKeepActiveIcon(ILcdIcon icon2) {
    ILcdIcon old = this.keepActiveIcon;
    this.keepActiveIcon = icon2;
    firePropertyChange("keepActiveIcon", old, this.keepActiveIcon);
  }

  public T getGXYNewController() {
    return controller2;
  }

  /**
   * Called from the constructor, so implementations must not rely on subclass fields being
   * initialised.
   */
  abstract T createController(ControllerModel aModel, ILcyMapComponent aMapComponent);

  abstract void setSnappables(T aGXYController, Snappables aSnappables);

  abstract void setActionAfterCommit(T controller, ILcdAction aMenuAction);

  abstract GXYController createGXYController(T controller, ILcyMapComponent aMapComponent);
}
