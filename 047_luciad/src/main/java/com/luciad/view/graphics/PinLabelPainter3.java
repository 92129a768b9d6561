/*
 * Label painter that works for a PinLabelPainter2 parent, taking labels, label sizes, scratch
 * points and pin drawing from it, and placing a pinned label shifted 15 pixels. Location indices
 * are cached per object in the parent's labelCache. Each paint writes the cache and
 * getLocationIndex reads it back, so a painted position persists until setLocationIndex or an
 * out-of-range index evicts it. Objects listed in parent.labelBounds get only their pin drawn,
 * without label text.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.gui.GraphicsUtil;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class PinLabelPainter3 extends PinLabelPainter {

  private Point anchorPoint = new Point();
  final PinLabelPainter2 parent;

  /**
   * Configures an unfilled label at the single position index 2, with a pin, no extra vertical
   * spacing and a fixed selection color.
   */
  public PinLabelPainter3(PinLabelPainter2 painterFactorLabelPainter2) {
    parent = painterFactorLabelPainter2;
    setFilled(false);
    setSelectionColor(new Color(35, 70, 115));
    setPositionList(new int[]{2});
    setWithPin(true);
    setShiftLabelPosition(15);
    setVerticalSpacing(0);
  }

  /**
   * When the parent knows a size for the object, the point is centred on the anchor and then
   * offset by that size. For example, anchor (100,50), fontHeight 10, labelWidth 12, two labels,
   * spacing 0 and size 20x8 give a stack height of 24 and the point (115,46).
   */
  public void getUpperLeftPointSFCT(Point anchorPoint, String labels[],
                                    int fontHeight, int labelWidth,
                                    Point upperLeftPoint) {
    Dimension labelSize = parent.getLabelSize(getObject());
    if (labelSize != null) {
      int labelHeight = labels.length * labelWidth + (labels.length - 1) * getVerticalSpacing();

      upperLeftPoint.x = anchorPoint.x - fontHeight / 2;
      upperLeftPoint.y = anchorPoint.y - labelHeight / 2;
      upperLeftPoint.x += labelSize.width;
      upperLeftPoint.y += labelSize.height;
    } else {
      super.getUpperLeftPointSFCT(anchorPoint, labels, fontHeight, labelWidth, upperLeftPoint);
    }
  }

  protected String[] retrieveLabels(int outputMode, ILcdGXYContext labelContext) {
    return parent.retrieveLabels(outputMode, labelContext);
  }

  public void paintLabel(Graphics graphics, int outputMode, ILcdGXYContext labelContext) {
    // The index is cached before any branch returns, so pin-only objects also keep their position.
    parent.labelCache.put(getObject(), super.getLocationIndex());
    if (parent.labelBounds.containsKey(this.getObject())) {
      if (isWithPin()) {
        try {
          anchorPointSFCT(graphics, 32, labelContext, anchorPoint);

          String[] labels = retrieveLabels(outputMode, labelContext);
          int fullLabelWidth = calculateMaxLabelWidth(labels, graphics);
          int height = graphics.getFontMetrics().getHeight();

          getPinPointSFCT(anchorPoint, labels, fullLabelWidth, height, parent.offsetPoint);
          graphics.setColor(getSelectionColor());
          parent.paintPin(
                  graphics, 32, anchorPoint.x, anchorPoint.y,
                  parent.offsetPoint.x, parent.offsetPoint.y
          );
        } catch (TLcdNoBoundsException gxye) {
          //ignore
        }
      }
      // For objects in labelBounds the label text and its background are never painted.
      return;
    } else if (parent.boundsFixed && parent.getLabelSize(getObject()) != null) {

      // With fixed parent bounds and a known size, the pin is drawn first, using the caller's
      // outputMode, and painting then continues below.
      try {
        anchorPointSFCT(graphics, 32, labelContext, anchorPoint);

        String[] labels = parent.retrieveLabels(outputMode, labelContext);
        int fullLabelWidth = calculateMaxLabelWidth(labels, graphics);
        int height = graphics.getFontMetrics().getHeight();

        getPinPointSFCT(anchorPoint, labels, fullLabelWidth, height, parent.offsetPoint);

        parent.paintPin(graphics, outputMode, anchorPoint.x, anchorPoint.y, parent.offsetPoint.x, parent.offsetPoint.y);
      } catch (TLcdNoBoundsException gxye) {
        //ignore
      }
    }
    // With bit 0x20 of outputMode set and the parent always visible, a filled background and frame
    // go under the label. If computing the bounds throws, they are skipped.
    if ((outputMode & 0x20) != 0 && parent.isAlwaysVisible()) {
      try {
        labelBoundsSFCT(graphics, outputMode, labelContext, parent.scratchBounds);
        graphics.setColor(parent.backgroundColor);
        graphics.fillRect(parent.scratchBounds.x, parent.scratchBounds.y, parent.scratchBounds.width, parent.scratchBounds.height);
        GraphicsUtil.drawFrame(graphics, parent.scratchBounds.x, parent.scratchBounds.y, parent.scratchBounds.width, parent.scratchBounds.height);
      } catch (Exception e) {
      }

      // Black is restored after the background fill, whether or not the fill succeeded.
      graphics.setColor(Color.black);
    }
    super.paintLabel(graphics, outputMode, labelContext);
  }

  protected void paintPin(Graphics g,
                          int outputMode,
                          int anchorX, int anchorY,
                          int pinX, int pinY) {
    parent.paintPin(g, outputMode, anchorX, anchorY, pinX, pinY);
  }

  public int getLocationIndex() {
    // A cached index takes precedence over the inherited one. An index not below
    // getPossibleLocationCount(null) is evicted and 0 is returned; for example, a cached 3 with 2
    // possible locations gives 0.
    Integer labelLocation = ((Integer) parent.labelCache.get(getObject()));
    if (labelLocation != null) {
      int lloc = labelLocation.intValue();
      if (lloc < getPossibleLocationCount(null)) {
        return lloc;
      } else {
        parent.labelCache.remove(getObject());
        return 0;
      }
    }
    return super.getLocationIndex();
  }

  public void setLocationIndex(int i) {
    // Dropping the cached entry lets the explicit index take effect on the next getLocationIndex
    // call.
    super.setLocationIndex(i);
    parent.labelCache.remove(getObject());
  }

  protected void getPinPointSFCT(Point anchorPoint,
                                 String[] labels,
                                 int fontHeight,
                                 int labelWidth,
                                 Point pinPoint) {
    // The upper-left point goes into the parent's shared originPoint. The pin starts there and
    // moves to the far edge on an axis only if that edge is at or before the anchor. For example,
    // origin (60,20), fontHeight 30, labelWidth 12, two labels and anchor (100,50) give pin
    // (90,44).
    getUpperLeftPointSFCT(anchorPoint, labels,
                          fontHeight, labelWidth, parent.originPoint);
    pinPoint.x = parent.originPoint.x;
    pinPoint.y = parent.originPoint.y;
    if (parent.originPoint.x + fontHeight <= anchorPoint.x)
      pinPoint.x = parent.originPoint.x + fontHeight;
    if (parent.originPoint.y + labelWidth * labels.length <= anchorPoint.y)
      pinPoint.y = parent.originPoint.y + labelWidth * labels.length;
  }
}
