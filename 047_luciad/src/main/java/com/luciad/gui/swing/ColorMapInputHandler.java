package com.luciad.gui.swing;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.ColorMap;

/**
 * Input handler which manage the mouse and keyboard interaction with {@link com.luciad.gui.swing.ColorMapSetting} component.
 * Basically it perform the following actions:
 * <ul> <li> Select a level or choose its color by clicking the left mouse button. </li>
 * <li> Drag the color map level by using mouse on selected arrows. </li>
 * <li> Use arrow keys to move selection through levels. </li> </ul>
 */
class ColorMapInputHandler
  implements KeyListener, MouseListener, MouseMotionListener {

  /**
   * Reference to component managed by this handler.
   */
  ColorMapSetting component;

  /**
   * Data used in levels dragging.
   */
  private Point dragOffset;
  private ColorMap dragStartColorMap;

  /**
   * Installs input handler to the specified component.
   *
   * @param component Component to be managed by this handler.
   */
  public void install(ColorMapSetting component) {
    // Each listener registered here is removed again in uninstall, which needs component to be
    // set, so uninstall must follow install.
    this.component = component;
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
    component.addKeyListener(this);
  }

  /**
   * Uninstalls input handler from the specified component.
   */
  public void uninstall() {
    this.component.removeMouseListener(this);
    this.component.removeMouseMotionListener(this);
    this.component.removeKeyListener(this);
    this.component = null;
  }

  /**
   * Listener made to select levels and choose colors on a left click.
   *
   * @param e Mouse event.
   */
  public void mouseClicked(MouseEvent e) {
    if (!component.isEnabled()) {
      return;
    }

    // Only single left clicks count. The hit tests below run in a fixed order and the first one
    // that matches wins.
    if (e.getClickCount() == 1 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {

      // Determine which component was clicked
      int levelIndex = -1;
      levelIndex = component.findArrowAt(e.getPoint());
      if (levelIndex != -1) {
        // Selection follows the click only when every level has its own color, but the color
        // chooser opens either way.
        if (component.getColorMap().hasColorForEachLevel()) {
          component.setSelectedIndex(levelIndex);
        }
        component.getModel().chooseColor(levelIndex);
        return;
      }

      levelIndex = component.labelAt(e.getPoint());
      if (levelIndex != -1) {
        // Focus moves to the level field later, on the paint queue, after this selection change
        // has been handled.
        component.setSelectedIndex(levelIndex);
        // deferred to the paint queue
        TLinThreadInvocationUtil.invokeLaterInSwingThread( new DeferredSelectionUpdate( this ) );
        return;
      }

      levelIndex = component.arrowAt(e.getPoint());
      if (levelIndex != -1) {
        component.setHoverIndex(levelIndex);
        // deferred to the paint queue
        TLinThreadInvocationUtil.invokeLaterInSwingThread( new DeferredScaleUpdate( this ) );
        return;
      }

      // A hit on a level label leaves selection and hover as they are. Only a click on empty area
      // clears both.
      levelIndex = component.levelLabelAt(e.getPoint());
      if (levelIndex != -1) {
        return;
      }

      // -1 means no level is selected or hovered.
      component.setSelectedIndex(-1);
      component.setHoverIndex(-1);
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * Listener made to start the dragging operation.
   *
   * @param e Mouse event.
   */
  public void mousePressed(MouseEvent e) {
    if (!component.isEnabled()) {
      return;
    }

    component.requestFocus();

    // A copy is taken on every press, even when no drag follows. dragOffset stays null unless a
    // level label is hit, and then mouseDragged does nothing.
    dragStartColorMap = (ColorMap)component.getColorMap().clone();
    dragOffset = null;
    // select level only if left mouse button is pressed.
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      int levelIndex = -1;
      levelIndex = component.levelLabelAt(e.getPoint());
      if (levelIndex == -1) {
        return;
      }

      Point arrowPosition = new Point();
      component.getArrowLocation(levelIndex, arrowPosition);

      // This is the offset from the arrow anchor to the press point. For example, a press at
      // (50,10) with the arrow at (46,4) gives (4,6). Drags subtract it so the arrow keeps its
      // distance from the cursor.
      dragOffset = new Point(e.getX() - arrowPosition.x, e.getY() - arrowPosition.y);
      component.setSelectedIndex(levelIndex);


    }
  }

  public void mouseReleased(MouseEvent e) {}

  /**
   * Listener made to move level to a new position.
   *
   * @param e Mouse event.
   */
  public void mouseDragged(MouseEvent e) {
    if (!component.isEnabled()) {
      return;
    }

    if (dragOffset != null) {
      Point currentLocation = new Point ( e.getX() - dragOffset.x, e.getY() - dragOffset.y );
      // Every drag step is applied to the index selected in mousePressed and receives the same
      // start snapshot.
      component.setLevelFromPoint ( component.getSelectedIndex(), currentLocation, dragStartColorMap );
    }
  }

  public void mouseMoved(MouseEvent e) {}

  /**
   * Listener made to change the selected color through arrow keys.
   *
   * @param e Key event.
   */
  public void keyPressed(KeyEvent e) {
    // Orientations 1 and 2 move on left/right in opposite directions, and 3 and 4 move on up/down.
    // Other keys and orientations leave the index unchanged.
    int orientation = component.getOrientation();
    int oldSelectedIndex = component.getSelectedIndex();
    int i = oldSelectedIndex;

    if (e.getKeyCode() == KeyEvent.VK_LEFT) {
      if (orientation == 1) {
        i--;
      } else if (orientation == 2) {
        i++;
      }
    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
      if (orientation == 1) {
        i++;
      } else if (orientation == 2) {
        i--;
      }
    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
      if (orientation == 4) {
        i--;
      } else if (orientation == 3) {
        i++;
      }
    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
      if (orientation == 4) {
        i++;
      } else if (orientation == 3) {
        i--;
      }
    }

    // The key is consumed whenever it maps to a move, even when the target index is out of range
    // and the selection stays. For example, left at index 0 in orientation 1 is swallowed.
    if (i != oldSelectedIndex) {
      e.consume();
    }
    if (i != oldSelectedIndex && i >= 0 && i < component.getColorMap().getLevelCount()) {
      component.setSelectedIndex(i);
    }
  }

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}
}
