/*
 * Draws a label as a framed icon for one data object of the owner's type. The inner icon is built
 * once in the constructor through the owning BufrLabelPainter. Each size or paint call wraps it in
 * a fresh FramedIcon whose border and highlight depend on whether the label type marks it as
 * selected.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.gui.FramedIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ALcdGXYLabelStamp;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A stamp to draw the icon for a label.
 */
class LabelStamp extends ALcdGXYLabelStamp {

  /**
   * Stays null when the object passed in is not a data object of the owner's type.
   */
  private ILcdIcon icon;

  final BufrLabelPainter owner;

  LabelStamp(BufrLabelPainter aThis$0, Object aObject) {
    owner = aThis$0;

    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      // Checking the type first keeps createIcon away from other types;
      // TurbulencePainter.createIcon throws IllegalArgumentException for them.
      if (dataObject.getDataType().equals(owner.dataType())) {
        icon = owner.createIcon(dataObject);
      }
    }
  }

  @Override
  public void dimensionSFCT(Graphics aGraphics, Object aObject, int aPos, int aOffset, int aLabelType, ILcdGXYContext aContext, Dimension aResult) {
    // Builds the same icon that paint draws for this label type, so the reported size and the
    // drawn label agree.
    FramedIcon labelIcon = iconFor(aLabelType);
    aResult.setSize(labelIcon.getIconWidth(), labelIcon.getIconHeight());
  }

  @Override
  public void paint(Graphics aGraphics, Object aObject, int aPos, int aOffset, int aLabelType, ILcdGXYContext aContext, int aDX, int aDY, double aSLOP) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    Stroke oldStroke = g2d.getStroke();
    // Dashed strokes are swapped for a plain BasicStroke while the icon is drawn, and the finally
    // block restores the caller's stroke even if painting throws.
    boolean shouldResetStroke = owner.isDashed(oldStroke);
    try {
      if (shouldResetStroke) {
        g2d.setStroke(new BasicStroke());
      }
      iconFor(aLabelType).paintIcon(null, aGraphics, 0, 0);
    } finally {
      if (shouldResetStroke) {
        g2d.setStroke(oldStroke);
      }
    }
  }

  /**
   * Returns the icon to draw for the label.
   *
   * @param aLabelType describes the label type. When bit 0x20 is set, the label is drawn with the selection highlight.
   *
   * @return the icon to draw for the label.
   */
  private FramedIcon iconFor(int aLabelType) {
    // Example: label type 33 gives 33 & 32 = 32, so the label is selected, with highlight width 2
    // and the attention colour; type 1 gives 0 and the owner's border colour.
    boolean isSelected = (aLabelType & 32) != 0;
    return FramedIcon.newBuilder()
                                     .icon(icon)
                                     .drawBorder(true)
                                     .padding(0)
                                     .drawBackground(false)
                                     .highlightWidth(isSelected ? 2 : 0)
                                     .borderColor(isSelected ? owner.styleSettings.getAttentionColor() : owner.getBorderColor())
                                     .build();
  }
}
