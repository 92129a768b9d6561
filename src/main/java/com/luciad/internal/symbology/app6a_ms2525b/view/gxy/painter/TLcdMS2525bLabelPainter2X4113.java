package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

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

/**
 * Symbol label painter for (2.X.4.1.1.3): a single label, the unique designation unless a
 * fixed label is given, centered on the first point.
 */
class TLcdMS2525bLabelPainter2X4113 extends ALcdMilitarySymbolLabelPainter {

  /**
   * When non-null, this is always drawn instead of the unique designation.
   */
  private String customLabel;

  public TLcdMS2525bLabelPainter2X4113(){
  }

  public TLcdMS2525bLabelPainter2X4113(String aLabel){
    customLabel = aLabel;
  }
  /**
   * Computes the bounds of the label centered on the view location of the first point.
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
    
    ILinSymbologyStyle style = getStyle();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();

    Rectangle aux_rectangle;
    FontMetrics fm;

    try {
      // With no points, the rectangle is left unchanged, no exception is raised and 0 is returned.
      if (n >= 1) {
        //setup the graphics
        prepareGraphics(aGraphics);

        if (style.isLabelFontScalingEnabled()) {
          // A fixed size of 12, unlike the size-scaled font in other painters. It must match
          // paintLabels so that the bounds fit the drawn text.
          aGraphics.setFont(aGraphics.getFont().deriveFont(12.0f));
        }

        fm = aGraphics.getFontMetrics();

        ILcdPoint p1 = points.getPoint(0);

        modelXYWorldTransformation.modelPoint2worldSFCT(p1, worldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

        int x = viewPoint.x;
        int y = viewPoint.y;

        // Starts as an empty rectangle at the point, so the union gives just the label box, or an
        // empty box when there is no label.
        aRectangleSFCT.setSize(0, 0);
        aRectangleSFCT.setLocation(x, y);

        aux_rectangle = new Rectangle();
        String label = customLabel == null ? TLinSymbologyPainterUtility.getUniqueDesignation(_object, style) : customLabel;

          if (label != null) {
            Rectangle2D rectangle = fm.getStringBounds(label, aGraphics);
            aux_rectangle.setBounds(x - (int) (rectangle.getWidth() / 2), y - (
                    int) (rectangle.getHeight() / 2), (int) rectangle.getWidth(),
                                    (int) rectangle.getHeight());
            aRectangleSFCT.setBounds(aRectangleSFCT.union(aux_rectangle));
          }

        // Not in a finally block, so an out-of-bounds point skips the restore.
        restoreGraphics(aGraphics);
      }
    } catch (TLcdOutOfBoundsException e1) {
      // Just don't paint labels.
    }
    return 0;
  }

  /**
   * Paints the label on Graphics according to the specified transformation.
   * @param aGraphics    the Graphics used for drawing
   * @param aMode        one of MODE_XXX
   * @param aGXYContext  the GXYContext that contains the necessary transformations
   */
  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    // Below, "view" means "viewSFCT", and "model" means "modelSFCT".
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    ILinSymbologyStyle style = getStyle();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();
    if (n < 1) {
      return;
    }


    FontMetrics fm;

    try {

      // This changes the caller's font and does not restore it.
      if (style.isLabelFontScalingEnabled()) {
        aGraphics.setFont(aGraphics.getFont().deriveFont(12.0f));
      }

      fm = aGraphics.getFontMetrics();

      ILcdPoint p1 = points.getPoint(0);

      modelXYWorldTransformation.modelPoint2worldSFCT(p1, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

      int x = viewPoint.x;
      int y = viewPoint.y;

      String label = customLabel == null ? TLinSymbologyPainterUtility.getUniqueDesignation(_object, style): customLabel;

      if (label != null) {
        Rectangle2D rectangle = fm.getStringBounds(label, aGraphics);
        // Centered on the point, the same as the box computed in labelBoundsSFCT.
        drawLabel(aGraphics,
                            label,
                            x - (int) (rectangle.getWidth() / 2),
                            y - (int) (rectangle.getHeight() / 2),
                            (int) rectangle.getWidth(),
                            (int) rectangle.getHeight());
      }

    } catch (TLcdOutOfBoundsException e1) {
      // Just don't paint labels.
    }
  }
}
