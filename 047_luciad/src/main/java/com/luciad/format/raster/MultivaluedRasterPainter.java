package com.luciad.format.raster;

import com.luciad.internal.samples.gxy.common.GeodeticAngleCalculator;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdOriented;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p/>
 * This painter is meant to paint Multivalued raster models.
 * A RasterPainter5 and a model that is a PixelSampler
 * have to be set on this painter. Multivalued raster is retrieved
 * through the PixelSampler.sampleInto(double aX, double aY, int[] aPixelValue)
 * call, which fills in the values for each {aX, aY} model-space coordinate.
 * This painter then calls the RasterPainter5's paintPixels(Graphics aGraphics, int aX, int aY, int[] aPixelValues)
 * method which paints the given list of values.
 * </p>
 */
public class MultivaluedRasterPainter extends AbstractGXYPainter implements ILcdGXYPainter {

  private static Logger sLogger = LoggerFactory.getLogger(MultivaluedRasterPainter.class.getName());
  private int gridStepX = 50;
  private int gridStepY = 50;
  private RasterPainter5 painter;
  private PixelSampler source;
  /**
   * These scratch objects are reused for every cell to avoid an allocation per sample. clone
   * replaces them, so copies never share them.
   */
  private GeodeticAngleCalculator pixelSampler = new GeodeticAngleCalculator();
  private MutablePoint2D workPoint = new Point2D();
  private ILcd3DEditablePoint transformedPoint = new Point3D();

  /**
   * Constructs a new painter.
   */
  public MultivaluedRasterPainter() {
    this("MultivaluedRasterPainter");
  }

  /**
   * Constructs a new painter with a given display name.
   *
   * @param aDisplayName The display name.
   */
  public MultivaluedRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    // sLogger is static, so calling this on any instance replaces the logger shared by all
    // instances.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public int getGridStepX() {
    return gridStepX;
  }

  /**
   * Sets the horizontal pixel step between painted grid positions. Default is 50
   *
   * @param aGridStepX The step on x-axis
   */
  public void setGridStepX(int aGridStepX) {
    gridStepX = aGridStepX;
  }

  public int getGridStepY() {
    return gridStepY;
  }

  /**
   * Sets the vertical pixel step between painted grid positions. Default is 50
   *
   * @param aGridStepY The step on the y-axis
   */
  public void setGridStepY(int aGridStepY) {
    gridStepY = aGridStepY;
  }

  /**
   * The <code>RasterPainter5</code> that this painter will use to paint the pixels.
   *
   * @return the RasterPainter5 that this painter will use to paint pixel data.
   */
  public RasterPainter5 getPainter() {
    return painter;
  }

  /**
   * Sets the <code>RasterPainter5</code> that this instance will use to paint the pixel data.
   *
   * @param aPainter the painter for the pixel data
   */
  public void setPainter(RasterPainter5 aPainter) {
    painter = aPainter;
  }

  /**
   * Sets the shape for this painter.
   *
   * @param aObject The shape.
   */
  @Override
  public void setObject(Object aObject) {
    // The object must be a PixelSampler, or the cast throws ClassCastException.
    source = (PixelSampler) aObject;
  }

  /**
   * Returns the shape for this painter.
   *
   * @return The shape.
   */
  @Override
  public Object getObject() {
    return source;
  }

  /**
   * Method which paints the pixels of the grid with each pixel in fact being multiple painted pixels from the Multivalued
   * source
   *
   * @param aGraphics The graphics object.
   * @param aShapeIndex The index of the shape to draw in the model.
   * @param aLabelContext The LabelContext that contains the graphics object, the world reference, and base point of the plane.
   */
  @Override
  public void paint(Graphics aGraphics, int aShapeIndex,
                    ILcdGXYContext aLabelContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Painting raster...");
    }

    ILcdGXYView view = aLabelContext.getGXYView();
    ViewTransformation style = aLabelContext.getGXYViewXYWorldTransformation();

    //Retrieve raster model descriptor
    RasterModelDescriptor md = (RasterModelDescriptor) aLabelContext.getGXYLayer().getModel().getModelDescriptor();

    //Compute offset
    workPoint.move2D(0, 0);
    MutablePoint2D offset = new Point2D();
    style.projectShape(workPoint, offset);
    //Compute starting point
    int startX = (int) offset.getX() % gridStepX;
    int startY = (int) offset.getY() % gridStepY;

    // One slot per band. The sampler fills this array, so it must hold every value the sampler
    // writes.
    int[] values = new int[md.getBandCount()];

    //Paint grid of raster samples, misses are ignored
    for (int x = startX; x < view.getWidth(); x += gridStepX) {
      for (int y = startY; y < view.getHeight(); y += gridStepY) {
        // The same values array is overwritten by each cell's sample.
        paintCell(aGraphics, aLabelContext, values, x, y);
      }
    }
  }

  private void paintCell(Graphics aGraphics, ILcdGXYContext aLabelContext, int[] aValues, int x, int y) {
    try {
      ViewTransformation style = aLabelContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();

      //Compute model point corresponding to (x, y) screen pixel
      style.projectScreenPoint(x, y, workPoint);
      transformation.worldPoint2modelSFCT(workPoint, transformedPoint);
      // The sample uses the model coordinates produced by the transformation, not the view's world
      // coordinates.
      source.sampleInto(
          transformedPoint.getX(),
          transformedPoint.getY(),
          aValues
      );
      //Check if RasterPainter5 needs us to compute an angle
      if (painter instanceof ILcdOriented) {
        // The angle is in degrees and is converted below; for example, 90 becomes PI / 2 radians.
        double angle = pixelSampler.computeModelAzimuth(transformedPoint, ((ILcdOriented) painter).getOrientation(), transformation, style);
        //Rotate graphics context
        Graphics2D g2 = (Graphics2D) aGraphics.create();
        g2.rotate(Math.PI / 180.0 * angle, x, y);
        //Paint pixel values
        painter.paintPixels(g2, x, y, aValues);
      } else {
        //Paint pixel values
        painter.paintPixels(aGraphics, x, y, aValues);
      }
    } catch (TLcdOutOfBoundsException e) {
      //Ignore do not paint this pixel
    }
  }


  @Override
  public boolean isTouched(Graphics aGraphics, int aShapeIndex,
                           ILcdGXYContext aLabelContext) {
    return ShapeRenderState.isInsideBounds(aShapeIndex, aLabelContext, workPoint, source);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aShapeIndex,
                         ILcdGXYContext aLabelContext,
                         ILcd2DEditableBounds aResult) {
    ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
    ViewTransformation style = aLabelContext.getGXYViewXYWorldTransformation();
    try {
      ILcdBounds modelBounds = source.getBounds();
      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      transformation.modelBounds2worldSFCT(modelBounds, bounds);
      style.projectEnvelopeAlt(bounds, aResult);
    } catch (TLcdNoBoundsException e) {
      // If the bounds cannot be transformed, the whole view is reported, so the raster is treated
      // as covering it.
      aResult.move2D(0, 0);
      aResult.setWidth(aLabelContext.getGXYView().getWidth());
      aResult.setHeight(aLabelContext.getGXYView().getHeight());
    }
  }

  @Override
  public Object clone() {
    MultivaluedRasterPainter clone = (MultivaluedRasterPainter) super.clone();
    // Fresh scratch objects keep the clone from sharing mutable state; the painter and source stay
    // shared.
    clone.pixelSampler = new GeodeticAngleCalculator();
    clone.transformedPoint = new Point3D();
    clone.workPoint = new Point2D();
    return clone;
  }
}
