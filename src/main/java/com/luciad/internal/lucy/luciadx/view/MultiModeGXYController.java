/*
 * Routes the view's mouse and key events to one of three wrapped controllers, chosen by modifier
 * key and mouse button. A held Control key selects the Control controller, the left button selects
 * the default one, and any other button selects the right-click one. The chosen controller is kept
 * in activeController, which is the only state the handlers share. Each handler first lets the
 * superclass handle the event. It then forwards the event to the active controller, but only if
 * that controller implements the matching AWT listener interface. All three controllers are
 * started and terminated together with this one, and only the active one paints.
 */
package com.luciad.internal.lucy.luciadx.view;

import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

public class MultiModeGXYController extends ALcdGXYSmartController {

  /**
   * The three wrapped controllers are fixed at construction. activeController always refers to one
   * of them, since activate is only ever given these fields, and it starts as the default one.
   */
  private ILcdGXYController ctrlController;
  private ILcdGXYController defaultController;
  private ILcdGXYController rightClickController;
  private ILcdGXYController activeController;

  public MultiModeGXYController(ILcdGXYController aDefaultController, ILcdGXYController aRightClickController, ILcdGXYController aCTRLController) {
    ctrlController = aCTRLController;
    defaultController = aDefaultController;
    rightClickController = aRightClickController;
    activeController = defaultController;
    setRequestFocusOnMouseEntered( false );
  }

  @Override
  public void mousePressed(MouseEvent mouseevent) {
    if (mouseevent.isControlDown()) {
      activate(ctrlController);
    } else if (SwingUtilities.isLeftMouseButton(mouseevent)) {
      activate(defaultController);
    } else {
      activate(rightClickController);
    }
    super.mousePressed(mouseevent);
    if (activeController instanceof MouseListener) {
      MouseListener mouseListener = (MouseListener) activeController;
      mouseListener.mousePressed(mouseevent);
    }
    super.setCursor(activeController.getCursor());
    getGXYView().setCursor(activeController.getCursor());
  }

  @Override
  public void mouseReleased(MouseEvent mouseevent) {
    super.mouseReleased(mouseevent);
    if (activeController instanceof MouseListener) {
      MouseListener mouseListener = (MouseListener) activeController;
      mouseListener.mouseReleased(mouseevent);
    }
    if (!mouseevent.isControlDown()) {
      activate(defaultController);
    }
  }

  @Override
  public void mouseMoved(MouseEvent mouseevent) {
    super.mouseMoved(mouseevent);
    if (activeController instanceof MouseMotionListener) {
      MouseMotionListener mouseMotionListener = (MouseMotionListener) activeController;
      mouseMotionListener.mouseMoved(mouseevent);
    }
  }

  @Override
  public void mouseDragged(MouseEvent mouseevent) {
    super.mouseDragged(mouseevent);
    if (mouseevent.isControlDown()) {
      activate(ctrlController);
    } else if (SwingUtilities.isLeftMouseButton(mouseevent)) {
      activate(defaultController);
    }
    if (activeController instanceof MouseMotionListener) {
      MouseMotionListener mouseMotionListener = (MouseMotionListener) activeController;
      mouseMotionListener.mouseDragged(mouseevent);
    }
  }

  @Override
  public void mouseClicked(MouseEvent mouseevent) {
    super.mouseClicked(mouseevent);
    if (activeController instanceof MouseListener) {
      MouseListener mouseListener = (MouseListener) activeController;
      mouseListener.mouseClicked(mouseevent);
    }
  }

  @Override
  public void mouseEntered(MouseEvent mouseevent) {
    if (mouseevent.isControlDown()) {
      activate(ctrlController);
    }
    super.mouseEntered(mouseevent);
    if (activeController instanceof MouseListener) {
      MouseListener mouseListener = (MouseListener) activeController;
      mouseListener.mouseEntered(mouseevent);
    }
  }

  @Override
  public void mouseExited(MouseEvent mouseevent) {
    super.mouseExited(mouseevent);
    if (activeController instanceof MouseListener) {
      MouseListener mouseListener = (MouseListener) activeController;
      mouseListener.mouseExited(mouseevent);
    }
    activate(defaultController);
  }

  @Override
  public void keyPressed(KeyEvent keyevent) {
    super.keyPressed(keyevent);
    if (keyevent.getKeyCode() == KeyEvent.VK_CONTROL) {
      activate(ctrlController);
    }
    if (activeController instanceof KeyListener) {
      KeyListener keyListener = (KeyListener) activeController;
      keyListener.keyPressed(keyevent);
    }
  }

  @Override
  public void keyReleased(KeyEvent keyevent) {
    super.keyReleased(keyevent);
    if (keyevent.getKeyCode() == KeyEvent.VK_CONTROL) {
      activate(defaultController);
    }
    if (activeController instanceof KeyListener) {
      KeyListener keyListener = (KeyListener) activeController;
      keyListener.keyReleased(keyevent);
    }
  }

  /**
   * Copies the new controller's cursor to both this controller and the view, so the visible cursor
   * follows every mode switch.
   */
  private void activate(ILcdGXYController aController) {
    activeController = aController;
    super.setCursor(activeController.getCursor());
    getGXYView().setCursor(activeController.getCursor());
  }

  @Override
  public void startInteraction(ILcdGXYView ilcdgxyview) {
    super.startInteraction(ilcdgxyview);
    ctrlController.startInteraction(ilcdgxyview);
    defaultController.startInteraction(ilcdgxyview);
    rightClickController.startInteraction(ilcdgxyview);
  }

  @Override
  public void terminateInteraction(ILcdGXYView ilcdgxyview) {
    rightClickController.terminateInteraction(ilcdgxyview);
    defaultController.terminateInteraction(ilcdgxyview);
    ctrlController.terminateInteraction(ilcdgxyview);
    super.terminateInteraction(ilcdgxyview);
  }

  @Override
  public void paint(Graphics g) {
    activeController.paint(g);
  }
}
