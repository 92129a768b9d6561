/*
 * Lets several interactions act on one view as a single controller, relaying lifecycle calls,
 * painting and AWT input to each member in list order. The view field is the shared state that
 * gates input: startInteraction sets it and terminateInteraction clears it, and every listener
 * method forwards nothing while it is null. Input is therefore dropped before the first
 * startInteraction and after terminateInteraction. Lifecycle, repaint and paint calls are relayed
 * whatever the view field holds.
 */
package com.luciad.view.gxy.interaction;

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

import com.luciad.event.AWTEventHandler;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * An {@link com.luciad.view.graphics.GXYInteraction} that consists of a list of other
 * {@link com.luciad.view.graphics.GXYInteraction}s.
 *
 *
 * While the composite is active in a view, every event is sent to every
 * controller in the list, either through the matching AWT listener interface
 * or through {@link com.luciad.event.AWTEventHandler#handleAWTEvent}.
 * The first controller in the list determines the cursor, name, description
 * and icon of the composite.
 */
public class CompositeGXYController implements GXYInteraction, ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {
  // Members
  //
  private final List<GXYInteraction> controllers = new ArrayList<GXYInteraction>();
  /**
   * Non-null only between startInteraction and terminateInteraction; each listener method reads it
   * before forwarding an event.
   */
  private ILcdGXYView view = null;

  // Controller
  //
  public void addGXYController(GXYInteraction controller) {
    // Duplicates are kept, so a controller added twice receives every call twice. A controller
    // added while the composite is active is not started here; it gets startInteraction only on
    // the next start of the composite.
    controllers.add(controller);
  }

  public GXYInteraction getController(int index) {
    // Valid indices run from 0 to controllerCount() - 1; anything else makes the list throw
    // IndexOutOfBoundsException.
    return controllers.get(index);
  }

  public void removeController(int index) {
    // Removing index 0 promotes the next controller to supply the cursor, name, description and
    // icon. The removed controller receives no terminateInteraction call from here.
    controllers.remove(index);
  }

  public int controllerCount() {
    return controllers.size();
  }

  public Cursor getCursor() {
    // With an empty list this returns null, and startInteraction then passes null to
    // view.setCursor.
    if (controllers.size() > 0) {
      return controllers.get(0).getCursor();
    } else {
      return null;
    }
  }

  public String getName() {
    if (controllers.size() > 0) {
      return controllers.get(0).getName();
    } else {
      return null;
    }
  }

  public String getShortDescription() {
    if (controllers.size() > 0) {
      return controllers.get(0).getShortDescription();
    } else {
      return null;
    }
  }

  public ILcdIcon getIcon() {
    if (controllers.size() > 0) {
      return controllers.get(0).getIcon();
    } else {
      return null;
    }
  }

  public void startInteraction(ILcdGXYView view) {
    // Stored before any child starts, so event forwarding is already enabled while the children
    // start.
    this.view = view;
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).startInteraction(view);
    }
    // Read after every child has started, so the cursor the first controller reports after its own
    // start is the one shown.
    view.setCursor(getCursor());
  }

  public void terminateInteraction(ILcdGXYView view) {
    // Cleared before the children terminate, so the listener methods stop forwarding input before
    // any child is shut down.
    this.view = null;
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).terminateInteraction(view);
    }
  }

  @Override
  public void viewRepaint(ILcdGXYView view) {
    // Relayed regardless of the view field, so members are notified of repaints even when the
    // composite is not active.
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).viewRepaint(view);
    }
  }

  public void paint(Graphics g) {
    // Members paint in list order onto the same Graphics, so feedback from later controllers is
    // drawn over that of earlier ones.
    for (int i = 0; i < controllers.size(); i++) {
      controllers.get(i).paint(g);
    }
  }

  // ComponentListener
  //
  public void componentResized(ComponentEvent e) {
    // Each member gets at most one delivery per event: the matching listener method is preferred,
    // handleAWTEvent is the fallback, and a member offering neither is skipped. For example, with
    // members A (ComponentListener), B (AWTEventHandler only) and C (neither), a resize reaches A
    // and B only.
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        // A member implementing both the listener and AWTEventHandler is reached only through the
        // listener method, never through handleAWTEvent.
        if (controller instanceof ComponentListener) {
          ((ComponentListener) controller).componentResized(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void componentMoved(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof ComponentListener) {
          ((ComponentListener) controller).componentMoved(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void componentShown(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof ComponentListener) {
          ((ComponentListener) controller).componentShown(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void componentHidden(ComponentEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof ComponentListener) {
          ((ComponentListener) controller).componentHidden(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  // KeyListener
  //

  public void keyTyped(KeyEvent e) {
    // Keys follow the same dispatch, so a member that is neither a KeyListener nor an
    // AWTEventHandler never sees key input.
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof KeyListener) {
          ((KeyListener) controller).keyTyped(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void keyPressed(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof KeyListener) {
          ((KeyListener) controller).keyPressed(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void keyReleased(KeyEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof KeyListener) {
          ((KeyListener) controller).keyReleased(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  // MouseListener
  //

  public void mouseClicked(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseClicked(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  /**
   * Press, release and click arrive as separate calls, each relayed to all members in list order.
   * One member's handling therefore cannot stop a later member from also reacting to the same
   * press.
   */
  public void mousePressed(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mousePressed(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseReleased(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void mouseEntered(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseEntered(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void mouseExited(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof MouseListener) {
          ((MouseListener) controller).mouseExited(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  // MouseMotionListener
  //

  public void mouseDragged(MouseEvent e) {
    // Dragging needs MouseMotionListener or AWTEventHandler; a member that is only a MouseListener
    // receives presses and releases but none of the drags between them.
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof MouseMotionListener) {
          ((MouseMotionListener) controller).mouseDragged(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  public void mouseMoved(MouseEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        if (controller instanceof MouseMotionListener) {
          ((MouseMotionListener) controller).mouseMoved(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }

  // MouseWheelListener
  //

  public void mouseWheelMoved(MouseWheelEvent e) {
    for (int i = 0; i < controllers.size(); i++) {
      GXYInteraction controller = controllers.get(i);
      if (view != null) {
        // A member that is a MouseListener but not a MouseWheelListener still receives wheel
        // events when it is an AWTEventHandler, through handleAWTEvent.
        if (controller instanceof MouseWheelListener) {
          ((MouseWheelListener) controller).mouseWheelMoved(e);
        } else if (controller instanceof AWTEventHandler) {
          ((AWTEventHandler) controller).handleAWTEvent(e);
        }
      }
    }
  }
}
