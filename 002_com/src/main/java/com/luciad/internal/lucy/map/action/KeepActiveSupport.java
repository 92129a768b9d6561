package com.luciad.internal.lucy.map.action;

import com.luciad.events.AWTEventSource;
import com.luciad.events.toolkit.ToolkitEvent;
import com.luciad.events.toolkit.ToolkitEventInfo;
import com.luciad.events.toolkit.ToolkitMouseButton;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ToggleActionCustomizer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Helper to implement keep active behavior, for an action that defines a custom tool.<br>
 * This basically combines most of the helper per-action logic in 1 class.
 * <p/>
 * To use it, follow these steps:
 * <ol>
 * <li>Create a support instance for the tool, the host and the action:
 * {@code new KeepActiveSupport(tool, host, action)}
 * </li>
 * <li>Install the listeners on the component that triggers the action:
 * {@code support.installListeners(component, active, actionBar)}
 * <li>From the custom tool, implement {@code onActiveChanged(boolean)}, forwarding the call to
 * {@code support.onActiveChanged(boolean)}
 * <li>Implement the method {@code KeepActiveHost.getOverlayIcon()} to return the overlay icon.
 * <li>Implement the method {@code KeepActiveHost.setActiveAction(MenuAction)}; it receives
 * {@code null} while keep active is on, and the action otherwise.
 * </ol>
 */
public class KeepActiveSupport {

  public static final ILcdIcon MULTIPLE_SHAPES_ICON = TLcdIconFactory.create("multiple_shapes_deco");

  final ToggleActionCustomizer activeTool;
  final KeepActiveHost host;
  private final ILcdAction action;
  private boolean keepActive = false;
  final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Registers the active-state listener right away, so keep-active is cleared whenever the tool
   * turns inactive, even before any listener is installed.
   */
  public KeepActiveSupport(ToggleActionCustomizer tac, KeepActiveHost host, ILcdAction action) {
    this.activeTool = tac;
    this.host = host;
    this.action = action;
    listenForActiveChanges();
  }

  /**
   * Uses the component's own event handler if it has one, and a plain mouse listener otherwise.
   * Buttons also get an action listener and an icon updater. Returns the component it was given.
   */
  public Component installListeners(Component rootComponent, ILcyActiveSettable active, ILcyActionBar actionBar) {
    ActivationListener activationListener = new ActivationListener(this);
    if (rootComponent instanceof AWTEventSource component2) {
      component2.addAWTEventHandler(activationListener);
    } else {
      rootComponent.addMouseListener(activationListener);
    }
    if (rootComponent instanceof AbstractButton button) {
      button.addActionListener(activationListener);
      new ButtonIconUpdater(this, button);
    }
    return rootComponent;
  }

  /**
   * Acts only when the tool is active and is being switched off. If keep-active was on and the
   * action is enabled, the action is fired again to restart the tool. Keep-active is read before
   * it is cleared, so this order matters.
   */
  public void onActiveChanged(boolean active) {
    if (activeTool.isActive() && !active) {
      if (isKeepActive() && (action != null && action.isEnabled())) {
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
      }
      setKeepActive(false);
    }
  }

  private void listenForActiveChanges() {
    activeTool.addPropertyChangeListener(new ActiveStateListener(this));
  }

  final boolean isKeepActive() {
    return keepActive;
  }

  /**
   * The host always gets a call, with null while keep-active is on and the action otherwise.
   * PropertyChangeSupport sends no event when the old and new values are equal.
   */
  final void setKeepActive(boolean keepActive) {
    boolean oldValue = this.keepActive;
    this.keepActive = keepActive;
    ILcdAction active = keepActive ? null : action;
    host.setActiveAction(active);
    changeSupport.firePropertyChange("keepActive", oldValue, keepActive);
  }

  /**
   * An AWT mouse event counts when it is a left-button double-click or a left click with Shift
   * held. A toolkit event counts only when it is a primary-button double-click. Every other event
   * never counts.
   */
  protected boolean isActivationEvent(AWTEvent awtEvent) {
    if (awtEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) awtEvent;
      return SwingUtilities.isLeftMouseButton(me)
              && (me.getClickCount() == 2 || (me.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0);
    } else if ((Object) awtEvent instanceof ToolkitEvent) {
      ToolkitEvent gdkevent = (ToolkitEvent) (Object) awtEvent;
      ToolkitEventInfo info = gdkevent.getInfo();
      return info.getButton() == ToolkitMouseButton.PRIMARY &&
              info.getClickCount() == 2;
    }
    return false;
  }

}
