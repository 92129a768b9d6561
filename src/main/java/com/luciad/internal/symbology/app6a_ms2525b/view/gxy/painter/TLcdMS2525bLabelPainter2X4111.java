package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Symbol label painter for (2.X.4.1.1.1).
 */
class TLcdMS2525bLabelPainter2X4111 extends ALcdMilitarySymbolLabelPainter {

  /**
   * This field is not read in this class.
   */
  protected TLcdXYZPoint anchorPoint = new TLcdXYZPoint();

  public TLcdMS2525bLabelPainter2X4111() {
  }

  /**
   * Computes the label bounds in view coordinates: a fixed 80x80 square centered on the
   * offset view location of the first point.
   *
   * @param aGraphics    the Graphics used for drawing
   * @param aMode        one of MODE_XXX
   * @param aGXYContext  the GXYContext that contains the necessary transformations
   * @param aRectangleSFCT the bounds in viewSFCT (screen) coordinates will be put in this Rectangle.
   * @return always 0
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
          throws TLcdNoBoundsException {

    // Below, "view" means "viewSFCT", and "model" means "modelSFCT".
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();

    try {
      // Needs at least two points even though only the first is used. With fewer, the rectangle is
      // left unchanged and 0 is still returned.
      if (n >= 2) {
        ILcdPoint p1 = points.getPoint(0);

        modelXYWorldTransformation.modelPoint2worldSFCT(p1, worldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        // Offset the label correctly.
        viewPoint.translate(getStyle().getOffsetX(), getStyle().getOffsetY());
        // The fixed 80x80 box does not depend on the label text or the font size.
        aRectangleSFCT.setLocation(viewPoint.x - 40, viewPoint.y - 40);
        aRectangleSFCT.setSize(80, 80);
      }
    } catch (TLcdOutOfBoundsException e1) {
      // Just don't paint labels.
    }
    return 0;
  }

  /**
   * Paints the label on Graphics according to the specified transformation.
   * @param aGraphics the Graphics used for drawing
   * @param aMode the MODE_XXX
   * @param aGXYContext the GXYContext that contains the necessary transformations
   */
  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    // Below, "view" means "viewSFCT", and "model" means "modelSFCT".
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    
    ILinSymbologyStyle style = getStyle();
    // The symbol size scales both the font and the gaps: with a size of 64, the font is 12 and the
    // gap is 4 pixels.
    int size = style.getSizeSymbol();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();
    if (n < 1) {
      return;
    }

    try {
      ((Graphics2D) aGraphics).setStroke(labelStroke);

      String unique_designation = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
      String additional_information = TLinSymbologyPainterUtility.getAdditionalInformation(_object, style);

      if (unique_designation != null || additional_information != null) {
        ILcdPoint p1 = points.getPoint(0);
        modelXYWorldTransformation.modelPoint2worldSFCT(p1, worldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        // Offset the label correctly.
        viewPoint.translate(getStyle().getOffsetX(), getStyle().getOffsetY());
        Font old_font = null;
        
        // The unique designation goes up and to the right of the point, with its bottom edge size
        // / 16 above the point.
        if (unique_designation != null) {
          if (getStyle().isLabelFontScalingEnabled()) {
            old_font = aGraphics.getFont();
            aGraphics.setFont(aGraphics.getFont().deriveFont((12.0f * size) / 64.0f));
          }

          FontMetrics fm = aGraphics.getFontMetrics();
          Rectangle2D r = fm.getStringBounds(unique_designation, aGraphics);
          drawLabel(aGraphics,
                              unique_designation,
                              viewPoint.x + size / 16,
                              viewPoint.y - size / 16 - (int) r.getHeight(),
                              (int) r.getWidth(),
                              (int) r.getHeight());
        }

        if (additional_information != null) {
          if (getStyle().isLabelFontScalingEnabled()) {
            // Keeps the first saved font, so the restore below undoes both derivations and not
            // only the second one.
            if (old_font == null) {
              old_font = aGraphics.getFont();
            }
            // Derives from the current font again; the size is absolute, so repeating it does not
            // compound.
            aGraphics.setFont(aGraphics.getFont().deriveFont((12.0f * size) / 64.0f));
          }

          // Splits "a:b" into "a" below-right and "b" below-left. A trailing colon gives no second
          // part. A leading colon keeps the whole string as the first label.
          int idx = additional_information.indexOf(":");
          String secondLabel = (idx >= 0 && idx <= additional_information.length() - 2) ? additional_information
              .substring(idx + 1) : null;
          additional_information = (idx > 0) ? additional_information.substring(0, idx) : additional_information;

          FontMetrics fm = aGraphics.getFontMetrics();
          if (additional_information != null) {
            Rectangle2D r = fm.getStringBounds(additional_information, aGraphics);
            drawLabel(aGraphics,
                                additional_information,
                                viewPoint.x + size / 16,
                                viewPoint.y + size / 16,
                                (int) r.getWidth(),
                                (int) r.getHeight());
          }

          if (secondLabel != null) {
            Rectangle2D r = fm.getStringBounds(secondLabel, aGraphics);
            drawLabel(aGraphics,
                                secondLabel,
                                viewPoint.x - size / 16 - (int) r.getWidth(),
                                viewPoint.y + size / 16,
                                (int) r.getWidth(),
                                (int) r.getHeight());
          }
        }

        // Restores the font only when scaling changed it.
        if (old_font != null) {
          aGraphics.setFont(old_font);
        }

      }
    } catch (TLcdOutOfBoundsException e1) {
      // Just don't paint labels.
    }
  }
}
