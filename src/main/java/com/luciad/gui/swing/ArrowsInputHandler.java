/*
 * Routes mouse and key input on a ColorMapLevelEditor to the selection, editing and dragging of
 * its level arrows. install registers the handler as mouse, motion and key listener and must come
 * before any event; uninstall removes those listeners and clears the component reference, after
 * which the handlers can no longer be used. A press snapshots the color map and records how far
 * the pointer sits from the arrow tip, and each drag then moves the selected arrow with that
 * offset removed, passing the snapshot along. Clicks pick, in order, a color, a level label, a
 * min/max label or an arrow, and arrow keys step the selection by one.
 */
package com.luciad.gui.swing;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.TLcdColorMap;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * An instance of this class can be attached to a ColorMapLevelEditor to handle mouse and
 * keyboard input.
 */
class ArrowsInputHandler
    implements KeyListener, MouseListener, MouseMotionListener {
  /**
   * Set by install and cleared by uninstall; every handler below reads it without a null check.
   */
  private ColorMapLevelEditor arrowsComponent;
  /**
   * Pointer position minus arrow tip at press time; null when the press was not button 1 or missed
   * every arrow, which turns mouseDragged into a no-op.
   */
  private Point dragOffset;

  // Backup of ColorMap while being dragged
  private TLcdColorMap mapBackup;

  public void install(ColorMapLevelEditor aArrowsComponent) {
    arrowsComponent = aArrowsComponent;
    aArrowsComponent.addMouseListener(this);
    aArrowsComponent.addMouseMotionListener(this);
    aArrowsComponent.addKeyListener(this);
  }

  public void uninstall() {
    arrowsComponent.removeMouseListener(this);
    arrowsComponent.removeMouseMotionListener(this);
    arrowsComponent.removeKeyListener(this);
    arrowsComponent = null;
  }

  public void mouseClicked(MouseEvent e) {
    if (!arrowsComponent.isEnabled()) {
      return;
    }
    // Only single button-1 clicks count, and the hit tests run in a fixed priority order, so a
    // point that hits a color never reaches the label or arrow tests.
    if (e.getClickCount() == 1 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      int touched_index = arrowsComponent.getColorIndexAt(e.getPoint());
      if (touched_index != -1) {
        if (arrowsComponent.getColorMap().isGradient()) {
          arrowsComponent.setSelectedArrowIndex(touched_index);
        }
        arrowsComponent.getCustomizer().editColorAt(touched_index);
      } else {
        touched_index = arrowsComponent.getLevelLabelAt(e.getPoint());
        if (touched_index != -1) {  //Activate editing of the level label
          arrowsComponent.setSelectedArrowIndex(touched_index);
          // Focus moves later on the Swing thread, after the current click event has been handled,
          // so the text field is not left without focus by processing of the click that follows
          // the call.
          TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
            public void run() {
              arrowsComponent.focusLevelField();
            }
          });
        } else {
          touched_index = arrowsComponent.getMinMaxLabelIndexAt(e.getPoint());
          if (touched_index != -1) {
            arrowsComponent.setSelectedMinMaxLabelIndex(touched_index);
            TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
              public void run() {
                arrowsComponent.focusMinMaxField();
              }
            });
          } else {
            touched_index = arrowsComponent.getArrowIndexAt(e.getPoint());
            // A hit arrow needs nothing here because mousePressed already selected it; only a
            // click on empty space clears both selections.
            if (touched_index == -1) { // Nothing was hit: clear the selection
              arrowsComponent.setSelectedArrowIndex(-1);
              arrowsComponent.setSelectedMinMaxLabelIndex(-1);
            }
          }
        }
      }
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    if (!arrowsComponent.isEnabled()) {
      return;
    }
    // Focus is requested so that keyPressed receives the arrow keys afterwards.
    arrowsComponent.requestFocus();
    // Cloned on every press, before the hit test, so each drag works against the map as it was
    // when that press began.
    mapBackup = (TLcdColorMap) arrowsComponent.getColorMap().clone();
    dragOffset = null;
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      int touched_index = arrowsComponent.getArrowIndexAt(e.getPoint());
      if (touched_index != -1) {
        Point tip = new Point();
        arrowsComponent.computeArrowTip(touched_index, tip);
        // Example: a press at (105, 40) on an arrow whose tip is at (100, 30) gives offset (5,
        // 10); a drag to (120, 40) then asks for the tip at (115, 30), so the arrow does not jump
        // to the pointer.
        dragOffset = new Point(e.getX()-tip.x, e.getY()-tip.y);
        arrowsComponent.setSelectedArrowIndex(touched_index);
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
    if (!arrowsComponent.isEnabled()) {
      return;
    }
    if (dragOffset != null) {
      Point corrected_point = new Point(e.getX() - dragOffset.x, e.getY() - dragOffset.y);
      // Uses the arrow selected at press time and places its tip, not the pointer, at the
      // corrected point.
      arrowsComponent.setLevelAtPoint(arrowsComponent.getSelectedArrowIndex(), corrected_point, mapBackup);
    }
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    // Change selected arrow based on arrow keys
    int orientation = arrowsComponent.getOrientation();
    int selected_arrow_index = arrowsComponent.getSelectedArrowIndex();
    int new_arrow_index = selected_arrow_index;
    // Orientations 1 and 2 respond to left/right and 3 and 4 to up/down, with the step direction
    // reversed between the two members of each pair; keys that do not match the orientation leave
    // the index unchanged.
    if (e.getKeyCode() == KeyEvent.VK_LEFT) { // Left arrow key
      if (orientation == 1) {
        new_arrow_index--;
      } else if (orientation == 2) {
        new_arrow_index++;
      }
    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) { // Right arrow key
      if (orientation == 1) {
        new_arrow_index++;
      } else if (orientation == 2) {
        new_arrow_index--;
      }
    } else if (e.getKeyCode() == KeyEvent.VK_UP) { // Up arrow key
      if (orientation == 4) {
        new_arrow_index--;
      } else if (orientation == 3) {
        new_arrow_index++;
      }
    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) { // Down arrow key
      if (orientation == 4) {
        new_arrow_index++;
      } else if (orientation == 3) {
        new_arrow_index--;
      }
    }

    // Consumed whenever the key changed the index, even when the new index is then rejected as out
    // of range.
    if (new_arrow_index != selected_arrow_index) {
      e.consume();  // Let no component up the hierarchy do anything.
    }

    // Example: with 3 levels and arrow 2 selected, a step to 3 is consumed but ignored; with
    // nothing selected (-1), a decrement to -2 is ignored while an increment selects level 0.
    if (new_arrow_index != selected_arrow_index &&
        new_arrow_index >= 0 && new_arrow_index < arrowsComponent.getColorMap().getLevelCount()) {
      arrowsComponent.setSelectedArrowIndex(new_arrow_index);
    }
  }

  public void keyReleased(KeyEvent keyEvent) {
  }

  public void keyTyped(KeyEvent keyEvent) {
  }
}
