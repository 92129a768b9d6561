/*
 * Handles two mouse gestures on a GL view. A right press followed by a release at nearly the same
 * spot opens the popup menu. A left double click runs or toggles the menu's first default action
 * item.
 */
package com.luciad.internal.lucy.addons.glmap.controller;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.ALcdGLController;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A 3D Controller allowing the user to show a popup menu when clicking the right mouse button and triggering
 * the default action of a popup menu when double clicking the left mouse button.
 */
public class PopupMenuController extends ALcdGLController implements MouseListener {

  private ILcyPopupMenu popupMenu;
  private ILcdGLView glView;
  /**
   * These fields hold the coordinates of the last press with BUTTON3 set. They start at 0 and are
   * not updated by presses of other buttons.
   */
  int pressX;
  int pressY;

  public PopupMenuController(ILcdGLView aGLView, ILcyPopupMenu aPopupMenu) {
    glView = aGLView;
    popupMenu = aPopupMenu;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // nothing to do here
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    // Only presses with BUTTON3 set record the position. The release check compares against this
    // recorded point.
    if ((aMouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      pressX = aMouseEvent.getX();
      pressY = aMouseEvent.getY();
    }
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    // The release must land within 1 pixel on each axis. For example, a press at (100,50) and a
    // release at (101,51) give differences of 1 and 1, so the menu opens, but a release at
    // (102,50) gives a difference of 2, so it does not.
    if (Math.abs(pressX - aMouseEvent.getX()) < 2 && Math.abs(pressY - aMouseEvent.getY()) < 2) {
      if ((aMouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        showPopupMenu(aMouseEvent);
      }
    }
    // The default-action check runs separately, so a qualifying release can both show the menu and
    // trigger the action.
    if(canTriggerDefaultAction(aMouseEvent)) {
      triggerDefaultAction(aMouseEvent);
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // nothing to do here
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // nothing to do here
  }

  protected void showPopupMenu(MouseEvent aMouseEvent) {
    // The menu is only shown when the view is an AWT Component, since it needs one to anchor to.
    // Otherwise nothing happens.
    if (glView instanceof Component) {
      Component component = (Component) glView;
      popupMenu.show(component, aMouseEvent.getX(), aMouseEvent.getY());
    }
  }

  /**
   * This is true only for a release with BUTTON1 set, a click count of exactly 2, and a non-null
   * menu.
   */
  protected boolean canTriggerDefaultAction(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) != 0
           && aMouseEvent.getClickCount() == 2
           && popupMenu != null;
  }

  protected void triggerDefaultAction(MouseEvent aMouseEvent) {
    if (canTriggerDefaultAction(aMouseEvent)) {
      // An ILcdAction item is performed if it is enabled. An ILcyActiveSettable item has its
      // active state flipped if it is enabled. Any other result, including null, is ignored.
      Object firstDefaultActionItem = TLcyActionBarUtil.findFirstDefaultActionItem(popupMenu);
      if (firstDefaultActionItem instanceof ILcdAction) {
        ILcdAction action = (ILcdAction) firstDefaultActionItem;
        if (action.isEnabled()) {
          action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "triggerDefaultAction"));
        }
      } else if (firstDefaultActionItem instanceof ILcyActiveSettable) {
        ILcyActiveSettable activeSettable = (ILcyActiveSettable) firstDefaultActionItem;
        if (activeSettable.isEnabled()) {
          activeSettable.setActive(!activeSettable.isActive());
        }
      }
    }
  }
}
