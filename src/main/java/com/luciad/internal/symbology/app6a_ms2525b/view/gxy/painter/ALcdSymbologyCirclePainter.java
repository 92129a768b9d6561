package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Abstract class for painter which draw a circle between two successive points of a path.
 * This painter will interpret the first and second points of a polyline as the so-called
 * "significant points", which contain respectively the center and the edge information of the
 * circle which will be drawn by this painter.
 */
abstract class ALcdSymbologyCirclePainter extends ALcdMS2525bGXYLinePointListPainter {

  /**
   * ARGB keeps the cleared tile areas transparent.
   */
  private BufferedImage texture = new BufferedImage(10, 10,
          BufferedImage.TYPE_INT_ARGB);
  /**
   * Same size as the image and anchored at the origin, so one tile pixel covers one view pixel and
   * the hatching stays fixed to the view, not to the circle.
   */
  private static final Rectangle2D textureBounds = new Rectangle(10, 10);
  private static final Color transparentColor = new Color(0, 0, 0, 0);

  /**
   * The pixel distance isTouched allows from the outline.
   */
  private int touchTolerance = 5;
  private boolean filled = false;

  private TLcdXYPoint viewPoint7 = new TLcdXYPoint();
  private TLcdXYPoint worldPoint2 = new TLcdXYPoint();
  private TLcdXYZPoint modelStartPoint = new TLcdXYZPoint();
  private TLcdXYZPoint modelEndPoint = new TLcdXYZPoint();
  private TLcdAWTPath circlePath = new TLcdAWTPath();

  private java.awt.Rectangle labelRectangle = new java.awt.Rectangle();
  private java.awt.Rectangle clipRectangle = new java.awt.Rectangle();
  private TLcdXYBounds boundsBuffer = new TLcdXYBounds();

  public ALcdSymbologyCirclePainter() {
    super(2, true);
  }

  public void setFilled(boolean aFilled) {
    filled = aFilled;
  }

  public boolean isFilled() {
    return filled;
  }

