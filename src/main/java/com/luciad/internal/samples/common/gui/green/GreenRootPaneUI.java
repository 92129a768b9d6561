package com.luciad.internal.samples.common.gui.green;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * RootPaneUI for allowing dragging of dialog windows using dead space on the window. To achieve this an AWT event
 * listener is installed that listens to the mouse motion events and sets the location of the dialog window appropriately.
 * <br/>
 * Dead space is defined as space that is rolled over when the mouse is dragged and does not have any mouse or mouse
 * motion listeners. This helps to prevent explicitly having to disable the mouse event handlers of each panel of each dialog.
 *
 */
public class GreenRootPaneUI extends BasicRootPaneUI {

  public static ComponentUI createUI(JComponent c) {
    return new GreenRootPaneUI();
  }

  @Override
  protected void installComponents(JRootPane root) {
    super.installComponents(root);
    // One listener is added per root pane, and it receives mouse motion events from every window.
    // It holds the root pane weakly, so it does not keep the pane alive.
    Toolkit.getDefaultToolkit().addAWTEventListener(new DialogDragListener(root), AWTEvent.MOUSE_MOTION_EVENT_MASK);
    DialogBorderListener.install(root);
  }

  private static class DialogDragListener implements AWTEventListener {

    private final WeakReference<JComponent> rollOverRef;
    private Point lastDragPoint;

    public DialogDragListener(JComponent aRollOverComponent) {
      super();
      rollOverRef = new WeakReference<JComponent>(aRollOverComponent);
    }

    @Override
    public void eventDispatched(AWTEvent anAWTEvent) {

      JComponent rollOver = rollOverRef.get();
      if (rollOver == null) {
        // Once the root pane has been collected, the listener removes itself on the next event it
        // receives.
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        return;
      }

      // The cast holds because the listener is registered for mouse motion events only.
      MouseEvent me = (MouseEvent) anAWTEvent;
      final Window parent = TLcdAWTUtil.findParentWindow(me.getComponent());
      // Only windows inside a Dialog move. Frames and other windows are left alone.
      if (parent instanceof Dialog) {
        boolean dragging = ((me.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0);
        if (dragging) {
          Point current = me.getLocationOnScreen();
          // if we have a reference point
          if (lastDragPoint != null) {
            // The dialog moves by the pointer's screen delta: last (100,100) and current (105,98)
            // move it by (5,-2).
            parent.setLocation(parent.getX() + current.x - lastDragPoint.x, parent.getY() + current.y - lastDragPoint.y);
            lastDragPoint = current;
          } else {
            // A drag only starts if its first event lands on a component inside this root pane
            // that has no mouse listeners. Once started, it keeps moving the dialog even over
            // listener-aware components.
            Component hoveredComp = findHoveredComponent(rollOver, me);
            // only drag when not hovering on a "mouse aware" component
            if (hasNoMouseListeners(hoveredComp)) {
              lastDragPoint = current;
            }
          }
        } else {
          // Any motion without button 1 held ends the drag.
          lastDragPoint = null;
        }
      }
    }
  }

  /**
   * A null component counts as having listeners, so no drag starts outside the root pane.
   */
  private static boolean hasNoMouseListeners(Component aComponent) {
    return aComponent != null &&
           aComponent.getListeners(MouseMotionListener.class).length == 0 &&
           aComponent.getListeners(MouseListener.class).length == 0;
  }

  private static Component findHoveredComponent(JComponent aRollOver, MouseEvent e) {
    if (e.getComponent() != null) {
      // The event's x and y are relative to its source component, which is why that component is
      // the search root.
      Component hovered = SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(), e.getY());
      if (hovered != null && SwingUtilities.isDescendingFrom(hovered, aRollOver)) {
        return hovered;
      }
    }
    return null;
  }


  /**
   * Listener that listens for when the root pane is added to a window that is a dialog window. If the window is a
   * dialog window, the current border is replaced by a new one. This listener then removes itself, as it is no longer
   * required.
   */
  private static class DialogBorderListener implements HierarchyListener {

    private final JRootPane rootPane;

    private DialogBorderListener(JRootPane aRoot) {
      rootPane = aRoot;
    }

    public static void install(JRootPane aRootPane) {
      aRootPane.addHierarchyListener(new DialogBorderListener(aRootPane));
    }

    @Override
    public void hierarchyChanged(final HierarchyEvent e) {
      // The listener stays attached until the root pane is found inside a Dialog. In any other
      // window it is never removed.
      final Window window = TLcdAWTUtil.findParentWindow(rootPane);
      if (window instanceof Dialog) {
        rootPane.setBorder(BorderFactory.createLineBorder(GreenPalette.borderGray));
        rootPane.removeHierarchyListener(this);
      }
    }
  }
}
