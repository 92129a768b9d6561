package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.gui.CompassIcon;
import com.luciad.view.gxy.RotatableGxyView;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Compass icon that is rotated against the rotation of the view before painting.
 */
class RotatedCompassIcon implements ILcdIcon, Cloneable {
  private RotatableGxyView view;
  private CompassIcon compassIcon;
  final RotationIndicator owner;

  /**
   * Constructor which sets the original compass icon and the view.
   *
   * @param inCompassIcon the original compass icon
   * @param inRotationIndicator the rotation indicator that owns this compass icon
   * @param inView the view
   */
  public RotatedCompassIcon(RotationIndicator inRotationIndicator, CompassIcon inCompassIcon, RotatableGxyView inView) {
    owner = inRotationIndicator;
    compassIcon = inCompassIcon;
    view = inView;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Both needle and dial are turned opposite to the view's rotation, read again on every paint
    // so the compass follows view changes.
    compassIcon.setRotation(-view.getRotation());
    compassIcon.setDialRotation(-view.getRotation());
    compassIcon.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return compassIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return compassIcon.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      RotatedCompassIcon clone = (RotatedCompassIcon) super.clone();
      // The compass icon is copied because paintIcon changes its rotation; the view and owner stay
      // shared with the original.
      clone.compassIcon = (CompassIcon) compassIcon.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Not reached while this class implements Cloneable.
      return null;
    }
  }
}
