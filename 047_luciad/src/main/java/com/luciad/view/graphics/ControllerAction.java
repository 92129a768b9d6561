package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.gui.AbstractGUIAction;
import com.luciad.gui.EmptyIcon;
import com.luciad.gui.GUIAction;
import com.luciad.gui.GUIIcon;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.beans.PropertyChangeListener;

/**
 * This class combines an {@link AbstractGUIAction action} and a <code>GXYInteraction</code> object.
 * It sets its <code>GXYInteraction</code> object as controller on its
 * {@link GXYView GXYView}.
 */
public class ControllerAction extends AbstractGUIAction implements GUIAction {

  private static Logger sLogger = LoggerFactory.getLogger(ControllerAction.class.getName());

  /**
   * Shared by all instances and updated without synchronization, so constructing actions from
   * several threads can produce repeated numbers.
   */
  private static int controllerCounter = 1;

  private ILcdGXYView gxyView;
  GXYInteraction gxyController;

  private final PropertyChangeListener viewListener;

  /**
   * Default constructor. Sets the name of the action to "setController[n]",
   * where n counts the created ControllerAction instances.
   */
  public ControllerAction() {
    this(false);
  }

  /**
   * Constructor
   *
   * @param controller the controller that provides the name, icon and
   *                   short description of the <code>ControllerAction</code> object.
   */
  public ControllerAction(GXYInteraction controller) {
    this(controller, false);
  }

  /**
   * Constructor with predefined view and controller.
   *
   * @param gxyView    the view on which this ControllerAction will set the controller
   * @param controller the controller that provides the name, icon and
   *                   short description of the <code>ControllerAction</code> object.
   */
  public ControllerAction(ILcdGXYView gxyView, GXYInteraction controller) {
    this(gxyView, controller, false);
  }

  /**
   * Constructor with predefined name and icon
   *
   * @param controller the controller of the <code>ControllerAction</code> object.
   * @param name       the name of the <code>ControllerAction</code> object.
   * @param icon       the icon of this <code>ControllerAction</code> object.
   */
  public ControllerAction(GXYInteraction controller, String name, GUIIcon icon) {
    this(controller);
    setName(name);
    setIcon(icon);
  }

  /**
   * Constructor with predefined view, name and icon.
   *
   * @param gxyView    the view on which this ControllerAction will set the controller
   * @param controller the controller of the ControllerAction object.
   * @param name       the name of the ControllerAction object.
   * @param icon       the icon of the ControllerAction object.
   */
  public ControllerAction(ILcdGXYView gxyView,
                          GXYInteraction controller,
                          String name, GUIIcon icon) {
    this(controller, name, icon);
    setGXYView(gxyView);
  }

  /**
   * Instantiates an empty <code>ControllerAction</code> object.
   * Sets the name of the action to "setController[n]",
   * where n counts the created ControllerAction instances.
   *
   * @param useRegistry true if the instance should be registered.
   */
  public ControllerAction(boolean useRegistry) {
    super();
    setName("setController" + controllerCounter);
    // The modulo keeps the counter from overflowing into negative values.
    controllerCounter = (controllerCounter + 1) % Integer.MAX_VALUE;

    if (useRegistry) {
      registerInstance();
    }

    // The view holds only a weak listener, so a view that lives longer does not keep this action
    // alive.
    this.viewListener = new ControllerWeakListener(this);
    // SwingSelectedKey mirrors whether this action's controller is active on the view.
    putValue("SwingSelectedKey", false);
  }

  /**
   * Constructor with predefined {@link GXYView GXYView} and controller.
   *
   * @param gxyView    the GXYView on which this <code>ControllerAction</code> will
   *                   set the controller
   * @param controller the controller of the <code>ControllerAction</code> object.
   * @param register   true if the instance should be registered.
   */
  public ControllerAction(ILcdGXYView gxyView, GXYInteraction controller, boolean register) {
    this(controller, register);
    setGXYView(gxyView);
  }

  /**
   * Constructor
   *
   * @param controller the controller that provides the name, icon and
   *                   short description of the <code>ControllerAction</code> object.
   * @param register   true if the instance should be registered.
   */
  public ControllerAction(GXYInteraction controller, boolean register) {
    this(register);
    setGXYController(controller);
  }

  /**
   * Sets the trace to on. Call {@link #isTraceOn} to check if logging
   * messages of the maximum detail level are shown.
   *
   * @param traceOn boolean flag that indicates whether tracing should be on or
   *                off.
   */
  @Override
  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.configure(sLogger, this, traceOn);
  }

  /**
   * Return true if trace logging messages have to be shown.
   * Trace logging messages are the most detailed ones.
   *
   * @return true if trace logging messages have to be shown.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the view that the <code>ControllerAction</code>
   * communicates with.
   *
   * @return the view.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the view of the <code>ControllerAction</code> object.
   * A previously set view is replaced.
   *
   * @param view the view to register with the <code>ControllerAction</code> object.
   */
  public void setGXYView(ILcdGXYView view) {
    if (gxyView != null) {
      // The listener is detached from the old view first, so events from it no longer change the
      // selected state.
      gxyView.removePropertyChangeListener(viewListener);
    }

    gxyView = view;

    if (gxyView != null) {
      // The selected state is synced right away, since no event has arrived yet for the new view.
      putValue("SwingSelectedKey", gxyView.getGXYController() == gxyController);
      gxyView.addPropertyChangeListener(viewListener);
    }
  }

  /**
   * Sets the controller of the <code>ControllerAction</code> object.
   * The name, icon and descriptions of this action are taken from the controller.
   *
   * @param controller the controller the <code>ControllerAction</code> will
   *                   set on its view.
   */
  public void setGXYController(GXYInteraction controller) {
    this.gxyController = controller;

    if (gxyController != null) {
      // At design time the name is left untouched, so a name set in a builder tool is kept.
      if (!Beans.isDesignTime()) {
        super.setName(gxyController.getName());
      }
      super.setIcon(gxyController.getIcon());
      super.setShortDescription(gxyController.getShortDescription());
      // The long description also uses the short description of the controller.
      super.setLongDescription(gxyController.getShortDescription());
    } else {
      if (!Beans.isDesignTime()) {
        super.setName("");
      }
      // A null controller clears the name, icon and descriptions instead of leaving those of the
      // previous controller.
      super.setIcon(new EmptyIcon());
      super.setShortDescription("");
      super.setLongDescription("");
    }
  }

  /**
   * Returns the currently set controller.
   *
   * @return the currently set controller.
   */
  public GXYInteraction getGXYController() {
    return gxyController;
  }

  /**
   * Sets the controller on the {@link GXYView GXYView}.
   * Before this action can be performed, the {@link GXYView GXYView} must be
   * set by calling the {@link #setGXYView(GXYView)} method, and the
   * controller must be set by calling {@link #setGXYController(GXYInteraction)}.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    GXYInteraction controller = getGXYController();
    if (controller == null) {
      sLogger.error("actionPerformed: NO ILcdGXYController to set");
      return;
    }

    // If there is a view to set the controller to
    if (getGXYView() != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("actionPerformed: setting controller<" + controller.getName() + "> to GXYView<" + getGXYView() + ">");
      }

      getGXYView().setGXYController(controller);
    } else {
      sLogger.error("actionPerformed: no ILcdGXYView to set controller to");
    }
  }

}
