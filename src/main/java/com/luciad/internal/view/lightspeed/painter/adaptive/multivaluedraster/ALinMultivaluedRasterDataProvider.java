package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.map.adaptive.ALinAdaptiveDataProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.style.TLspParameterizedRasterIconStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Samples the values of a multivalued raster on a grid of points in the view, for icons painted over
 * the raster. The points lie on a grid of the world reference with the icon spacing of the icon
 * style in pixels, so they stay in place while the view pans; each scale level has its own grid.
 * With sparse icon spacing, the grid is four times finer and {@link #drawSparseIcon} thins it out.
 * <p>
 * The data are {@link TLinMultivaluedRasterData} objects in the adaptive model reference.
 */
public abstract class ALinMultivaluedRasterDataProvider extends ALinAdaptiveDataProvider<Object> {

  /**
   * The icon spacing in pixels when the icon style gives none.
   */
  private static final int DEFAULT_ICON_SPACING = 50;
  /**
   * How much finer the grid is with sparse icon spacing.
   */
  private static final int SPARSE_ICON_SPACING_RESOLUTION = 4;
  /**
   * The number of scale levels per halving of the scale.
   */
  private static final int SCALE_LEVELS_PER_OCTAVE = 4;
  /**
   * At most this many grid points are sampled in one calculation.
   */
  private static final int MAX_POINT_COUNT = 20000;

  private final ILcdBounds rasterBounds;
  private final ILcdBounds bounds;
  private final ILcdModelReference rasterReference;
  private final ILcdModelReference adaptiveModelReference;
  private final boolean sparseIconSpacing;
  private final TLspCustomizableStyle iconStyle;
  private final Map<Integer, ScaleLevel> scaleLevels = new HashMap<Integer, ScaleLevel>();

  /**
   * @param aBounds                 the bounds of the raster, in its model reference
   * @param aModelReference         the model reference of the raster
   * @param aAdaptiveModelReference the reference of the sampled data
   * @param aSparseIconSpacing      whether icons are thinned out by {@link #drawSparseIcon}
   * @param aIconStyle              the icon style, of which the spacing is used
   */
  protected ALinMultivaluedRasterDataProvider(ILcdBounds aBounds, ILcdModelReference aModelReference, ILcdModelReference aAdaptiveModelReference, boolean aSparseIconSpacing, TLspCustomizableStyle aIconStyle) {
    rasterBounds = aBounds;
    rasterReference = aModelReference;
    adaptiveModelReference = aAdaptiveModelReference;
    sparseIconSpacing = aSparseIconSpacing;
    iconStyle = aIconStyle;
    bounds = toAdaptiveBounds(aBounds);
  }

  private ILcdBounds toAdaptiveBounds(ILcdBounds aBounds) {
    if (rasterReference == adaptiveModelReference || adaptiveModelReference.equals(rasterReference)) {
      return aBounds;
    }
    try {
      ILcd3DEditableBounds result = new TLcdXYZBounds();
      createTransformation(rasterReference, adaptiveModelReference).sourceBounds2destinationSFCT(aBounds, result);
      return result;
    } catch (TLcdNoBoundsException e) {
      // The raster cannot be expressed in the adaptive reference: keep its own bounds.
      return aBounds;
    }
  }

  /**
   * Retrieves the values of the raster at a point.
   *
   * @param aContext               the view context
   * @param aIconSpacingResolution how much finer the sampling grid is than the icon spacing
   * @param aPixelsPerIcon         the pixel density (per square unit of the raster reference) of the
   *                               sampling grid
   * @param aX                     the x coordinate of the point, in the raster reference
   * @param aY                     the y coordinate of the point, in the raster reference
   * @return the values, or {@code null} when there is no value at the point
   */
  protected abstract double[] retrieveValues(ILinViewContext aContext, int aIconSpacingResolution, double aPixelsPerIcon, double aX, double aY);

  /**
   * With sparse icon spacing: returns whether the icon for the given values at the given grid
   * position is drawn.
   */
  protected abstract boolean drawSparseIcon(double[] aValues, int aX, int aY);

  @Override
  public ILcdModelReference getModelReference() {
    return adaptiveModelReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public synchronized Object getScaleRangeIdentifier(ILinViewContext aContext) {
    // The same instance for the same level, as the adaptive model compares identifiers by identity.
    int level = (int) Math.round(Math.log(aContext.getScale()) / Math.log(2) * SCALE_LEVELS_PER_OCTAVE);
    ScaleLevel scaleLevel = scaleLevels.get(level);
    if (scaleLevel == null) {
      scaleLevel = new ScaleLevel(Math.pow(2, (double) level / SCALE_LEVELS_PER_OCTAVE));
      scaleLevels.put(level, scaleLevel);
    }
    return scaleLevel;
  }

  @Override
  public int getLODBoundsCount(ILinViewContext aContext) {
    return 1;
  }

  @Override
  public boolean shouldCalculateData(ILcdBounds aBounds, ILinViewContext aContext) {
    return aBounds.interacts2D(bounds);
  }

  @Override
  public Collection<Object> calculateData(Object aScaleRangeIdentifier, List<ILcdBounds> aBounds, ILinViewContext aContext) {
    List<Object> result = new ArrayList<Object>();
    if (aBounds.isEmpty() || !(aScaleRangeIdentifier instanceof ScaleLevel)) {
      return result;
    }
    ILcdGeoReference worldReference = aContext.getWorldReference();
    TLcdGeoReference2GeoReference adaptiveToWorld = createTransformation(adaptiveModelReference, worldReference);
    TLcdGeoReference2GeoReference rasterToWorld = createTransformation(rasterReference, worldReference);

    ILcd3DEditableBounds worldBounds = new TLcdXYZBounds();
    try {
      adaptiveToWorld.sourceBounds2destinationSFCT(aBounds.get(0), worldBounds);
    } catch (TLcdNoBoundsException e) {
      return result;
    }

    int resolution = sparseIconSpacing ? SPARSE_ICON_SPACING_RESOLUTION : 1;
    double cellSize = getIconSpacing() / (((ScaleLevel) aScaleRangeIdentifier).scale * resolution);
    if (!(cellSize > 0)) {
      return result;
    }
    long firstColumn = (long) Math.floor(worldBounds.getLocation().getX() / cellSize);
    long firstRow = (long) Math.floor(worldBounds.getLocation().getY() / cellSize);
    long columns = (long) Math.ceil(worldBounds.getWidth() / cellSize) + 1;
    long rows = (long) Math.ceil(worldBounds.getHeight() / cellSize) + 1;
    if (columns * rows > MAX_POINT_COUNT) {
      return result;
    }

    double pixelsPerIcon = computePixelsPerIcon(rasterToWorld, worldBounds, cellSize);
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdXYZPoint northPoint = new TLcdXYZPoint();
    TLcdXYZPoint rasterPoint = new TLcdXYZPoint();
    TLcdXYZPoint adaptivePoint = new TLcdXYZPoint();
    double northStep = Math.max(rasterBounds.getHeight(), rasterBounds.getWidth()) * 1e-4;
    for (long row = firstRow; row < firstRow + rows; row++) {
      for (long column = firstColumn; column < firstColumn + columns; column++) {
        worldPoint.move3D(column * cellSize, row * cellSize, 0);
        try {
          rasterToWorld.destinationPoint2sourceSFCT(worldPoint, rasterPoint);
          if (!rasterBounds.contains2D(rasterPoint.getX(), rasterPoint.getY())) {
            continue;
          }
          adaptiveToWorld.destinationPoint2sourceSFCT(worldPoint, adaptivePoint);
          double[] values = retrieveValues(aContext, resolution, pixelsPerIcon, rasterPoint.getX(), rasterPoint.getY());
          if (values == null || (sparseIconSpacing && !drawSparseIcon(values, (int) column, (int) row))) {
            continue;
          }
          // The direction of the raster's y axis in the world gives the orientation of the icon.
          northPoint.move3D(rasterPoint.getX(), rasterPoint.getY() + northStep, 0);
          ILcdPoint north = toWorld(rasterToWorld, northPoint);
          double orientation = north == null ? 0 :
                               Math.toDegrees(Math.atan2(north.getX() - worldPoint.getX(), north.getY() - worldPoint.getY()));
          result.add(new TLinMultivaluedRasterData(adaptivePoint.getX(), adaptivePoint.getY(),
                                                   rasterPoint.getX(), rasterPoint.getY(), orientation, values));
        } catch (TLcdOutOfBoundsException e) {
          // The grid point lies outside the area the references share: no icon there.
        }
      }
    }
    return result;
  }

  private static ILcdPoint toWorld(TLcdGeoReference2GeoReference aRasterToWorld, ILcdPoint aRasterPoint) {
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    try {
      aRasterToWorld.sourcePoint2destinationSFCT(aRasterPoint, worldPoint);
      return worldPoint;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * The pixel density of the sampling grid in the raster reference: one over the area of a grid
   * cell, measured at the center of the view.
   */
  private static double computePixelsPerIcon(TLcdGeoReference2GeoReference aRasterToWorld, ILcdBounds aWorldBounds, double aCellSize) {
    double x = aWorldBounds.getLocation().getX() + aWorldBounds.getWidth() / 2;
    double y = aWorldBounds.getLocation().getY() + aWorldBounds.getHeight() / 2;
    try {
      TLcdXYZPoint center = new TLcdXYZPoint();
      TLcdXYZPoint right = new TLcdXYZPoint();
      TLcdXYZPoint up = new TLcdXYZPoint();
      aRasterToWorld.destinationPoint2sourceSFCT(new TLcdXYZPoint(x, y, 0), center);
      aRasterToWorld.destinationPoint2sourceSFCT(new TLcdXYZPoint(x + aCellSize, y, 0), right);
      aRasterToWorld.destinationPoint2sourceSFCT(new TLcdXYZPoint(x, y + aCellSize, 0), up);
      double width = Math.hypot(right.getX() - center.getX(), right.getY() - center.getY());
      double height = Math.hypot(up.getX() - center.getX(), up.getY() - center.getY());
      double area = width * height;
      return area > 0 ? 1 / area : Double.POSITIVE_INFINITY;
    } catch (TLcdOutOfBoundsException e) {
      return Double.POSITIVE_INFINITY;
    }
  }

  private int getIconSpacing() {
    if (iconStyle != null && iconStyle.getStyle() instanceof TLspParameterizedRasterIconStyle) {
      int spacing = ((TLspParameterizedRasterIconStyle) iconStyle.getStyle()).getSpacing();
      if (spacing > 0) {
        return spacing;
      }
    }
    return DEFAULT_ICON_SPACING;
  }

  private static TLcdGeoReference2GeoReference createTransformation(Object aSource, Object aDestination) {
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
    transformation.setSourceReference((ILcdGeoReference) aSource);
    transformation.setDestinationReference((ILcdGeoReference) aDestination);
    return transformation;
  }

  /**
   * Identifies a scale level: one per quarter halving of the view scale.
   */
  private static final class ScaleLevel {
    private final double scale;

    private ScaleLevel(double aScale) {
      scale = aScale;
    }

    @Override
    public String toString() {
      return "scale " + scale;
    }
  }
}
