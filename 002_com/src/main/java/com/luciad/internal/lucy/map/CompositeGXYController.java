/*
 * Combines several GxyController instances into one interaction so that they can be installed on a
 * view together. Lifecycle and painting calls (startInteraction, terminateInteraction,
 * viewRepaint, paint) run the inherited behaviour first and then reach each child in the order
 * added. AWT component, key, mouse, motion and wheel events go only to children that implement the
 * matching listener interface, and the composite adds no handling of its own. The child list is
 * the only state the methods share.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.gxy.GxyController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.GxyInteraction;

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

public class CompositeGXYController extends GxyInteraction implements ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {
  /**
   * Insertion order is also dispatch order; duplicates are allowed, so a controller added twice
   * receives every call twice.
   */
  private final List<GxyController> gxyControllers = new ArrayList<>();

  public CompositeGXYController() {
    setName("CompositeController");
    setShortDescription("Composite controller");
  }

  /**
   * Appends at the end, so the new controller is called after all earlier children.
   */
  public void addGXYController(GxyController aController) {
    gxyControllers.add(aController);
  }

  /**
   * Zero-based index in addition order; an index outside 0..count-1 makes the list throw
   * IndexOutOfBoundsException.
   */
  public GxyController getGXYController(int aIndex) {
    return gxyControllers.get(aIndex);
  }

  /**
   * Removing shifts later children down by one, e.g. with three children, removing index 0 makes
   * the former index 2 become index 1.
   */
  public void removeGXYController(int aIndex) {
    gxyControllers.remove(aIndex);
  }

  public int gxyControllerCount() {
    return gxyControllers.size();
  }

  @Override
  public void startInteraction(GxyView aGxyView) {
    // The composite's own start completes before any child is started on the view.
    super.startInteraction(aGxyView);
    for (GxyController controller : gxyControllers) {
      controller.startInteraction(aGxyView);
    }
  }

  @Override
  public void terminateInteraction(GxyView aGxyView) {
    // Children are terminated only after the inherited termination has run.
    super.terminateInteraction(aGxyView);
    for (GxyController controller : gxyControllers) {
      controller.terminateInteraction(aGxyView);
    }
  }

  @Override
  public void viewRepaint(GxyView aGxyView) {
    super.viewRepaint(aGxyView);
    for (GxyController controller : gxyControllers) {
      controller.viewRepaint(aGxyView);
    }
  }

  @Override
  public void paint(Graphics g) {
    // Children paint after the inherited paint with the same Graphics, so their drawing lands on
    // top of it.
    super.paint(g);
    for (GxyController controller : gxyControllers) {
      controller.paint(g);
    }
  }

  @Override
  public void componentResized(ComponentEvent e) {
    for (GxyController controller : gxyControllers) {
      // Children that do not implement ComponentListener are skipped silently; every listener
      // method below follows this same pattern.
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentResized(e);
      }
    }
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentMoved(e);
      }
    }
  }

  @Override
  public void componentShown(ComponentEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentShown(e);
      }
    }
  }

  @Override
  public void componentHidden(ComponentEvent e) {
     for (GxyController controller : gxyControllers) {
      if (controller instanceof ComponentListener) {
        ((ComponentListener) controller).componentHidden(e);
      }
    }
 }

  @Override
  public void keyTyped(KeyEvent e) {
    // Key events go to every KeyListener child in order, and there is no focus or active-child
    // selection.
    for (GxyController controller : gxyControllers) {
      if (controller instanceof KeyListener) {
        ((KeyListener) controller).keyTyped(e);
      }
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof KeyListener) {
        ((KeyListener) controller).keyPressed(e);
      }
    }
  }

  @Override
  public void keyReleased(KeyEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof KeyListener) {
        ((KeyListener) controller).keyReleased(e);
      }
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    for (GxyController controller : gxyControllers) {
      // The loop never checks whether the event was consumed, so every matching child gets it even
      // after an earlier child consumes it.
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseClicked(e);
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mousePressed(e);
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseReleased(e);
      }
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseEntered(e);
      }
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof MouseListener) {
        ((MouseListener) controller).mouseExited(e);
      }
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    for (GxyController controller : gxyControllers) {
      // Motion events need MouseMotionListener, so a child that implements only MouseListener gets
      // no drag or move events.
      if (controller instanceof MouseMotionListener) {
        ((MouseMotionListener) controller).mouseDragged(e);
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    for (GxyController controller : gxyControllers) {
      if (controller instanceof MouseMotionListener) {
        ((MouseMotionListener) controller).mouseMoved(e);
      }
    }
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    for (GxyController controller : gxyControllers) {
      // Although MouseWheelEvent extends MouseEvent, wheel events reach only MouseWheelListener
      // children, not plain MouseListener ones.
      if (controller instanceof MouseWheelListener) {
        ((MouseWheelListener) controller).mouseWheelMoved(e);
      }
    }
  }
}
