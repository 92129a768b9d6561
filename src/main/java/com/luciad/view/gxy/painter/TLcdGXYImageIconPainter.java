package com.luciad.view.gxy.painter;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.format.raster.TLcdNumericParameterizedIcon;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.format.raster.HaloParameterizedIcon;
import com.luciad.internal.imaging.value.TLinMultiBandImageValueProvider;
import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.internal.view.gxy.TLinGXYViewContext;
import com.luciad.internal.view.gxy.painter.TLinParameterizedIconPaintingUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A painter that draws the data contained in an image as a grid of icons. Each icon can depict one or more
 * measurements from a single point on the map or image domain.
 * <p/>
 * The painter supports drawing the data in any map projection or coordinate reference system, and applies
 * the transformation between the map and image domains to each grid point.
 * <p/>
 * Please note that this painter is not necessarily fast. The cost depends on the number of points, or icons, that are
 * painted, so bigger delta values give a better speed.
 */
public class TLcdGXYImageIconPainter extends ALcdGXYPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYImageIconPainter.class.getName());
  private static final int DEFAULT_DELTA = 50;

  // The X offset of the icons.
  private int fDeltaX = DEFAULT_DELTA;

  // The Y offset of the icons.
  private int fDeltaY = DEFAULT_DELTA;

  // The icon that is drawn at each grid point
  private ILcdParameterizedIcon parameterizedIcon;
  private ELcdInterpolationType interpolationType = ELcdInterpolationType.NONE;
  private final ALcdImagingEngine imagingEngine;
  private HaloParameterizedIcon haloParameterizedIcon;
  private int haloThickness = 1;
  private Color haloColor = Color.white;

  // The image To draw in this painter.

  private Object object;
  private ALcdImage image;
  private int[] measurementBandIndices;
  private TLinMultiBandImageValueProvider.ImageValueProvider valueProvider;

  // Temporaries
  private ILcd2DEditablePoint worldPoint;
  private ILcd3DEditablePoint modelPoint;
  private OrientationHelper orientationHelper;
  private Point tempPoint;

  /**
   * Creates a new TLcdGXYImageIconPainter.
   *
   * @see #TLcdGXYImageIconPainter(ALcdImagingEngine) for more information on imaging engines.
   */
  public TLcdGXYImageIconPainter() {
    this(null);
  }

  /**
   * Creates a new TLcdGXYImageIconPainter,
   *
   * @param aImagingEngine the imaging engine to use to sample input images.
   */
  public TLcdGXYImageIconPainter(ALcdImagingEngine aImagingEngine) {
    // The temporaries must exist before any painting call uses them.
    super();
    setDisplayName("Image Icon");
    initTemporaries();
    // Installs a default numeric icon so the painter can paint without further setup; this also
    // creates the halo wrapper.
    setParameterizedIcon(new TLcdNumericParameterizedIcon());
    // A null engine, as passed by the no-argument constructor, is handed on unchanged to the value
    // provider.
    this.imagingEngine = aImagingEngine;
  }

  private void initTemporaries() {
    worldPoint = new TLcdXYPoint();
    modelPoint = new TLcdXYZPoint();
    orientationHelper = new OrientationHelper();
    tempPoint = new Point();
  }

  //= X Resolution ===================================

  /**
   * Returns the amount that needs to be added to X to position the next icon.
   * @return the length in pixels.
   */
  public int getDeltaX() {
    return fDeltaX;
  }

  /**
   * Sets the amount that needs to be added to X to position the next icon.
   * @param aDeltaX the length in pixels.
   */
  public void setDeltaX(int aDeltaX) {
    fDeltaX = aDeltaX;
  }

  //= Y Resolution ===================================

  /**
   * Returns the amount that needs to be added to Y to position the next icon.
   * @return the length in pixels.
   */
  public int getDeltaY() {
    return fDeltaY;
  }

  /**
   * Sets the amount that needs to be added to Y to position the next icon.
   * @param aDeltaY the length in pixels.
   */
  public void setDeltaY(int aDeltaY) {
    fDeltaY = aDeltaY;
  }

  /**
   * Returns the icon that is painted by this painter.
   *
   * @return the icon that is painted by this painter.
   */
  public ILcdParameterizedIcon getParameterizedIcon() {
    return parameterizedIcon;
  }

  /**
   * Sets the icon that is painted by this painter.
   *
   * @param aParameterizedIcon the icon that is painted by this painter.
   */
  public void setParameterizedIcon(ILcdParameterizedIcon aParameterizedIcon) {
    parameterizedIcon = aParameterizedIcon;
    // The halo wrapper is rebuilt around each new icon, so the current halo color and thickness
    // are reapplied to it.
    haloParameterizedIcon = new HaloParameterizedIcon(parameterizedIcon);
    haloParameterizedIcon.setHaloColor(haloColor);
    haloParameterizedIcon.setHaloThickness(haloThickness);
    haloParameterizedIcon.setHaloAlgorithm(TLcdHaloAlgorithm.CONVOLUTION);
  }

  /**
   * Returns the type of interpolation used to display the icons.
   *
   * @return the type of interpolation used to display the icons.
   */
  public ELcdInterpolationType getInterpolationType() {
    return interpolationType;
  }

  /**
   * Sets the type of interpolation used to display the icons.
   *
   * @param aInterpolationType the type of interpolation used to display the icons.
   */
  public void setInterpolationType(ELcdInterpolationType aInterpolationType) {
    interpolationType = aInterpolationType;
  }

  /**
   * Returns the color of the halo that is used to draw the data.
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * Sets the color of the halo that is used to draw the data. The default is white.
   *
   * @param aHaloColor the new halo color.
   */
  public void setHaloColor(Color aHaloColor) {
    haloColor = aHaloColor;
    // Guards the case where no halo wrapper exists yet; the stored color is applied whenever a
    // wrapper is created.
    if (haloParameterizedIcon != null) {
      haloParameterizedIcon.setHaloColor(aHaloColor);
    }
  }

  /**
   * Returns the halo thickness that is used to draw the data.
   */
  public int getHaloThickness() {
    return haloThickness;
  }

  /**
   * Sets the halo thickness to use to draw the data.
   *
   * @param aHaloThickness the new halo thickness in pixels.
   */
  public void setHaloThickness(int aHaloThickness) {
    haloThickness = aHaloThickness;
    // Same guard as for the color; the stored thickness is applied when the wrapper is created.
    if (haloParameterizedIcon != null) {
      haloParameterizedIcon.setHaloThickness(aHaloThickness);
    }
  }

  @Override
  public void setObject(Object aObject) {
    this.object = aObject;

    // Accepts any object ALcdImage.fromDomainObject can turn into an image; anything else is
    // rejected.
    image = ALcdImage.fromDomainObject(aObject);
    if (image == null) {
      throw new IllegalArgumentException("TLcdGXYImageIconPainter can only handle ALcdImage objects, see ALcdImage#fromDomainObject. Got " + aObject + "instead");
    }
    // The band indices and value provider are derived once per object and reused for every grid
    // point in paint.
    measurementBandIndices = TLinMultiBandImageValueProvider.retrieveMeasurementBandIndices(image);
    valueProvider = TLinMultiBandImageValueProvider.retrieveValueProvider(image, measurementBandIndices);
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Painting raster...");
    }

    if (parameterizedIcon == null) {
      throw new NullPointerException("Parameterized icon should not be null, call setParameterizedIcon first");
    }

    ILcdGXYView view = aGXYContext.getGXYView();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // worldPoint is a shared temporary and is reset here before use; paintIconAt overwrites it for
    // each grid point.
    worldPoint.move2D(0, 0);
    ILcd2DEditablePoint viewOrigin = new TLcdXYPoint();
    vwt.worldPoint2viewXYPointSFCT(worldPoint, viewOrigin);

    // Anchors the grid to the view position of world origin (0,0), so icons stay on the same world
    // spots while panning. Example: origin at view x = 130 with delta 50 gives 30; at x = -130,
    // Java's % keeps the sign and gives -30, still on the same grid. A delta of zero throws
    // ArithmeticException here, so both deltas must be positive.
    int start_x = (int) viewOrigin.getX() % fDeltaX;
    int start_y = (int) viewOrigin.getY() % fDeltaY;

    // Requires setObject to have been called first, otherwise image is null here.
    ILcdBounds modelBounds = image.getBounds();
    ILcdModelReference modelReference = aGXYContext.getModelXYWorldTransformation().getModelReference();

    //Calculate amount of pixels per grid point on the raster
    double pixelDensity = Double.NaN;
    try {
      pixelDensity = TLinPixelDensityUtil.calculatePixelDensityFromBounds(modelReference, modelBounds, new TLinGXYViewContext(aGXYContext));
    } catch (TLcdOutOfBoundsException e) {
      // Ignore, we can live without the pixel density
    }

    //Amount of grid points that the painter will draw with the current delta
    double sampleDensity = pixelDensity / (fDeltaX * fDeltaY);

    //Adjust the start and end points, to draw in the border areas as well
    start_x -= fDeltaX;
    start_y -= fDeltaY;
    // The end is likewise one delta past the view so icons straddling the right and bottom edges
    // are painted.
    int endX = view.getWidth() + fDeltaX;
    int endY = view.getHeight() + fDeltaY;

    // Reused for every grid point to avoid allocating per icon; each call overwrites the values.
    // valuesFound is a one-element array used as an out parameter.
    double[] values = new double[measurementBandIndices.length];
    boolean[] valuesFound = new boolean[1];

    //For each point on the GXYView draw the corresponding icon at that world position
    for (int x = start_x; x < endX; x += fDeltaX) {
      for (int y = start_y; y < endY; y += fDeltaY) {
        paintIconAt(x, y, sampleDensity, aGraphics, modelBounds, aGXYContext, values, valuesFound);
      }
    }
  }

  private void paintIconAt(int aX,
                           int aY,
                           double aSampleDensity,
                           Graphics aGraphics,
                           ILcdBounds aModelBounds,
                           ILcdGXYContext aContext,
                           double[] aValues,
                           boolean[] aValuesFound) {
    try {
      ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation mwt = aContext.getModelXYWorldTransformation();
      // view to world
      vwt.viewXYPoint2worldSFCT(aX, aY, worldPoint);
      // world to model
      mwt.worldPoint2modelSFCT(worldPoint, modelPoint);

      //ignore the points that are outside the image bounds
      if (!aModelBounds.contains2D(modelPoint)) {
        return;
      }

      // Only when the provider reports values at this point is an icon drawn; otherwise the point
      // is skipped silently.
      aValuesFound[0] = valueProvider.retrieveMeasures(modelPoint, imagingEngine, aSampleDensity, interpolationType, aValues);

      if (aValuesFound[0]) {
        // A thickness of zero or less turns the halo off by painting the bare icon instead of the
        // halo wrapper.
        final ILcdParameterizedIcon icon = haloThickness > 0 ? haloParameterizedIcon : parameterizedIcon;
        final double orientation = icon instanceof ILcdOriented ? ((ILcdOriented) icon).getOrientation() : Double.NaN;
        // transform orientation
        double viewOrientation;
        // Non-oriented icons carry NaN through to the painting call rather than an orientation;
        // only real orientations are converted from model to view.
        if (Double.isNaN(orientation)) {
          viewOrientation = Double.NaN;
        } else {
          viewOrientation = orientationHelper.getViewAzimuth(modelPoint, orientation, mwt, vwt);
        }
        TLinParameterizedIconPaintingUtil.paintIcon(icon, aGraphics, aX, aY, aValues, viewOrientation, tempPoint);
      }

    } catch (TLcdOutOfBoundsException tlcdoobe) {
      // Points that cannot be transformed are skipped
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // The reported bounds cover the whole image extent converted to view coordinates, not only the
    // cells where icons are drawn.
    ILcdBounds modelBounds = image.getBounds();
    ILcd2DEditableBounds worldBounds = new TLcdXYBounds();
    mwt.modelBounds2worldSFCT(modelBounds, worldBounds);
    vwt.worldBounds2viewXYSFCT(worldBounds, aBoundsSFCT);
  }

  /**
   * This painter does not support selection.
   *
   * @param aGraphics Ignored.
   * @param aMode     Ignored.
   * @param aGXYContext    Ignored.
   * @return  <code>false</code>.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return false;
  }

  /*
   * The clone does not keep the painted object or the data derived from it.
   *
   * @return  A clone of this painter.
   */
  @Override
  public Object clone() {
    // Clears the object and everything derived from it, so setObject must be called on the clone
    // before it can paint.
    TLcdGXYImageIconPainter clone = (TLcdGXYImageIconPainter) super.clone();
    clone.object = null;
    clone.image = null;
    clone.measurementBandIndices = null;
    clone.valueProvider = null;
    clone.initTemporaries();
    clone.setParameterizedIcon(parameterizedIcon);
    return clone;
  }
}
