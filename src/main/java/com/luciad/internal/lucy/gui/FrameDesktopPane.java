/*
 * A desktop pane that installs its own FrameDesktopManager and keeps the enclosing scroll area
 * sized to its frames. Bounds changes, additions and removals call refreshScrollSize, which asks
 * the manager to recompute a fixed size only when the pane has a parent and is visible. addFrame
 * places each new frame 20 px down and right of the first existing frame. cascadeFrames and
 * tileFrames reset the fixed size before repositioning every frame.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * <code>FrameDesktopPane</code> is a class which implements
 * various policies for managing internal frames.
 */
public class FrameDesktopPane extends JDesktopPane {

  /**
   * Static, so it is shared by every pane. It is the x and y step in pixels.
   */
  private static int cascadeOffset = 20;
  private FrameDesktopManager manager;

  /**
   * Creates a new desktop pane with its own desktop manager.
   */
  public FrameDesktopPane() {
    super();
    manager = new FrameDesktopManager(this);
    setDesktopManager(manager);
  }

  @Override
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    // Any change of bounds, including one made by layout, recomputes the scroll size.
    refreshScrollSize();
  }

  public Component addFrame(JInternalFrame frame) {
    // Captured before the add, so the new frame is not in the array. If the first frame is at
    // (40,40), the new frame goes to (60,60).
    JInternalFrame[] frameArray = getAllFrames();
    Point offset;
    Component c = super.add(frame);
    refreshScrollSize();
    if (frameArray.length > 0) {
      offset = frameArray[0].getLocation();
      offset.x += cascadeOffset;
      offset.y += cascadeOffset;
    } else {
      offset = new Point(0, 0);
    }

    frame.setLocation(offset.x, offset.y);
    moveToFront(frame);

    frame.setVisible(true);
    try {
      frame.setSelected(true);
    } catch (PropertyVetoException e2) {
      // If selection is vetoed, the frame is sent behind the others instead.
      frame.toBack();
    }

    return c;
  }

  @Override
  public void remove(Component c) {
    super.remove(c);
    refreshScrollSize();
  }

  /**
   * Cascades the internal frames.
   */
  public void cascadeFrames() {
    int x = 0;
    int y = 0;
    JInternalFrame allFrames[] = getAllFrames();

    manager.resetScrollSize();

    // Walks from last to first. With three frames, index 2 lands at (0,0), index 1 at (20,20) and
    // index 0 at (40,40).
    for (int i = allFrames.length - 1; i >= 0; i--) {
      allFrames[i].pack();
      allFrames[i].setLocation(x, y);
      x += cascadeOffset;
      y += cascadeOffset;
    }
  }


  /**
   * Tiles the internal frames.
   */
  public void tileFrames() {
    int frameNum = 0;

    JInternalFrame allFrames[] = getAllFrames();

    manager.resetScrollSize();

    if (allFrames.length > 0) {
      // With 5 frames: cols = round(2.236) = 2, rows = 2, extra = 1. Column 0 holds 2 frames of
      // width/2 by height/2, and column 1 holds 3 frames of width/2 by height/3.
      int cols = (int) Math.round(Math.sqrt(allFrames.length));
      int rows = allFrames.length / cols;
      int extra = allFrames.length - (rows * cols);

      // Compute the ideal frame size.
      Dimension idealSize = new Dimension(getBounds().width / cols,
                                          getBounds().height / rows);

      for (int j = 0; j < cols; j++) {
        // The last `extra` columns each take one more row, so every frame is placed exactly once.
        if (j == (cols - extra)) {
          // The remaining columns each take one extra row.
          rows += 1;
          idealSize = new Dimension(getBounds().width / cols,
                                    getBounds().height / rows);
        }

        for (int i = 0; i < rows; i++) {
          allFrames[frameNum].setSize(idealSize.width, idealSize.height);
          allFrames[frameNum].setLocation(j * idealSize.width, i * idealSize.height);
          frameNum++;
        }
      }
    }
  }

  /**
   * Setting minimum, maximum and preferred to the same size makes any layout that honours one of
   * them use this size.
   */
  public void applyFixedSize(Dimension dimension) {
    setMinimumSize(dimension);
    setMaximumSize(dimension);
    setPreferredSize(dimension);
  }

  public void setFixedSize(int width, int height) {
    applyFixedSize(new Dimension(width, height));
  }

  private void refreshScrollSize() {
    // Skipped while the pane has no parent or is hidden.
    if (getParent() != null) {
      if (isVisible()) {
        manager.updateScrollSize();
      }
    }
  }
}
