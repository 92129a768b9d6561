/*
 * Switches a GXY view to one fixed controller when performed, and keeps the action's selected flag
 * in step with whether that controller is the view's current one. The controller supplies the
 * action's name, icon and descriptions. The view is watched through a listener that holds the
 * action only weakly; setting a view registers that listener, and replacing the view unregisters
 * it from the old one.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Action that sets a specific controller on a view.
 */
public class TLcdGXYSetControllerAction extends ALcdAction implements ILcdAction {

  /**
   * Static, so setTraceOn replaces it for all instances: turning tracing on or off for one action
   * affects every one.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYSetControllerAction.class.getName());

  private static int fNextNumber = 1;

  private ILcdGXYView gxyView;
  private ILcdGXYController gxyController;

  /**
   * One instance per action, reused so the same object can later be removed from the view it was
   * added to.
   */
  private final PropertyChangeListener viewListener;

  public TLcdGXYSetControllerAction() {
    this(false);
  }

  public TLcdGXYSetControllerAction(ILcdGXYController aGXYController) {
    this(aGXYController, false);
  }

  public TLcdGXYSetControllerAction(ILcdGXYView aGXYView, ILcdGXYController aGXYController) {
    this(aGXYView, aGXYController, false);
  }

  public TLcdGXYSetControllerAction(ILcdGXYController aGXYController, String aName, ILcdIcon aIcon) {
    this(aGXYController);
    setName(aName);
    setIcon(aIcon);
  }

  public TLcdGXYSetControllerAction(ILcdGXYView aGXYView, ILcdGXYController aGXYController, String aName, ILcdIcon aIcon) {
    this(aGXYController, aName, aIcon);
    setGXYView(aGXYView);
  }

  /**
   * Creates a new ILcdGXYController setter.
   *
   * @param aRegisterInstance flag indicating whether the new instance has to be registered using <code>registerInstance()</code>
   */
  public TLcdGXYSetControllerAction(boolean aRegisterInstance) {
    // Default name such as setController1; setGXYController later replaces it with the
    // controller's name outside design time.
    setName("setController" + fNextNumber);
    // The modulo keeps the counter from going negative: at Integer.MAX_VALUE - 1 the next value is
    // Integer.MAX_VALUE % Integer.MAX_VALUE = 0.
    fNextNumber = (fNextNumber + 1) % Integer.MAX_VALUE;

    if (aRegisterInstance) {
      registerInstance();
    }
    viewListener = new ViewControllerListener(this);
    putValue("SwingSelectedKey", false);
  }

  public TLcdGXYSetControllerAction(ILcdGXYView aGXYView, ILcdGXYController aGXYController, boolean aRegisterInstance) {
    this(aGXYController, aRegisterInstance);
    setGXYView(aGXYView);
  }

  public TLcdGXYSetControllerAction(ILcdGXYController aGXYController, boolean aRegisterInstance) {
    this(aRegisterInstance);
    setGXYController(aGXYController);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    // Detach from the old view first so it no longer drives this action's selected state.
    if (gxyView != null) {
      gxyView.removePropertyChangeListener(viewListener);
    }
    gxyView = aGXYView;
    if (gxyView != null) {
      // Set the selected flag right away, since the listener only reacts to later controller
      // changes.
      putValue("SwingSelectedKey", gxyView.getGXYController() == gxyController);
      gxyView.addPropertyChangeListener(viewListener);
    }
  }

  public void setGXYController(ILcdGXYController aGXYController) {
    gxyController = aGXYController;

    if (gxyController != null) {
      // At design time the existing name is kept; otherwise the controller's name replaces it.
      if (!Beans.isDesignTime()) {
        super.setName(gxyController.getName());
      }
      super.setIcon(gxyController.getIcon());
      super.setShortDescription(gxyController.getShortDescription());
      super.setLongDescription(gxyController.getShortDescription());
    } else {
      if (!Beans.isDesignTime()) {
        super.setName("");
      }
      super.setIcon(new TLcdGUIIcon());
      super.setShortDescription("");
      super.setLongDescription("");
    }
  }

  public ILcdGXYController getGXYController() {
    return gxyController;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ILcdGXYController controller = getGXYController();

    // With no controller, or later with no view, the action only logs an error and changes
    // nothing.
    if (controller == null) {
      sLogger.error("actionPerformed: NO ILcdGXYController to set");
      return;
    }

    if (getGXYView() != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("actionPerformed: setting controller<" + controller.getName() + "> to GXYView<" + getGXYView() + ">");
      }
      getGXYView().setGXYController(controller);
    } else {
      sLogger.error("actionPerformed: no ILcdGXYView to set controller to");
    }
  }

  /**
   * Helper class that needs to be static to prevent a memory leak.
   */
  private static class ViewControllerListener implements PropertyChangeListener {
    /**
     * Weak, so the view's listener list does not keep the action reachable once its other
     * references are gone.
     */
    private final WeakReference<TLcdGXYSetControllerAction> actionRef;

    private ViewControllerListener(TLcdGXYSetControllerAction aAction) {
      actionRef = new WeakReference<TLcdGXYSetControllerAction>(aAction);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ILcdGXYView source = (ILcdGXYView) evt.getSource();
      TLcdGXYSetControllerAction action = actionRef.get();
      // Once the action has been collected, the listener removes itself on the next event from the
      // view.
      if (action == null) {
        source.removePropertyChangeListener(this);
      } else if ("GXYController".equals(evt.getPropertyName()) && action.gxyController != null) {
        boolean selected = evt.getNewValue() == action.gxyController;
        action.putValue("SwingSelectedKey", selected);
      }
    }
  }
}
