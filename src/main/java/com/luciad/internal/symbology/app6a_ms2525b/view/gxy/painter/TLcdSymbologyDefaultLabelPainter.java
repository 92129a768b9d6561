/*
 * Sets up a label painter for each object from a symbology style. setObject takes the object's own
 * style, or the default style when the object has none, and copies its pin, frame, anchor, fill,
 * color, padding, position and font settings onto the painter. When the object has its own style,
 * the anchor point and label texts come from that style; otherwise the anchor falls back to the
 * superclass and no labels are returned. An object without a style needs a non-null default style,
 * since setObject reads it directly.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A label painter that can be used for the MIL-STD-2525 symbol labels.
 */
class TLcdSymbologyDefaultLabelPainter extends TLcdGXYLabelPainter {

  //The default style to be used when the symbol has no specific style set
  private ILinSymbologyStyle defaultStyle;

  /**
   * Reused bounds buffer that is passed to the style's anchorPointSFCT on every call, so no new
   * bounds are allocated per label.
   */
  private TLcdXYBounds bounds = new TLcdXYBounds();

  private Font defaultFont;

  public TLcdSymbologyDefaultLabelPainter(ILinSymbologyStyle aDefaultStyle) {
    defaultStyle = aDefaultStyle;
    // Keeps the painter's initial font, so a style without a font restores it even after an
    // earlier object's style set a different one.
    defaultFont = getFont();
  }

  public void setDefaultStyle(ILinSymbologyStyle aDefaultStyle) {
    defaultStyle = aDefaultStyle;
  }

  public ILinSymbologyStyle getDefaultStyle() {
    return defaultStyle;
  }

  @Override
  public void setObject(Object object) {
    super.setObject(object);
    ILinSymbologyStyle objectStyle = TLinSymbologyPainterUtility.getStyle(object);
    ILinSymbologyStyle style = objectStyle != null ? objectStyle : defaultStyle;
    //Transfer the settings specified in the style to this label painter.
    setWithPin(style.isLabelWithPin());
    setFrame(style.isLabelWithFrame());
    setWithAnchorPoint(style.isLabelWithAnchor());
    setFilled(style.isLabelFilled());
    setForeground(style.getLabelColor());
    setBackground(style.getLabelFilledColor());
    setSelectionColor(style.getSelectionColor());
    setFrameColor(style.getLabelFrameColor());
    // Frame padding from the style is used only when a frame or fill is drawn; a bare label gets a
    // padding of 1.
    setPadding(((style.isLabelWithFrame() || style.isLabelFilled())) ? style.getLabelFramePadding() : 1);
    setShiftLabelPosition(style.getShiftLabelPosition());
    setPositionList(new int[]{mapLabelPosition(style.getLabelPosition())});
    if (style.getLabelFont() != null) {
      setFont(style.getLabelFont());
    } else {
      setFont(defaultFont);
    }
  }

  @Override
  public void anchorPointSFCT(Graphics graphics, int mode, ILcdGXYContext gxyContext, Point point) throws TLcdNoBoundsException {
    Object object = getObject();
    ILinSymbologyStyle objectStyle = TLinSymbologyPainterUtility.getStyle(object);
    if (objectStyle != null) {
      ILcdGXYPainter gxyPainter = gxyContext.getGXYLayer().getGXYPainter(object);
      // Throws with a message naming the object instead of passing a null painter on to the style.
      if (gxyPainter == null) throw new NullPointerException("No valid ILcdGXYPainter found for object " + object);
      objectStyle.anchorPointSFCT(graphics, mode, gxyContext, point, bounds, gxyPainter);
    } else {
      super.anchorPointSFCT(graphics, mode, gxyContext, point);
    }
  }


  public String[] retrieveLabels(int aMode, ILcdGXYContext gxyContext) {
    String[] labels;
    Object object = getObject();
    ILinSymbologyStyle objectStyle = TLinSymbologyPainterUtility.getStyle(object);
    if (objectStyle != null) {
      labels = objectStyle.retrieveLabels();
    } else {
      // An object without a style yields an empty array, not null.
      labels = new String[]{};
    }
    return labels;
  }

  //Maps a symbology label position to a label painter position.
  private int mapLabelPosition(int aSymbologyLabelPosition) {
    // Positions 0 to 3 map to 4 to 7, and 4, 5, 6, 7 map to 0, 2, 3, 1. For example, 5 gives 2,
    // and any value out of range, such as 9, gives 4, the same as 0.
    int returnValue;
    switch (aSymbologyLabelPosition) {
    case 0:
      returnValue = 4;
      break;
    case 1:
      returnValue = 5;
      break;
    case 2:
      returnValue = 6;
      break;
    case 3:
      returnValue = 7;
      break;
    case 4:
      returnValue = 0;
      break;
    case 5:
      returnValue = 2;
      break;
    case 6:
      returnValue = 3;
      break;
    case 7:
      returnValue = 1;
      break;
    default:
      returnValue = 4;
      break;
    }
    return returnValue;
  }


}
