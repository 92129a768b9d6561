/*
 * Sets up a GXY label painter for each object in turn. setObject looks up the object's military
 * symbol style, falling back to the default style, and copies its pin, frame, anchor, fill,
 * colour, padding, shift, position and font settings onto the painter. anchorPointSFCT and
 * retrieveLabels also read the object's own style. Without one, the anchor comes from the base
 * painter and the label list is empty. A default style must be set before setObject receives an
 * object that has no style of its own, because the fallback style is used without a check.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Label painter for military symbols, configured from the object's own style or, if it has none, from the default style.
 */
class MilitarySymbolLabelPainter2 extends TLcdGXYLabelPainter {

  /**
   * Scratch bounds passed to the style on every anchor-point call, so the same instance is reused
   * rather than allocated per call.
   */
  private final TLcdXYBounds bounds = new TLcdXYBounds();
  private ILinMilitarySymbolStyle defaultStyle;

  public MilitarySymbolLabelPainter2() {
  }

  public void setDefaultStyle(ILinMilitarySymbolStyle aDefaultStyle) {
    defaultStyle = aDefaultStyle;
  }

  public ILinMilitarySymbolStyle getDefaultStyle() {
    return defaultStyle;
  }

  @Override
  public void setObject(Object object) {
    super.setObject(object);
    ILinMilitarySymbolStyle objectStyle = MilitarySymbolUtil.getMilitarySymbolStyle2(object);
    // Objects without a style share the default, so every such object gets identical label
    // settings.
    ILinMilitarySymbolStyle style = objectStyle != null ? objectStyle : defaultStyle;
    setWithPin(style.isLabelWithPin());
    setFrame(style.isLabelWithFrame());
    setWithAnchorPoint(style.isLabelWithAnchor());
    setFilled(style.isLabelFilled());
    setForeground(style.getLabelColor());
    setBackground(style.getLabelFilledColor());
    setSelectionColor(style.getSelectionColor());
    setFrameColor(style.getLabelFrameColor());
    // Without a frame and without fill, the padding is fixed at 1 (frame false, filled false gives
    // 1). If either is on, the style's frame padding applies.
    setPadding(!style.isLabelWithFrame() && !style.isLabelFilled() ? 1 : style.getLabelFramePadding());
    setShiftLabelPosition(style.getShiftLabelPosition());
    // Map the positional value used by the style to the positional value used by the painter
    setPositionList(new int[]{mapLabelPosition(style.getLabelPosition())});
    setFont(TLinGraphicStyleSupport.getLabelFont(style));
  }

  @Override
  public void anchorPointSFCT(Graphics graphics, int mode, ILcdGXYContext gxyContext, Point point) throws TLcdNoBoundsException {
    Object object = getObject();
    ILinMilitarySymbolStyle objectStyle = MilitarySymbolUtil.getMilitarySymbolStyle2(object);
    if (objectStyle != null) {
      // The style computes the anchor from the painter that the layer uses for this object. A
      // missing painter stops here with a NullPointerException naming the object.
      ILcdGXYPainter gxyPainter = gxyContext.getGXYLayer().getGXYPainter(object);
      if (gxyPainter == null) {
        throw new NullPointerException("No valid ILcdGXYPainter found for object " + object);
      }

      objectStyle.anchorPointSFCT(graphics, mode, gxyContext, point, bounds, gxyPainter);
    } else {
      // Objects without a style use the base painter's own anchor computation and ignore the
      // bounds field.
      super.anchorPointSFCT(graphics, mode, gxyContext, point);
    }
  }

  /**
   * Returns the labels of the object's style, or no labels if the object has no style.
   * @return array of labels.
   */
  public String[] retrieveLabels(int aMode, ILcdGXYContext gxyContext) {
    Object object = getObject();
    ILinMilitarySymbolStyle objectStyle = MilitarySymbolUtil.getMilitarySymbolStyle2(object);
    String[] labels;
    if (objectStyle != null) {
      labels = objectStyle.retrieveLabels();
    } else {
      // An empty array, not null, so callers can iterate without a check.
      labels = new String[]{};
    }
    return labels;
  }


  /**
   * Permutes style positions 0 to 7 into painter positions: 0→4, 1→5, 2→6, 3→7, 4→0, 5→2, 6→3,
   * 7→1. Any other value, such as -1 or 8, maps to 4, the same as 0.
   */
  private int mapLabelPosition(int aSymbologyLabelPosition) {
    int labelPositionPainter;
    switch (aSymbologyLabelPosition) {
      case 0:
        labelPositionPainter = 4;
        break;
      case 1:
        labelPositionPainter = 5;
        break;
      case 2:
        labelPositionPainter = 6;
        break;
      case 3:
        labelPositionPainter = 7;
        break;
      case 4:
        labelPositionPainter = 0;
        break;
      case 5:
        labelPositionPainter = 2;
        break;
      case 6:
        labelPositionPainter = 3;
        break;
      case 7:
        labelPositionPainter = 1;
        break;
      default:
        labelPositionPainter = 4;
    }
    return labelPositionPainter;
  }
}
