package com.luciad.lucy.addons.drawing.format;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.GXYIconPainter;

import java.awt.Graphics;

/**
 * Icon painter for north arrows that keeps the selection icon two pixels larger than the larger
 * side of the current icon.
 */
class NorthArrowIconPainter extends GXYIconPainter {

  final NorthArrowFormat northArrowFormat;

  NorthArrowIconPainter(final NorthArrowFormat aNorthArrowFormat) {
    northArrowFormat = aNorthArrowFormat;
  }

  /**
   * Sets the icon to use as the selection of this painter, sized to fit around the current icon.
   *
   * @param aIcon the Icon to use as the selection icon
   */
  @Override
  public void setSelectionIcon( ILcdIcon aIcon ) {
    // The size comes from the icon already set, not from aIcon; for example, a 24 by 16 icon gives
    // 24 + 2 = 26. getIcon() must be set before this is called.
    int iconSize = Math.max(getIcon().getIconHeight(), getIcon().getIconWidth());
    // The selection icon must be an IntegerSpinnerModel, or this cast throws ClassCastException.
    IntegerSpinnerModel iconModel = (IntegerSpinnerModel) aIcon;
    iconModel.setSize( iconSize + 2);
    super.setSelectionIcon(aIcon);
  }

  /**
   * Sets the icon to use for this painter, after resizing the selection icon to the size of the new icon.
   *
   * @param aIcon the icon to paint
   */
  @Override
  public void setIcon( ILcdIcon aIcon ) {
    // Measures the new icon, aIcon, which replaces the current one in super.setIcon.
    int iconsize = Math.max(aIcon.getIconHeight(), aIcon.getIconWidth());
    // The selection icon must already be set and be an IntegerSpinnerModel.
    IntegerSpinnerModel iconmodel = (IntegerSpinnerModel) getSelectionIcon();
    iconmodel.setSize( iconsize + 2);

    super.setIcon(aIcon);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aProvider) {
    super.paint(aGraphics, aMode, aProvider);
  }

}
