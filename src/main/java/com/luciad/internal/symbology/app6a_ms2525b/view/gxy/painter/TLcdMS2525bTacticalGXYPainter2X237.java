/*
 * Paints one hostile-aware tactical area symbol: the polygon interior is tiled with small circles
 * in the current colour, and each outline segment is either a plain line or, for hostile objects,
 * 40-pixel line pieces alternating with "ENY" labels. The label pattern continues across segments
 * through the labelOffset field, which the first segment resets. fillPolygon keeps the caller's
 * paint and clip and puts them back after filling, so later painting is unaffected.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class TLcdMS2525bTacticalGXYPainter2X237 extends ALcdMS2525bGXYLineFilledPolygonMiddlePainter {

  /**
   * Tile image for the fill texture, redrawn with the current colour on every fillPolygon call; it
   * is shared by all fills of this painter instance.
   */
  private BufferedImage patternImage = new BufferedImage(21, 21, BufferedImage.TYPE_INT_ARGB);
  private static final Rectangle2D patternBounds = new Rectangle(21, 21);
  private static final Color transparentColor = new Color(0, 0, 0, 0);
  /**
   * Pixels already drawn along the outline since the last label, carried from one paintSegment
   * call to the next.
   */
  private int labelOffset = 0;

  public TLcdMS2525bTacticalGXYPainter2X237() {
    super(5, 5);
  }

  @Override
  public void fillPolygon(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int[] x, int[] y) {
    Color previousColor = aGraphics.getColor();
    Paint previousPaint = ((Graphics2D) aGraphics).getPaint();
    // The circle uses the colour that was current on the caller's graphics, so the fill follows
    // the outline colour.
    Graphics2D patternGraphics = patternImage.createGraphics();
    patternGraphics.setColor(transparentColor);
    patternGraphics.fillRect(0, 0, 21, 21);
    patternGraphics.setColor(previousColor);
    patternGraphics.drawArc(10, 10, 10, 10, 0, 360);
    patternGraphics.dispose();

    Shape clip = aGraphics.getClip();
    // The clip is narrowed around the label before filling and restored afterwards from the saved
    // shape.
    clipAroundLabel(aGraphics, aMode, aGXYContext);
    ((Graphics2D) aGraphics).setPaint(new TexturePaint(patternImage, patternBounds));
    aGraphics.fillPolygon(x, y, x.length);
    ((Graphics2D) aGraphics).setPaint(previousPaint);
    aGraphics.setClip(clip);
  }

  @Override
  public void drawSymbol(Graphics g, int x, int y, int size) {
    ((Graphics2D) g).setStroke(lineStroke);
    // With screen y pointing down, the two lines form a caret with its apex at (x, y), each arm
    // reaching size pixels across and down.
    g.drawLine(x, y, x - size, y + size);
    g.drawLine(x, y, x + size, y + size);
  }

  @Override
  public void paintSegment(
      Graphics aGraphics,
      int aMaxLength,
      ILcdGXYPen aPen,
      boolean aIsFirstSegment,
      boolean isBase,
      ILcdModelXYWorldTransformation aModel2WorldTransformation,
      ILcdGXYViewXYWorldTransformation aView2WorldTransformation
  ) throws TLcdOutOfBoundsException {
    // Only hostile objects get the ENY labels
    final String hostileString = MilitarySymbolUtil.isHostile(getObject()) ? "ENY" : null;
    if (hostileString == null) {
      aGraphics.drawLine(0, 0, aMaxLength, 0);
      return;
    }
    // A new outline starts with no carried length, so its first label comes after a full 40-pixel
    // piece.
    if (aIsFirstSegment) {
      labelOffset = 0;
    }
    ((Graphics2D) aGraphics).setStroke(getStroke());
    aGraphics.setFont(aGraphics.getFont().deriveFont(10.0f));
    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D r = fm.getStringBounds(hostileString, aGraphics);
    // Width/ height of bounding box of string with some extra margin
    int w = (int) (r.getWidth() + 6);
    // The baseline sits a quarter of the text height below the line, so the text roughly straddles
    // it.
    int h = (int) (r.getHeight() / 4);

    // Alternate 40 pixel line pieces with labels, carrying the remainder over to the next segment
    int x0 = 40 - labelOffset;
    int offset;
    if (x0 > 0) {
      // If a 40-pixel piece plus one label does not fit, the whole segment is drawn as line and
      // its length is added to the carry. Example: carry 0, w 30, segment 50 gives 40 + 30 > 50,
      // so the carry becomes 50.
      if (x0 + w > aMaxLength) {
        labelOffset += aMaxLength;
        aGraphics.drawLine(0, 0, aMaxLength, 0);
        return;
      }
      aGraphics.drawLine(0, 0, x0, 0);
      offset = x0;
    } else {
      offset = 0;
    }

    while (true) {
      aGraphics.drawString(hostileString, offset + 3, h);
      offset += w;
      if (offset + 40 + w > aMaxLength) {
        aGraphics.drawLine(offset, 0, aMaxLength, 0);
        labelOffset = aMaxLength - offset;
        return;
      }
      aGraphics.drawLine(offset, 0, offset + 40, 0);
      offset += 40;
    }
  }

}
