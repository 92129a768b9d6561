/*
 * Paints a regular grid of multivalued icons over the whole view to show an ILcdMultivaluedRaster.
 * For each grid point, paint converts view coordinates to world and then to model coordinates,
 * reads the raster values at that model point into one shared int array, and passes them to the
 * icon. Oriented icons are rotated to follow the map. The grid is aligned to the view position of
 * the world origin, so icons keep their map positions while panning. setObject must receive the
 * raster and setMultivaluedIcon must set the icon before paint runs, because neither is checked
 * for null.
 */
package com.luciad.format.raster;

import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p>
 * Painter for <code>ILcdMultivaluedRaster</code> using an <code>ILcdMultivaluedIcon</code> for the actual rendering.
 * </p>
 */
public class TLcdMultivaluedRasterPainter extends ALcdGXYPainter implements ILcdGXYPainter {

  /**
   * The logger is static, so setTraceOn on any instance replaces it for every painter of this
   * class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMultivaluedRasterPainter.class.getName());


  /**
   * Grid spacing in view pixels. paint uses it both as the modulus for the start offset and as the
   * loop step, so a value of zero makes paint throw an ArithmeticException.
   */
  private int fDeltaX = DELTA_X_DEFAULT_VALUE;

  private int fDeltaY = DELTA_Y_DEFAULT_VALUE;

  private ILcdMultivaluedIcon multivaluedIcon;
  private ILcdMultivaluedRaster multivaluedRaster;

  /**
   * These scratch objects are reused for every grid point and every paint call, and clone gives
   * each copy its own.
   */
  private OrientationHelper rotationCalculator = new OrientationHelper();
  private ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
  private ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();

  private static final int DELTA_X_DEFAULT_VALUE = 50;
  private static final int DELTA_Y_DEFAULT_VALUE = 50;

  /**
   * Creates a multi-valued raster painter with a default display name.
   */
  public TLcdMultivaluedRasterPainter() {
    this("MultivaluedRasterPainter");
  }


  /**
   * Creates a multi-valued raster painter with a given display name.
   * @param aDisplayName display name with which to create the multi-valued raster painter.
   */
  public TLcdMultivaluedRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }


  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }


  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  public int getDeltaX() {
    return fDeltaX;
  }


  public void setDeltaX(int aDeltaX) {
    this.fDeltaX = aDeltaX;
  }


  public int getDeltaY() {
    return fDeltaY;
  }


  public void setDeltaY(int aDeltaY) {
    this.fDeltaY = aDeltaY;
  }

  public ILcdMultivaluedIcon getMultivaluedIcon() {
    return multivaluedIcon;
  }

  public void setMultivaluedIcon(ILcdMultivaluedIcon aMultivaluedIcon) {
    multivaluedIcon = aMultivaluedIcon;
  }

  /**
   * {@inheritDoc}
   */
  public void setObject(Object aObject) {
    // Any object that is not an ILcdMultivaluedRaster fails here with a ClassCastException.
    multivaluedRaster = (ILcdMultivaluedRaster) aObject;
  }


  /**
   * {@inheritDoc}
   */
  public Object getObject() {
    return multivaluedRaster;
  }

  /**
   * {@inheritDoc}
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Painting raster...");
    }
    ILcdGXYView view = aGXYContext.getGXYView();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModel model = aGXYContext.getGXYLayer().getModel();
    TLcdMultivaluedRasterModelDescriptor model_descriptor = (TLcdMultivaluedRasterModelDescriptor) model.getModelDescriptor();

    // Compute start pixel in order to match alignment with vector layers.
    worldPoint.move2D(0.0, 0.0);
    ILcd2DEditablePoint world_origin_in_view = new TLcdXYPoint();
    vwt.worldPoint2viewXYPointSFCT(worldPoint, world_origin_in_view);
    // Worked example with a step of 50: if the world origin lands at view x=130, start_x is 30, so
    // columns fall at 30, 80 and 130. If it lands at -70, Java's remainder gives -20, so the first
    // column is just off screen and the next is at 30.
    int start_x = (int) world_origin_in_view.getX() % fDeltaX;
    int start_y = (int) world_origin_in_view.getY() % fDeltaY;

    // The array is sized by the descriptor count and allocated once per paint. retrieveValuesSFCT
    // overwrites it for each grid point.
    int[] values = new int[model_descriptor.getModelDescriptorCount()];

    // Only points whose pixel position is below the view width and height are drawn, so the right
    // and bottom edges are excluded.
    for (int x = start_x; x < view.getWidth(); x += fDeltaX) {
      for (int y = start_y; y < view.getHeight(); y += fDeltaY) {
        paintIcon(aGraphics, aGXYContext, values, x, y);
      }
    }
  }

  private void paintIcon(Graphics aGraphics, ILcdGXYContext aContext, int[] aIntValues, int aX, int aY) {
    try {
      ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
      // The raster is sampled in model coordinates, so the grid pixel has to pass through world
      // space first. Both steps write into the shared scratch points.
      vwt.viewXYPoint2worldSFCT(aX, aY, worldPoint);
      mwt.worldPoint2modelSFCT(worldPoint, modelPoint);

      multivaluedRaster.retrieveValuesSFCT(modelPoint.getX(), modelPoint.getY(), aIntValues);

      // The azimuth comes from the icon's orientation at this model point, so the icons stay
      // correct when the map is rotated. The rotation is applied around the icon anchor on a copy
      // of the Graphics, which leaves the caller's Graphics unrotated for the next icon.
      if (multivaluedIcon instanceof ILcdOriented) {
        double viewRotation = rotationCalculator.getViewAzimuth(modelPoint, ((ILcdOriented) multivaluedIcon).getOrientation(), mwt, vwt);
        Graphics2D g2d = (Graphics2D) aGraphics.create();
        g2d.rotate(TLcdConstant.DEG2RAD * viewRotation, aX, aY);
        multivaluedIcon.paintMultivaluedIcon(g2d, aX, aY, aIntValues);
      } else {
        multivaluedIcon.paintMultivaluedIcon(aGraphics, aX, aY, aIntValues);
      }
    } catch (TLcdOutOfBoundsException e) {
      // Points that cannot be transformed or lie outside the raster are skipped.
    }
  }


  public boolean isTouched(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    return false; // Raster doesn't handle touch.
  }


  /**
   * The bounds are the raster bounds mapped from model to world to view coordinates. When the
   * raster reports no bounds, the full view rectangle is used instead.
   */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    try {
      ILcdBounds mb = multivaluedRaster.getBounds();
      ILcd2DEditableBounds wb = new TLcdXYBounds();
      mwt.modelBounds2worldSFCT(mb, wb);
      vwt.worldBounds2viewXYSFCT(wb, aBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      aBoundsSFCT.move2D(0.0, 0.0);
      aBoundsSFCT.setWidth(aGXYContext.getGXYView().getWidth());
      aBoundsSFCT.setHeight(aGXYContext.getGXYView().getHeight());
    }
  }

  @Override
  public Object clone() {
    TLcdMultivaluedRasterPainter clone = (TLcdMultivaluedRasterPainter) super.clone();
    // The copy gets fresh scratch points. Without them, painting with the original and the copy
    // would overwrite each other's intermediate coordinates.
    clone.rotationCalculator = new OrientationHelper();
    clone.modelPoint = new TLcdXYZPoint();
    clone.worldPoint = new TLcdXYPoint();
    return clone;
  }

}
