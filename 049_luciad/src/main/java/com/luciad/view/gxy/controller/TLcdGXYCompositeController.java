/*
 * Combines several ILcdGXYController instances into one controller that a view can install. The
 * children are kept in insertion order in a single list, and every lifecycle, paint and AWT event
 * call is forwarded to each child in that order. The cursor, name, short description and icon come
 * from the first child only, or are null when the list is empty. AWT events reach only those
 * children that implement the matching listener interface; other children are skipped for those
 * events. Adding a child during an active interaction does not call startInteraction on it, so it
 * only receives later forwarded calls.
 */
package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Composite class for the <code>ILcdGXYController</code> interface.
 */
public class TLcdGXYCompositeController implements ILcdGXYController,
                                                   ComponentListener,
                                                   KeyListener,
                                                   MouseListener,
                                                   MouseMotionListener,
                                                   MouseWheelListener
{
  /**
   * Holds the children in delegation order. A null added here is stored: the ILcdGXYController
   * forwarding loops would then throw NullPointerException, while the listener loops skip it
   * because instanceof is false for null.
   */
  private final List controllers = new ArrayList();

  /**
   * Duplicates are kept, so a controller added twice receives every forwarded call twice.
   */
  public void addGXYController(ILcdGXYController aGXYController) {
    controllers.add(aGXYController);
  }

  public ILcdGXYController getGXYController(int aIndex) {
    return (ILcdGXYController) controllers.get(aIndex);
  }

  /**
   * Later children shift down one index; removing index 0 makes the next child the source of the
   * cursor, name, description and icon. An index outside 0..count-1 makes the ArrayList throw
   * IndexOutOfBoundsException.
   */
  public void removeGXYController(int aIndex) {
    controllers.remove(aIndex);
  }

  public int getGXYControllerCount() {
    return controllers.size();
  }

  // Implementations for ILcdGXYController

  @Override
  public Cursor getCursor() {
    // Only the first child counts. For example, after adding a pan controller and then a zoom
    // controller, the view shows the pan controller's cursor.
    return controllers.size() > 0 ?
           ((ILcdGXYController) controllers.get(0)).getCursor() : null;
  }

  @Override
  public String getName() {
    return controllers.size() > 0 ?
           ((ILcdGXYController) controllers.get(0)).getName() : null;
  }

  @Override
  public String getShortDescription() {
    return controllers.size() > 0 ?
           ((ILcdGXYController) controllers.get(0)).getShortDescription() : null;
  }

  @Override
  public ILcdIcon getIcon() {
    return controllers.size() > 0 ?
           ((ILcdGXYController) controllers.get(0)).getIcon() : null;
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    for (int i = 0; i < controllers.size(); i++) {
      ((ILcdGXYController) controllers.get(i)).startInteraction(aGXYView);
    }
    // Runs after every child has started, so the cursor is whatever the first child reports after
    // its own startInteraction. With no children, null is passed to the view.
    aGXYView.setCursor(getCursor());
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // Children are terminated in the same order they were started, not in reverse.
    for (int i = 0; i < controllers.size(); i++) {
      ((ILcdGXYController) controllers.get(i)).terminateInteraction(aGXYView);
    }
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    for (int i = 0; i < controllers.size(); i++) {
      ((ILcdGXYController) controllers.get(i)).viewRepaint(aGXYView);
    }
  }

  @Override
  public void paint(Graphics aGraphics) {
    // Children paint in list order onto the same Graphics, so a later child's drawing lands on top
    // of an earlier one's.
    for (int i = 0; i < controllers.size(); i++) {
      ((ILcdGXYController) controllers.get(i)).paint(aGraphics);
    }
  }

  // Implementations for ComponentListener

  @Override
  public void componentResized(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      // The element type is Object because the children are only guaranteed to be
      // ILcdGXYController. Each one is tested for this event interface, and those that don't
      // implement it never see component events.
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentResized(e);
      }
    }
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentMoved(e);
      }
    }
  }

  @Override
  public void componentShown(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentShown(e);
      }
    }
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentHidden(e);
      }
    }
  }

  // Implementations for KeyListener

  @Override
  public void keyTyped(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      // Every child that implements KeyListener receives each key event; this loop does not stop
      // when an earlier child consumes the event.
      if (controller instanceof KeyListener) {
        ((KeyListener) controller).keyTyped(e);
      }
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof KeyListener) {
        ((KeyListener) controller).keyPressed(e);
      }
    }
  }

  @Override
  public void keyReleased(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof KeyListener) {
        ((KeyListener) controller).keyReleased(e);
      }
    }
  }

  // Implementations for MouseListener

  @Override
  public void mouseClicked(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      // Every matching child gets the click, so two mouse-driven children can both react to the
      // same event.
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseClicked(e);
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mousePressed(e);
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseReleased(e);
      }
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseEntered(e);
      }
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseExited(e);
      }
    }
  }

  // Implementations for MouseMotionListener

  @Override
  public void mouseDragged(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      // Drag and move events follow the same filter, independent of whether the child also
      // implements MouseListener.
      if (controller instanceof MouseMotionListener) {
        ((MouseMotionListener) controller).mouseDragged(e);
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof MouseMotionListener) {
        ((MouseMotionListener) controller).mouseMoved(e);
      }
    }
  }

  // Implementations for MouseWheelListener

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      // A child receives wheel events only if it implements MouseWheelListener itself.
      if (controller instanceof MouseWheelListener) {
        ((MouseWheelListener) controller).mouseWheelMoved(e);
      }
    }
  }

}
