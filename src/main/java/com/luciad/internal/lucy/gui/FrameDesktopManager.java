package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * A DesktopManager for arranging the frames inside the view.
 */
class FrameDesktopManager extends DefaultDesktopManager {

  private FrameDesktopPane desktop;

  public FrameDesktopManager(FrameDesktopPane desktop) {
    this.desktop = desktop;
  }

  /**
   * @param f the frame being resized; <b>must</b> be a
   *          <code>JInternalFrame</code>.
   */
  @Override
  public void endResizingFrame(JComponent f) {
    // The frame's bounds changed, so the desktop's fixed size is recomputed to fit it.
    super.endResizingFrame(f);
    updateScrollSize();
  }

  /**
   * @param f the frame being dragged; <b>must</b> be a
   *          <code>JInternalFrame</code>.
   */
  @Override
  public void endDraggingFrame(JComponent f) {
    // Recomputed after a drag for the same reason as after a resize.
    super.endDraggingFrame(f);
    updateScrollSize();
  }

  // resets the fixed size of the desktop and refreshes the scroll pane
  public void resetScrollSize() {
    JScrollPane scroll = findScrollPane();

    Insets borderInsets = getScrollInsets();

    if (scroll != null) {
      Dimension size = scroll.getVisibleRect().getSize();
      if (scroll.getBorder() != null) {
        size.setSize(size.getWidth() - borderInsets.left - borderInsets.right,
                     size.getHeight() - borderInsets.top - borderInsets.bottom);
      }

      // adjusting view by frame border dimensions
      size.setSize(size.getWidth() - 20, size.getHeight() - 20);

      desktop.setFixedSize((int) size.getWidth(), (int) size.getHeight());
      refreshIfShowing(scroll);
    }
  }

  /**
   * Zero insets when there is no scroll pane or it has no border.
   */
  private Insets getScrollInsets() {
    JScrollPane scroll = findScrollPane();
    if (scroll == null || scroll.getBorder() == null) {
      return new Insets(0, 0, 0, 0);
    }
    return findScrollPane().getBorder().getBorderInsets(scroll);
  }

  /**
   * A scroll pane is found only when the desktop is the view of a viewport inside a JScrollPane.
   * Otherwise this returns null and the scroll size methods do nothing.
   */
  private JScrollPane findScrollPane() {
    if (desktop.getParent() instanceof javax.swing.JViewport) {
      JViewport viewPort = (JViewport) desktop.getParent();
      if (viewPort.getParent() instanceof JScrollPane) {
        return (JScrollPane) viewPort.getParent();
      }
    }
    return null;
  }

  /**
   * Updates the scroll size for the desktop pane.
   */
  protected void updateScrollSize() {
    // The desktop grows to the furthest right and bottom frame edges. When frames fit inside the
    // visible area, it takes the visible size minus 20 instead: a visible width of 800 with frames
    // reaching 500 gives 780.
    int maxX = 0;
    int maxY = 0;

    JScrollPane scroll = findScrollPane();

    Insets borderInsets = getScrollInsets();

    if (scroll != null) {
      // get the views of the internal frames and
      // determine maximum right coordinate and
      // lower coordinate

      JInternalFrame views[] = desktop.getAllFrames();

      for (int i = 0; i < views.length; i++) {
        if (views[i].getX() + views[i].getWidth() > maxX) {
          maxX = views[i].getX() + views[i].getWidth();
        }
        if (views[i].getY() + views[i].getHeight() > maxY) {
          maxY = views[i].getY() + views[i].getHeight();
        }
      }

      Dimension size = scroll.getVisibleRect().getSize();

      // The visible size is reduced by the scroll pane border insets before comparing.
      if (scroll.getBorder() != null) {
        size.setSize(size.getWidth() - borderInsets.left - borderInsets.right,
                     size.getHeight() - borderInsets.top - borderInsets.bottom);
      }

      if (maxX <= size.getWidth()) {
        maxX = (int) size.getWidth() - 20;
      }

      if (maxY <= size.getHeight()) {
        maxY = (int) size.getHeight() - 20;
      }

      desktop.setFixedSize(maxX, maxY);
      refreshIfShowing(scroll);
    }
  }

  private static void refreshIfShowing(Component aComponent) {
    if (aComponent.isShowing()) {
      aComponent.revalidate();
      aComponent.repaint();
    }
  }
}
