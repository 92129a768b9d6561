package com.luciad.gui;

import com.luciad.gui.swing.TLcdRotatingIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Animates a list of {@code TLcdRotatingIcon}s by changing a specific icon in the list at regular time intervals.
 */
final class AnimatedRotatingIcon implements ILcdIcon, Icon {
  /**
   * A private copy, so later changes to the caller's list do not affect the animation.
   */
  private List<TLcdRotatingIcon> icons = new ArrayList<>();
  private final double rotationStep;
  private final int period;
  /**
   * The frame currently shown, from 0 to icons.size() - 1. An empty list makes every get throw.
   */
  private int index = 0;

  private Timer timer;

  /**
   * Creates an animated icon.
   *
   * @param aIcons                    The icons to animate.
   * @param aRotationAngleStepInRadians The angle with which the icon should be rotated at every animation-round (see {@link TLcdRotatingIcon#rotate(double)})
   * @param aPeriod                   The time in millis between consecutive frames
   */
  AnimatedRotatingIcon(List<TLcdRotatingIcon> aIcons, double aRotationAngleStepInRadians, int aPeriod) {
    rotationStep = aRotationAngleStepInRadians;
    period = aPeriod;
    icons.addAll(aIcons);
  }

  @Override
  public void paintIcon(Component aComponent, Graphics g, int x, int y) {
    ILcdIcon delegate = icons.get(index);
    delegate.paintIcon(aComponent, g, x, y);
    // One single-shot timer is scheduled per painted frame. The animation therefore advances only
    // while the icon keeps being painted.
    if (timer == null) {
      final Component hostComponent = findHostComponent(aComponent);
      // Without a host component the current frame stays shown and no timer is started.
      if (hostComponent != null) {
        timer = new Timer(period, new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Cleared first so that the repaint triggered below schedules the next frame.
            timer = null;
            advance();
            hostComponent.revalidate();
            hostComponent.repaint();
          }
        });
        timer.setRepeats(false);
        timer.start();
      }
    }
  }

  @Override
  public int getIconWidth() {
    ILcdIcon delegate = icons.get(index);
    return delegate.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    ILcdIcon delegate = icons.get(index);
    return delegate.getIconHeight();
  }

  /**
   * Move forward in the animation. Rotates all icons when the last image has been shown.
   */
  private void advance() {
    // All icons rotate once per full cycle. With 3 icons, frames 0, 1 and 2 are shown, then
    // everything rotates by rotationStep and index returns to 0.
    if (index == icons.size() - 1) {
      for (TLcdRotatingIcon rotating_icon : icons) {
        rotating_icon.rotate(rotationStep);
      }
    }
    index = (index + 1) % icons.size();
  }

  private Component findHostComponent(Component aComponent) {
    // Inside a CellRendererPane the component is only used to stamp a cell, so the pane's parent
    // is the one repainted.
    Component cellRenderer = SwingUtilities.getAncestorOfClass(CellRendererPane.class, aComponent);
    return cellRenderer == null ? aComponent : cellRenderer.getParent();
  }

  @Override
  public Object clone() {
    try {
      AnimatedRotatingIcon clone = (AnimatedRotatingIcon) super.clone();
      clone.index = index;
      clone.timer = null;
      // the clone gets its own list, so the original keeps its icons
      clone.icons = new ArrayList<>();
      for (TLcdRotatingIcon icon : icons) {
        // Each icon is cloned so that rotating the clone's icons does not rotate the original's.
        clone.icons.add((TLcdRotatingIcon) icon.clone());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this Object : " + this);
    }
  }
}