  @Override
  public void paintSegments(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                                         int aCurrentNumberOfPoints, int aIndexOfEditedPoint,
                                         boolean aTranslating,
                                         ILcdPointList aPointList, int aSpecificDeltaX,
                                         int aSpecificDeltaY, int aMouseDeltaX, int aMouseDeltaY)
          throws TLcdOutOfBoundsException {

    // With no points yet, there is nothing to draw.
    if (aCurrentNumberOfPoints == 0) {return;}

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation
            model_xyworld_transformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation
            gxyview_xyworld_transformation = aGXYContext.getGXYViewXYWorldTransformation();

    // circlePath is shared, so each build is drawn before the next build overwrites it.
    if (aCurrentNumberOfPoints == 2 && aIndexOfEditedPoint != 1) {
      // Draw the current circle, unless its edge point is being moved.
      buildCirclePath(aPointList.getPoint(0), aPointList.getPoint(1), aGXYContext, circlePath);
      circlePath.drawPolygon(aGraphics);
    }
    // Draws a circle whose edge follows the cursor, either while an edge point is edited or when
    // mode bit 0x100 is set.
    if (aIndexOfEditedPoint > 0 || (aMode & 0x100) == 256) {
      // Draw circle from the center to the cursor position.

      // Obtain x and y from aGXYContext by converting them back to model coordinates
      viewPoint7.move2D(aGXYContext.getX(),aGXYContext.getY());
      gxyview_xyworld_transformation.viewXYPoint2worldSFCT(viewPoint7, worldPoint2);
      model_xyworld_transformation.worldPoint2modelSFCT(worldPoint2, modelStartPoint);

      buildCirclePath(aPointList.getPoint(0), modelStartPoint, aGXYContext, circlePath);
      circlePath.drawPolygon(aGraphics);
    }
    if ((aMode & 0x40) == 64) {

      // -1 moves the whole circle: both points shift by the mouse delta in view pixels and are
      // converted back to model coordinates.
      if (aIndexOfEditedPoint == -1) {
        // Move both points.
        pen.moveTo(aPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation);
        gxyview_xyworld_transformation
                .viewXYPoint2worldSFCT(pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint2);
        model_xyworld_transformation.worldPoint2modelSFCT(worldPoint2, modelStartPoint);

        pen.moveTo(aPointList.getPoint(1), model_xyworld_transformation, gxyview_xyworld_transformation);
        gxyview_xyworld_transformation
                .viewXYPoint2worldSFCT(pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint2);
        model_xyworld_transformation.worldPoint2modelSFCT(worldPoint2, modelEndPoint);

        buildCirclePath(modelStartPoint, modelEndPoint, aGXYContext, circlePath);
        circlePath.drawPolygon(aGraphics);
      } else if (aIndexOfEditedPoint == 0) {
        // Move only the first point.
        pen.moveTo(aPointList.getPoint(0), model_xyworld_transformation, gxyview_xyworld_transformation);
        // Index 0 moves only the center, by the point-specific delta. The edge point stays where
        // it is.
        gxyview_xyworld_transformation
                .viewXYPoint2worldSFCT(pen.getX() + aSpecificDeltaX, pen.getY() + aSpecificDeltaY, worldPoint2);
        model_xyworld_transformation.worldPoint2modelSFCT(worldPoint2, modelStartPoint);

        buildCirclePath(modelStartPoint, aPointList.getPoint(1), aGXYContext, circlePath);
        circlePath.drawPolygon(aGraphics);
      }
    }
  }


  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext,
                                ILcdPointList aILcdPointList) throws TLcdOutOfBoundsException {

    // Only exactly two points (center and edge) paint anything. Any other count paints nothing.
    if (aILcdPointList.getPointCount() == 2) {
      // The fill comes first so the outline lands on top.
      if (isFilled()) {
        fillWithTexture(aGraphics, aMode, aILcdGXYContext, aILcdPointList);
      }
      drawOutline(aGraphics, aMode, aILcdGXYContext, aILcdPointList);
    }
  }

  /**
   * Draws the outline of the circle.
   */
  public void drawOutline(Graphics aGraphics, int aMode,
                          ILcdGXYContext aILcdGXYContext, ILcdPointList aPointList) throws
          TLcdOutOfBoundsException {

    ( (Graphics2D) aGraphics).setStroke(getStroke());
    buildCirclePath(aPointList.getPoint(0), aPointList.getPoint(1), aILcdGXYContext, circlePath);
    circlePath.drawPolygon(aGraphics);
  }

  /**
   * Fills the circle with a texture. To draw the texture, a TexturePaint is used.
   */
  public void fillWithTexture(Graphics aGraphics, int aMode,
                              ILcdGXYContext aGXYContext,
                              ILcdPointList aPointList)
          throws TLcdOutOfBoundsException {

    // The path is built before clipping and filled afterwards. clipAroundLabel never rebuilds the
    // private circlePath, so the fill uses this circle.
    buildCirclePath(aPointList.getPoint(0), aPointList.getPoint(1),
                    aGXYContext, circlePath);

    // The shared texture is redrawn on every fill: it is cleared to transparent, then one diagonal
    // is drawn in the current color. The tiles join into hatching in whatever color aGraphics
    // holds now.
    Graphics2D gg = texture.createGraphics();
    Color color = aGraphics.getColor();
    Paint paint = ( (Graphics2D) aGraphics).getPaint();

    gg.setColor(transparentColor);
    gg.fillRect(0, 0, 10, 10);
    gg.setColor(color);
    gg.drawLine(0, 9, 9, 0);
    gg.dispose();

    ( (Graphics2D) aGraphics)
            .setPaint(new TexturePaint(texture, textureBounds));


    // Clip and paint are saved and restored below so the label cut-out and the texture paint do
    // not carry over into the outline drawn next.
    Shape clip = aGraphics.getClip();
    clipAroundLabel(aGraphics, aMode, aGXYContext, aPointList);
    circlePath.fillPolygon(aGraphics);

    ( (Graphics2D) aGraphics).setPaint(paint);
    aGraphics.setClip(clip);
  }

  /**
   * This method computes the tight rectangular bounds around the label.
   * This method should be overridden by subclasses to compute the label
   * bounds correctly.
   */
  protected void computeLabelBounds(Graphics aGraphics,
                                    int mode,
                                    ILcdGXYContext aGXYContext,
                                    ILcdPointList aPoints,
                                    Rectangle aRectangleSFCT) throws TLcdOutOfBoundsException {
    // Subclasses should override this method to calculate the label box themselves
  }

  /**
   * Clip out the label's rectangular bounds so that the label is easily readable.
   *
   * @param aGraphics the (rendering) Graphics handle
   * @param aGXYContext the TLcdGXYContext that tells this Painter how to draw
   */
  private void clipAroundLabel(Graphics aGraphics, int aMode,
                               ILcdGXYContext aGXYContext,
                               ILcdPointList aPointList) throws
          TLcdOutOfBoundsException {
    ILcdGXYLayer layer = aGXYContext.getGXYLayer();
    boolean labeled = layer.isLabeled();
    // The object also counts as labeled when the layer labels only selected objects and this
    // object is selected.
    if (!labeled && layer instanceof TLcdGXYLayer &&
        ( (TLcdGXYLayer) layer).isSelectionLabeled() && layer.isSelected(getObject())) {
      labeled = true;
    }
    if (labeled) {
      try {
        // The default computeLabelBounds leaves this rectangle empty, so without an override no
        // clipping happens.
        labelRectangle.setBounds(0, 0, 0, 0);
        computeLabelBounds(aGraphics, aMode, aGXYContext, aPointList, labelRectangle);
        if (labelRectangle.getWidth() > 0 && labelRectangle.getHeight() > 0) {
          // boundsSFCT writes only for two-point lists and otherwise leaves this zeroed buffer as
          // it is.
          boundsBuffer.move2D(0, 0);
          boundsBuffer.setWidth(0);
          boundsBuffer.setHeight(0);
          boundsSFCT(aGraphics, aMode, aGXYContext, boundsBuffer);

          clipRectangle.setBounds(
                  (int) boundsBuffer.getLocation().getX(),
                  (int) boundsBuffer.getLocation().getY(),
                  (int) boundsBuffer.getWidth(),
                  (int) boundsBuffer.getHeight());

          // Keeps the circle's bounds minus the label rectangle. setClip replaces the current
          // clip, which fillWithTexture restores afterwards.
          Area clip_area = new Area(clipRectangle);
          clip_area.subtract(new Area(labelRectangle));
          aGraphics.setClip(clip_area);
        }
      } catch (TLcdNoBoundsException nbe) {
      }
    }
  }

  //Methods of interface ILcdGXYPainter

  /**
   * Checks if the specified view coordinates touch this painter's circle path.
   *
   * @param aGraphics the Graphics handle
   * @param aMode A set of flags that represent the way this painter should
   *              paint
   * @param aGXYContext A context that tells how to paint this painter
   *
   * @return <code>true</code> iff the specified view coordinates touch
   *         this painter; <code>false</code> otherwise; <code>false</code>
   *         if the point list contains no points.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {

    final ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());

    int n = points.getPointCount();
    if (n == 0) {return false;}

    if (n == 2) {
      try {
        buildCirclePath(points.getPoint(0), points.getPoint(1), aGXYContext, circlePath);
        // Only the outline within touchTolerance pixels counts. A click inside the circle falls
        // through to super.isTouched.
        if (circlePath
                .isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), touchTolerance)) {
          return true;
        }
      } catch (TLcdOutOfBoundsException tlcdose) {
      }
    }
    // Also reached for point counts other than two and when the circle cannot be transformed.
    return super.isTouched(aGraphics, aMode, aGXYContext);
  }


  /**
   * Returns the bounds of the circle painted by this painter.
   * The pen from aGXYContext is used to compute the bounds.
   *
   * @param aGraphics the Graphics handle
   * @param aMode A set of flags that represent the way this painter should
   *              paint
   * @param aGXYContext A context that tells how to paint this painter
   * @param aBounds[out] The result will be set on this output parameter
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {

    final ILcdPointList
            points = TLinSymbologyPainterUtility.getPointList(getObject());

    int n = points.getPointCount();
    // With no points, aBounds is left unchanged and no exception is thrown. Only two points fill
    // it.
    if (n == 0) {return;}

    if (n == 2) {
      ILcdModelXYWorldTransformation
              modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation
              gxyViewXYWorldTransformation =
              aGXYContext.getGXYViewXYWorldTransformation();
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelReference model_reference = aGXYContext.getModelXYWorldTransformation().
                                           getModelReference();

      double radius = measureDistance(points.getPoint(0), points.getPoint(1), model_reference);
      pen.arcBoundsSFCT(points.getPoint(0),
                        radius, //RadiusX
                        radius, //RadiusY
                        0, //RotationAngle,
                        0, //StartAngle,
                        360, //ArcAngle,
                        modelXYWorldTransformation,
                        gxyViewXYWorldTransformation,
                        aBounds);
    }

  }

  protected double measureDistance(ILcdPoint p1, ILcdPoint p2,
                                   ILcdModelReference aModelReference) {
    double distance = 0.0;

    // Geodetic references use the ellipsoid's geodesic distance. Otherwise the X/Y difference is
    // divided by the grid or geocentric unit of measure, with geocentric winning if both apply. Z
    // never enters. For example, dx 300, dy 400 and unit 100 give 5.
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference modelReference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellipse = modelReference.getGeodeticDatum().getEllipsoid();
      distance = ellipse.geodesicDistance(p1, p2);
    } else {
      double unit_of_measure = 1.0;
      if (aModelReference instanceof ILcdGridReference) {
        unit_of_measure = ( (ILcdGridReference) aModelReference).getUnitOfMeasure();
      }
      if (aModelReference instanceof ILcdGeocentricReference) {
        unit_of_measure = ( (ILcdGeocentricReference) aModelReference).getUnitOfMeasure();
      }
      double dx = (p2.getX() - p1.getX()) / unit_of_measure;
      double dy = (p2.getY() - p1.getY()) / unit_of_measure;

      distance = Math.sqrt(dx * dx + dy * dy);
    }
    return distance;
  }

  private void buildCirclePath(ILcdPoint aCenterPoint, ILcdPoint aEdgePoint,
                               ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT) throws
          TLcdOutOfBoundsException {

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelReference modelReference = aGXYContext.getModelXYWorldTransformation().
                                        getModelReference();

    // The pen and the shared path are both reset so appendArc starts fresh instead of extending an
    // earlier path.
    pen.resetPosition();
    aAWTPathSFCT.reset();
    double radius = measureDistance(aCenterPoint, aEdgePoint, modelReference);

    // Equal radii, no rotation and a 360 degree sweep give a full circle around the center.
    pen.appendArc(aCenterPoint,
                  radius, //RadiusX
                  radius, //RadiusY
                  0, //RotationAngle,
                  0, //StartAngle,
                  360, //ArcAngle,
                  mwt,
                  vwt,
                  aAWTPathSFCT);
  }

}
