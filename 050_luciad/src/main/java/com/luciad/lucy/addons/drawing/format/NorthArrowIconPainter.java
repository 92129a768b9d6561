package com.luciad.lucy.addons.drawing.format;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ResizableIcon;
import com.luciad.view.gxy.ViewContext;
import com.luciad.view.gxy.painter.IconPainter;

import java.awt.Graphics;

class NorthArrowIconPainter extends IconPainter {

  final NorthArrowDrawingFormat format;

  NorthArrowIconPainter(NorthArrowDrawingFormat aNorthArrowFormat) {
    super();
    format = aNorthArrowFormat;
  }

  /**
   * Change the selection icon so that it has a size which is 2 pixels larger
   * than the icon of the northArrow.
   */
  @Override
  public void setSelectionIcon(ILcdIcon aIcon) {
    // Calculate the largest dimension of the icon
    int maxDimension = Math.max(getIcon().getIconHeight(), getIcon().getIconWidth());

    // Resize to a selection border with a size 2 pixels larger of the icon
    ((ResizableIcon) aIcon).setSize(maxDimension + 2);

    super.setSelectionIcon(aIcon);
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    // Calculate the largest dimension of the new icon
    int maxDimension = Math.max(aIcon.getIconHeight(), aIcon.getIconWidth());

    // Resize the selection border appropriately
    ((ResizableIcon) getSelectionIcon()).setSize(maxDimension + 2);

    super.setIcon(aIcon);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ViewContext aLayer) {
    super.paint(aGraphics, aMode, aLayer);
  }
}
