/*
 * Computes the screen bounds of, and paints, up to four text fields placed around the first point
 * of the symbol's point list, shifted by the style's X and Y offsets. Both methods use the same
 * layout. The unique designation is centred on the anchor. The effective time sits left of the
 * symbol at anchor height. The date-time sits one text row higher on the left, and the additional
 * information sits on that raised row on the right. The bounds method must place boxes exactly
 * where the paint method draws, so the reported rectangle covers the painted text.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bLabelPainter2X4114 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Reused holder for the anchor's world coordinates, written by the model-to-world transformation
   * in both methods.
   */
  private final TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  /**
   * Reused holder for the anchor's view pixel position before the style offset is added.
   */
  private final Point tempViewPoint1 = new Point();

  public TLcdMS2525bLabelPainter2X4114() {
  }

  /**
   * Grows a zero-size rectangle at the offset anchor into the union of the four text boxes. With
   * an empty point list, or a TLcdOutOfBoundsException while projecting the anchor, the rectangle
   * is left as passed in. The method returns 0 in every case.
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILinSymbologyStyle style = getStyle();
    int size = style.getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();
    try {
      if (n >= 1) {
        // The font may be changed below, so the graphics state is saved first and restored at the end.
        prepareGraphics(aGraphics);
        if (style.isLabelFontScalingEnabled()) {
          // Scales the font linearly with symbol size, giving 10 points at size 64; for example,
          // size 32 gives 5 points.
          aGraphics.setFont(aGraphics.getFont().deriveFont(10.0f * (float) size / 64.f));
        }
        FontMetrics fm = aGraphics.getFontMetrics();
        // Sample measurement whose height is used for the row raise below when neither the
        // designation nor the effective time is present.
        Rectangle2D rectangle = fm.getStringBounds("ABC",aGraphics);
        ILcdPoint p1 = points.getPoint(0);
        modelXYWorldTransformation.modelPoint2worldSFCT(p1, tempPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint1);
        // Anchor in view pixels: the projected first point plus the style's offsets.
        int x = tempViewPoint1.x+style.getOffsetX(), y = tempViewPoint1.y+style.getOffsetY();
        // Starting as an empty rectangle at the anchor means the union always includes the anchor
        // point, even when no text is present.
        aRectangleSFCT.setSize(0,0);
        aRectangleSFCT.setLocation(x,y);
        Rectangle temp_rectangle = new Rectangle();
        String label = TLinSymbologyPainterUtility.getUniqueDesignation(_object,style);
        if (label != null) {
          rectangle = fm.getStringBounds(label,aGraphics);
          // Centred on the anchor; for example, a 40x12 text at anchor (100,50) gives the box
          // (80,44,40,12).
          temp_rectangle.setBounds(x-(int)(rectangle.getWidth()/2.),y-(int)(rectangle.getHeight()/2.),(int)rectangle.getWidth(),(int)rectangle.getHeight());
          aRectangleSFCT.setBounds(aRectangleSFCT.union(temp_rectangle));
        }
        label = TLinSymbologyPainterUtility.getEffectiveTime(_object,style);
        if (label != null) {
          rectangle = fm.getStringBounds(label,aGraphics);
          // Right edge lies half a symbol size left of the anchor, and the top edge lies at anchor
          // height.
          temp_rectangle.setBounds(x-(size/2)-(int)rectangle.getWidth(),y,(int)rectangle.getWidth(),(int)rectangle.getHeight());
          aRectangleSFCT.setBounds(aRectangleSFCT.union(temp_rectangle));
        }
        // Raises the row by the height of the most recently measured text: the effective time,
        // else the designation, else the sample string.
        y -= (int)rectangle.getHeight();
        label = TLinSymbologyPainterUtility.getDateTime(_object,style);
        if (label != null) {
          rectangle = fm.getStringBounds(label,aGraphics);
          temp_rectangle.setBounds(x-(size/2)-(int)rectangle.getWidth(),y,(int)rectangle.getWidth(),(int)rectangle.getHeight());
          aRectangleSFCT.setBounds(aRectangleSFCT.union(temp_rectangle));
        }
        label = TLinSymbologyPainterUtility.getAdditionalInformation(_object,style);
        if (label != null) {
          rectangle = fm.getStringBounds(label,aGraphics);
          // Starts half a symbol size right of the anchor, on the raised row.
          temp_rectangle.setBounds(x+(size/2),y,(int)rectangle.getWidth(),(int)rectangle.getHeight());
          aRectangleSFCT.setBounds(aRectangleSFCT.union(temp_rectangle));
        }
        restoreGraphics(aGraphics);
      }
    }
    catch (TLcdOutOfBoundsException oob) {}
    return 0.;
  }

  /**
   * Draws the same four fields at the positions labelBoundsSFCT reports, and draws nothing for an
   * empty point list or an anchor that cannot be projected. It does not call prepareGraphics or
   * restoreGraphics, so a scaled font stays set on aGraphics.
   */
  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILinSymbologyStyle style = getStyle();
    int size = style.getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();
    if (n < 1) {
      return;
    }
    try {
      if (style.isLabelFontScalingEnabled()) {
        aGraphics.setFont(aGraphics.getFont().deriveFont(10.0f * (float) size / 64.f));
      }
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D rectangle = fm.getStringBounds("ABC",aGraphics);
      ILcdPoint p1 = points.getPoint(0);
      modelXYWorldTransformation.modelPoint2worldSFCT(p1, tempPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint1);
      int x = tempViewPoint1.x+style.getOffsetX(), y = tempViewPoint1.y+style.getOffsetY();
      String label = TLinSymbologyPainterUtility.getUniqueDesignation(_object,style);
      if (label != null) {
        rectangle = fm.getStringBounds(label,aGraphics);
        drawLabel(aGraphics,label,x-(int)(rectangle.getWidth()/2.),y-(int)(rectangle.getHeight()/2.),(int)rectangle.getWidth(),(int)rectangle.getHeight());
      }
      label = TLinSymbologyPainterUtility.getEffectiveTime(_object,style);
      if (label != null) {
        rectangle = fm.getStringBounds(label,aGraphics);
        drawLabel(aGraphics,label,x-(size/2)-(int)rectangle.getWidth(),y,(int)rectangle.getWidth(),(int)rectangle.getHeight());
      }
      // Same row raise as in labelBoundsSFCT; the two must stay in step.
      y -= (int)rectangle.getHeight();
      label = TLinSymbologyPainterUtility.getDateTime(_object,style);
      if (label != null) {
        rectangle = fm.getStringBounds(label,aGraphics);
        drawLabel(aGraphics,label,x-(size/2)-(int)rectangle.getWidth(),y,(int)rectangle.getWidth(),(int)rectangle.getHeight());
      }
      label = TLinSymbologyPainterUtility.getAdditionalInformation(_object,style);
      if (label != null) {
        rectangle = fm.getStringBounds(label,aGraphics);
        drawLabel(aGraphics,label,x+(size/2),y,(int)rectangle.getWidth(),(int)rectangle.getHeight());
      }
    }
    catch (TLcdOutOfBoundsException oob) {}
  }
}
