/*
 * Forwards each view, paint, component, key and mouse call to a list of child controllers, in the
 * order they were added. startInteraction records the view and clears it in terminateInteraction;
 * that stored view is the gate most listener methods check before forwarding. Children that do not
 * implement a given listener interface are skipped for that event. componentShown and keyTyped are
 * forwarded even when no view is set, unlike the other listener methods.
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
 * <p>
 * This controller implementation acts as a dispatcher of events to several
 * <code>ILcdGXYController</code> instances. Each event is forwarded to every contained controller
 * that implements the matching listener interface.
 * </p>
 * <p>
 * The cursor, name, short description and icon are taken from the first controller that was added.
 * Most events are only forwarded while an interaction with a view is active.
 * </p>
 */
public class TLcdGXYCompositeController implements ILcdGXYController, ComponentListener,
                                                   KeyListener, MouseListener, MouseMotionListener,
                                                   MouseWheelListener {

  /**
   * List order is forwarding order, and index 0 alone supplies the cursor, name, short description
   * and icon; the same controller may be added more than once and then receives each event once
   * per entry.
   */
  private final List<ILcdGXYController> controllers = new ArrayList<ILcdGXYController>();
  /**
   * Non-null only between startInteraction and terminateInteraction; the gated listener methods
   * drop events while it is null.
   */
  private ILcdGXYView view = null;

  /**
   * A controller added while an interaction is active does not get startInteraction until the next
   * call to startInteraction, but it does receive gated events right away.
   */
  public void addGXYController(ILcdGXYController aGXYController){
    controllers.add(aGXYController);
  }

  /**
   * Goes straight to the list, so an index outside 0 to size-1 throws IndexOutOfBoundsException.
   */
  public ILcdGXYController getGXYController(int aIndex){
    return controllers.get(aIndex);
  }

  /**
   * Returns null when no controller has been added; the three getters below use the same rule.
   */
  public Cursor getCursor() {
    return controllers.size() > 0 ? controllers.get(0).getCursor() : null;
  }

  public String getName() {
    return controllers.size() > 0 ? controllers.get(0).getName() : null;
  }

  public String getShortDescription() {
    return controllers.size() > 0 ? controllers.get(0).getShortDescription() : null;
  }

  public ILcdIcon getIcon() {
    return controllers.size() > 0 ? controllers.get(0).getIcon() : null;
  }

  /**
   * The cursor is read after every child has started, so a cursor the first child sets during its
   * own startInteraction is the one applied; with no children the view gets a null cursor.
   */
  public void startInteraction(ILcdGXYView aGXYView) {
    view = aGXYView;
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).startInteraction(aGXYView);
    }
    aGXYView.setCursor(getCursor());
  }

  /**
   * Clearing the view first stops gated forwarding before the children are terminated; the
   * argument is passed on without comparing it to the stored view.
   */
  public void terminateInteraction(ILcdGXYView aGXYView) {
    view = null;
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).terminateInteraction(aGXYView);
    }
  }

  /**
   * Not gated by the stored view, so children are notified even outside an interaction.
   */
  public void viewRepaint(ILcdGXYView aGXYView) {
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).viewRepaint(aGXYView);
    }
  }

  /**
   * Children paint in list order onto the same Graphics, so a later child's drawing lands over an
   * earlier one's.
   */
  public void paint(Graphics aGraphics) {
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).paint(aGraphics);
    }
  }


  /**
   * The null check sits inside the loop but gives the same result as checking once: either every
   * ComponentListener child gets the event or none does.
   */
  public void componentResized(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof ComponentListener) {
          ((ComponentListener) controller).componentResized(e);
        }
      }
    }
  }

  public void componentMoved(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof ComponentListener) {
          ((ComponentListener) controller).componentMoved(e);
        }
      }
    }
  }

  /**
   * Not gated, so this reaches ComponentListener children even when no interaction is active.
   */
  public void componentShown(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentShown(e);
      }
    }
  }

  public void componentHidden(ComponentEvent e) {

    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof ComponentListener) {
          ((ComponentListener) controller).componentHidden(e);
        }
      }
    }
  }

  /**
   * Ungated, unlike keyPressed and keyReleased, so typed keys reach KeyListener children with no
   * active view.
   */
  public void keyTyped(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if (controller instanceof KeyListener) {
        ((KeyListener) controller).keyTyped(e);
      }
    }
  }

  public void keyPressed(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof KeyListener) {
          ((KeyListener) controller).keyPressed(e);
        }
      }
    }
  }

  public void keyReleased(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof KeyListener) {
          ((KeyListener) controller).keyReleased(e);
        }
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      Object controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseClicked(e);
        }
      }
    }
  }

  /**
   * For example, with children A implementing MouseListener and B not, a press during an
   * interaction reaches A only, and nothing reaches either when the view is null.
   */
  public void mousePressed(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      ILcdGXYController controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mousePressed(e);
        }
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      ILcdGXYController controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseReleased(e);
        }
      }
    }
  }

  public void mouseEntered(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      ILcdGXYController controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseEntered(e);
        }
      }
    }
  }

  public void mouseExited(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      ILcdGXYController controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseExited(e);
        }
      }
    }
  }

  /**
   * Drag events are filtered on MouseMotionListener, not MouseListener, so a child may get presses
   * but no drags or the reverse.
   */
  public void mouseDragged(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      ILcdGXYController controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseMotionListener) {
          ((MouseMotionListener) controller).mouseDragged(e);
        }
      }
    }
  }

  public void mouseMoved(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      ILcdGXYController controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseMotionListener) {
          ((MouseMotionListener) controller).mouseMoved(e);
        }
      }
    }
  }

  /**
   * Only children implementing MouseWheelListener receive wheel events, and only while a view is
   * set.
   */
  public void mouseWheelMoved(MouseWheelEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      ILcdGXYController controller = controllers.get(i);
      if(view != null) {
        if (controller instanceof MouseWheelListener) {
          ((MouseWheelListener) controller).mouseWheelMoved(e);
        }
      }
    }
  }
}
