package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.VPFDataset;
import com.luciad.format.vpf.VPFIconFactory;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Designed to recolor VPF icons when a color has changed.
 * To repaint the icons, this class gets an icon factory,
 * which provides the VPF icon with the correct color
 * for the dataset.
 */
class VPFIcon implements ILcdIcon, Cloneable {
  /**
   * Only the dataset and factory are kept; the factory is asked again on every call, so color
   * changes show without replacing this icon.
   */
  private final VPFDataset dataset;
  private final VPFIconFactory iconFactory;

  public VPFIcon(VPFDataset aDataset, VPFIconFactory aIconFactory) {
    dataset = aDataset;
    iconFactory = aIconFactory;
  }

  @Override
  public void paintIcon(Component aComp, Graphics aG, int aX, int aY) {
    iconFactory.getIcon(dataset).paintIcon(aComp, aG, aX, aY);
  }

  @Override
  public int getIconWidth() {
    // Size also comes from the factory's current icon and is not cached.
    return iconFactory.getIcon(dataset).getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return iconFactory.getIcon(dataset).getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      // This class implements Cloneable, so the exception cannot occur here. The copy shares the
      // dataset and factory.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }

}
