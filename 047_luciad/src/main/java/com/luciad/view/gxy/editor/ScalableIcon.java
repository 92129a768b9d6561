/*
 * Icon that scales and then rotates another icon, by chaining a RotatableIcon around a ScaledIcon
 * around the given icon. Painting and icon sizes come from the outer rotating layer, while the
 * wrapped icon and scale are set on the inner scaled layer.
 */
package com.luciad.view.gxy.editor;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.ScaledIcon;

import java.awt.Component;
import java.awt.Graphics;

class ScalableIcon implements ILcdIcon, Cloneable {
  private RotatableIcon rotatableIcon;
  private ScaledIcon delegateIcon;

  ScalableIcon() {
    this.rotatableIcon = new RotatableIcon();
    this.delegateIcon = new ScaledIcon();
    this.rotatableIcon.setDelegateIcon(this.delegateIcon);
  }

  public ILcdIcon getDelegateIcon() {
    return this.delegateIcon.getDelegateIcon();
  }

  public void setDelegateIcon(ILcdIcon aIcon) {
    this.delegateIcon.setDelegateIcon(aIcon);
  }

  public double getRotation() {
    return this.rotatableIcon.getRotation();
  }

  public void setRotation(double aRotation) {
    this.rotatableIcon.setRotation(aRotation);
  }

  public double getScale() {
    return this.delegateIcon.getScale();
  }

  public void setScale(double aScale) {
    this.delegateIcon.setScale(aScale);
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    this.rotatableIcon.paintIcon(aComponent, aGraphics, aX, aY);
  }

  @Override
  public int getIconWidth() {
    return this.rotatableIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return this.rotatableIcon.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      ScalableIcon copy = (ScalableIcon)super.clone();
      // The copy's scaled layer is read back from the cloned rotating icon, so both fields of the
      // copy refer to one chain.
      copy.rotatableIcon = (RotatableIcon)this.rotatableIcon.clone();
      copy.delegateIcon = (ScaledIcon)copy.rotatableIcon.getDelegateIcon();
      return copy;
    } catch (CloneNotSupportedException ex) {
      throw new InternalError();
    }
  }
}
