package com.luciad.view.gxy.editor;

import com.luciad.format.raster.LabelPainter;
import com.luciad.format.raster.ValueLabelPainter;
import com.luciad.imaging.Image;
import com.luciad.imaging.SamplingContext;
import com.luciad.internal.format.raster.HaloLabelPainter;
import com.luciad.internal.imaging.sampling.Sampler;
import com.luciad.internal.imaging.sampling.SamplerFactory;
import com.luciad.internal.samples.gxy.common.OrientationConverter;
import com.luciad.internal.util.cache2.ScaleUtil;
import com.luciad.internal.view.overlay.GXYContextAdapter;
import com.luciad.internal.view.gxy.painter.IconTilePainter;
import com.luciad.internal.view.gxy.painter.TouchUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;
import com.luciad.util.InterpolationType;
import com.luciad.util.ILcdOriented;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewWorldTransformation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class ImageIconPainter extends AbstractGXYPainter {

  private static Logger sLogger = LoggerFactory.getLogger(ImageIconPainter.class.getName());

  //----------------------------------------------------------------------------------
  // Constants
  //----------------------------------------------------------------------------------

  private static final int DEFAULT_TILE_SIZE = 50;

  //----------------------------------------------------------------------------------
  // Instance variables
  //----------------------------------------------------------------------------------

  /** The tile width that is used to tile the icon. */
  private int tileWidth = DEFAULT_TILE_SIZE;

  /** The tile height that is used to tile the icon. */
  private int tileHeight = DEFAULT_TILE_SIZE;

  //----------------------------------------------------------------------------------
  // Raster
  private LabelPainter raster;
  private InterpolationType interpolationType = InterpolationType.NONE;
  private final SamplingContext domainModel;
  private HaloLabelPainter haloRaster;
  private int haloThickness = 1;
  private Color haloColor = Color.white;

  //----------------------------------------------------------------------------------
  // Image
  private Object object;
  private Image image;
  private int[] bandIndices;
  private Sampler imagePainter;

  //----------------------------------------------------------------------------------
  // Helpers
  private ILcd2DEditablePoint viewShape;
  private ILcd3DEditablePoint worldPoint;
  private OrientationConverter pointTransformer;
  private Point scratchPoint;

  //----------------------------------------------------------------------------------
  // Constructor
  //----------------------------------------------------------------------------------

  public ImageIconPainter() {
    this(null);
  }

  /**
   * The domain model may be null, as with the no-argument constructor; it is passed unchanged to
   * every sample call.
   */
  public ImageIconPainter(SamplingContext aDomainModel) {
    setDisplayName("Image Icon");
    initHelpers();
    setRaster(new ValueLabelPainter());
    domainModel = aDomainModel;
  }

  /**
   * These mutable helpers are reused across paint calls, so one painter instance must not paint
   * from several threads at once.
   */
  private void initHelpers() {
    viewShape = new MutablePoint2D();
    worldPoint = new Point3D();
    pointTransformer = new OrientationConverter();
    scratchPoint = new Point();
  }
  //----------------------------------------------------------------------------------
  // Getters & Setters
  //----------------------------------------------------------------------------------

  /**
   * Returns the tile width.
   *
   * @return the tile width
   */
  public int getTileWidth() {
    return tileWidth;
  }

  /**
   * Sets the tile width.
   *
   * @param aTileWidth an int, which specifies the new tile width
   */
  public void setTileWidth(int aTileWidth) {
    tileWidth = aTileWidth;
  }

  /**
   * Returns the screen tile height that is used to tile the icon.
   *
   * @return the screen tile height
   */
  public int getTileHeight() {
    return tileHeight;
  }

  /**
   * Sets the screen tile height that is used to tile the icon.
   *
   * @param aTileHeight an int, which specifies the new screen tile height.
   */
  public void setTileHeight(int aTileHeight) {
    tileHeight = aTileHeight;
  }

  /**
   * Returns the raster.
   *
   * @return the raster
   */
  public LabelPainter getRaster() {
    return raster;
  }

  /**
   * Sets the raster.
   *
   * @param aRaster the new raster
   */
  public void setRaster(LabelPainter aRaster) {
    raster = aRaster;
    // The halo wrapper is rebuilt for every new raster and takes the current halo color and
    // thickness, so setting those before or after the raster gives the same result.
    haloRaster = new HaloLabelPainter(raster);
    haloRaster.setHaloColor(haloColor);
    haloRaster.setHaloThickness(haloThickness);
    haloRaster.setHaloAlgorithm(HaloAlgorithm.CONVOLUTION);
  }

  /**
   * Gets the interpolation type.
   * <p/>
   * Defines the interpolation used to sample the image (cubic
   * interpolation is currently not supported).
   *
   * @return {@code InterpolationType} the interpolation type.
   */
  public InterpolationType getInterpolationType() {
    return interpolationType;
  }

  /**
   * Sets the interpolation type.
   * <p/>
   * Defines the interpolation used to sample the image (cubic
   * interpolation is currently not supported).
   *
   * @param aType {@code InterpolationType} the interpolation type.
   * @see InterpolationType
   */
  public void setInterpolationType(InterpolationType aType) {
    // Cubic interpolation is rejected here so that the sampler never receives it.
    if (aType == InterpolationType.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    interpolationType = aType;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color haloColor) {
    this.haloColor = haloColor;
    // The halo wrapper is null only before the constructor calls setRaster; the stored value is
    // applied when it is created.
    if (haloRaster != null) {
      haloRaster.setHaloColor(haloColor);
    }
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int haloThickness) {
    this.haloThickness = haloThickness;
    if (haloRaster != null) {
      haloRaster.setHaloThickness(haloThickness);
    }
  }

  //----------------------------------------------------------------------------------
  // From AbstractGXYPainter
  //----------------------------------------------------------------------------------

  @Override
  public void setObject(Object aObject) {
    object = aObject;
    // The band indices and sampler are derived from the image and must be rebuilt whenever the
    // object changes; painting, bounds and hit testing all require a prior call.
    image = Image.fromDomainObject(aObject);
    if (image == null) {
      throw new IllegalArgumentException("TLcdGXYImageIconPainter can only handle ALcdImage objects, see ALcdImage#fromDomainObject. Got " + aObject + "instead");
    } else {
      bandIndices = SamplerFactory.findMatchingIndices(image);
      imagePainter = SamplerFactory.createSampler(image, bandIndices, sLogger);
    }
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Painting raster...");
    }
    // The constructor sets a raster, so this only fails after setRaster(null).
    if (raster == null) {
      throw new NullPointerException("Parameterized icon should not be null, call setParameterizedIcon first");
    }

    ILcdGXYView view = aLabelContext.getGXYView();
    ViewWorldTransformation projector = aLabelContext.getGXYViewXYWorldTransformation();
    // Get the view coordinates
    viewShape.move2D(0.0, 0.0);
    ILcd2DEditablePoint vpt = new MutablePoint2D();
    projector.projectPoint(viewShape, vpt);
    // The modulo aligns the tile grid to the view position of world-space origin (0,0), so tiles
    // stay anchored as the view pans; with a negative projected coordinate the remainder is
    // negative or zero, which the one-tile margin below absorbs.
    int ox = (int) vpt.getX() % tileWidth;
    int oy = (int) vpt.getY() % tileHeight;

    ILcdBounds objectBounds = image.getBounds();
    ILcdModelReference modelRef = aLabelContext.getModelXYWorldTransformation().getModelReference();

    double currentScale = Double.NaN;
    try {
      currentScale = ScaleUtil.computeModelScale(modelRef, objectBounds, new GXYContextAdapter(aLabelContext));
    } catch (TLcdOutOfBoundsException e) {
      //never mind
    }
    // The model scale is spread over the tile area; if the scale cannot be computed it stays NaN,
    // and the sampler receives NaN as its pixel scale.
    double pixelScale = currentScale / (tileWidth * tileHeight);

    // Starting one tile before the aligned origin and ending one tile past the view size covers
    // partially visible tiles on every edge; for a 50-pixel tile and ox = 20 the columns start at
    // -30.
    int x0 = ox - tileWidth;
    int y0 = oy - tileHeight;
    int x1 = view.getWidth() + tileWidth;
    int y1 = view.getHeight() + tileHeight;

    // Temporary buffers, re-used when painting every tile
    double[] sample_values = new double[bandIndices.length];
    boolean[] sample_valid = new boolean[1];

    // Paint
    for (int x = x0; x < x1; x += tileWidth) {
      for (int y = y0; y < y1; y += tileHeight) {
        paintTile(x, y, pixelScale, aGraphics, objectBounds, aLabelContext, sample_values, sample_valid);
      }
    }
  }

  private void paintTile(int aViewX, int aViewY, double aPixelScale, Graphics aGraphics,
                         ILcdBounds objectBounds, ILcdGXYContext labelContext, double[] sample_values,
                         boolean[] sample_valid) {
    // Both transformations can fail for view points outside the valid domain; such tiles are
    // skipped while the remaining tiles are still painted.
    try {
      // Convert view coordinate to world coordinate
      ViewWorldTransformation projector = labelContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation gxyWorldT = labelContext.getModelXYWorldTransformation();
      projector.projectScreenPoint(aViewX, aViewY, viewShape);
      gxyWorldT.worldPoint2modelSFCT(viewShape, worldPoint);

      // If (x,y) updated in world coordinate is contained in the bounds, paint
      // the tile at that location
      if (objectBounds.contains2D(worldPoint)) {

        // Get the sample values at world coordinate
        sample_valid[0] = imagePainter.sample(worldPoint, domainModel, aPixelScale, interpolationType, sample_values);

        // Only valid samples are painted, so tiles over areas without data stay empty.
        if (sample_valid[0]) {
          // A halo thickness of zero or less paints with the plain raster; any positive thickness
          // uses the halo wrapper built in setRaster.
          final LabelPainter rasterToPaint = haloThickness > 0 ?
              haloRaster : raster;

          // Paint the tile for the label at the given location
          double referenceAngle = rasterToPaint instanceof ILcdOriented ?
              ((ILcdOriented) rasterToPaint).getOrientation() : Double.NaN;
          IconTilePainter.paintIcon(
              rasterToPaint,
              aGraphics,
              aViewX,
              aViewY,
              sample_values,
              Double.isNaN(referenceAngle) ? Double.NaN :
                  pointTransformer.toViewOrientation(worldPoint, referenceAngle, gxyWorldT, projector),
              scratchPoint
          );
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // Tiles whose location cannot be transformed are skipped.
    }
  }

  //----------------------------------------------------------------------------------
  // Bounds and hit testing
  //----------------------------------------------------------------------------------

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds rReturn) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation gxyWorldT = aLabelContext.getModelXYWorldTransformation();
    ViewWorldTransformation projector = aLabelContext.getGXYViewXYWorldTransformation();
    ILcdBounds worldB = image.getBounds();

    ILcd2DEditableBounds viewBounds = new TLcdXYBounds();
    // Only calculate bounds2D
    gxyWorldT.modelBounds2worldSFCT(worldB, viewBounds);
    projector.projectBounds(viewBounds, rReturn);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    return TouchUtil.isImageTouched(aMode, aLabelContext, viewShape, image);
  }

  @Override
  public Object clone() {
    // The clone drops the painted object and its derived sampling state, so setObject must be
    // called on it before painting; the helper objects and raster remain as produced by
    // super.clone.
    ImageIconPainter clone = (ImageIconPainter) super.clone();
    clone.object = null;
    clone.image = null;
    clone.bandIndices = null;
    clone.imagePainter = null;
    return clone;
  }

}
