package com.luciad.gui;

import com.luciad.gui.swing.RotatingIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * An Animated Icon that cycles through a series of Icons.
 * Note: This class is created and it's properties are set by the busy icon factory. It's mainly used to display busy icons.
 */

final class AnimatedIcon implements ILcdIcon, Icon {
  /**
   * Copied from the constructor argument. It must not be empty, because frame 0 is read on every
   * paint.
   */
  private List<RotatingIcon> icons = new ArrayList<RotatingIcon>();
  private final double rotationAngle;
  private final int frameDelay;

  private int currentFrame = 0;
  Timer timer;

  /**
   * A helper class which tries to run the animation whenever the component repaints itself.
   *
   * @param icons       list of icon images for the animation.
   * @param frameDelay  delay between two frames in milliseconds
   * @param rotateAngle after a full cycle of the animation, rotate each icon from the series by this angle.
   */
  AnimatedIcon(List<RotatingIcon> icons, double rotateAngle, int frameDelay) {
    this.rotationAngle = rotateAngle;
    this.frameDelay = frameDelay;
    this.icons.addAll(icons);
  }

  public void paintIcon(Component component, Graphics g, int x, int y) {
    icons.get(currentFrame).paintIcon(component, g, x, y);

    // The one-shot timer exists only while a frame is pending. The animation advances only when
    // the icon is painted, so it stops once nothing paints it.
    if (timer == null) {
      Component repaintTarget = findRepaintTarget(component);

      // A null component gives no target, so no timer is started.
      if (repaintTarget != null) {
        timer = new Timer(frameDelay, new RepaintTimerListener(this, repaintTarget));
        timer.setRepeats(false);
        timer.start();
      }

    }
  }

  /**
   * The size follows the current frame, which is why the timer listener revalidates.
   */
  public int getIconWidth() {
    return icons.get(currentFrame).getIconWidth();
  }

  public int getIconHeight() {
    return icons.get(currentFrame).getIconHeight();
  }

  /**
   * With three icons the frames run 0, 1, 2. After frame 2 every icon is rotated by rotationAngle,
   * then the cycle restarts at 0.
   */
  final void advanceFrame() {
    //If a full cycle of the animation is complete, rotate the icons
    if (currentFrame == icons.size() - 1) {
      for (RotatingIcon icon : icons) {
        icon.rotate(rotationAngle);
      }
    }

    //Advance to next frame 
    currentFrame = (currentFrame + 1) % icons.size();
  }

  private Component findRepaintTarget(Component component) {
    // if the icon is used in a CellRenderer, it is not enough to repaint this component,
    // we should repaint the component that is using this Cell Renderer, which is the
    // parent of the CellRendererPane the icon is painted in.
    Component cellRendererPane = SwingUtilities.getAncestorOfClass(CellRendererPane.class, component);
    return cellRendererPane == null ? component : cellRendererPane.getParent();
  }

  @Override
  public Object clone() {
    try {
      AnimatedIcon clone = (AnimatedIcon) super.clone();
      clone.currentFrame = currentFrame;
      clone.timer = null;
      // the shallow copy shares the list, so the clone gets its own
      clone.icons = new ArrayList<RotatingIcon>();
      for (RotatingIcon icon : icons) {
        clone.icons.add((RotatingIcon) icon.clone());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this Object : " + this);
    }
  }
}
