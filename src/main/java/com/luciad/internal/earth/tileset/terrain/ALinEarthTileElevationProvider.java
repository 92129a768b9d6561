package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.earth.util.TLinEarthResolutionBasedLod;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.transformation.TLcdGeodetic2Geocentric;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.HashMap;

/**
 * Common implementation for an elevation provider in a tileset.
 *
 */
public abstract class ALinEarthTileElevationProvider extends ALcdEarthTerrainElevationProvider implements ILcdBounded {

  private final ILcdGeoReference tileSetReference;

  private final ILcdPoint internalPointTemplate;
  private final boolean geodetic;
  private final boolean wrapAroundHorizontally;
  private final boolean closedHorizontally;
  private final ILcdEarthTileSet elevationTileSet;
  private final ILcdEarthRasterTileSetCoverage elevationCoverage;
  private final ILcdBounds bounds;
  private final TLinGridCellBounds gridCellBounds;
  private final TLinEarthResolutionBasedLod resolutionLod;
  private final int levelCount;
  private final long baseColumnCount;
  private final long baseRowCount;

  private boolean interpolateData = true;

  private final HashMap<ILcdGeoReference, TLcdGeoReference2GeoReference> toInternalConverters = new HashMap<ILcdGeoReference, TLcdGeoReference2GeoReference>();

  /**
   * @return the first elevation coverage in the tile set, or {@code null} if no such coverage exists.
   */
  public static ILcdEarthTileSetCoverage findElevationCoverage(ILcdEarthTileSet aTileSet) {
    // Returns the first matching coverage in index order; null when none matches.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage currCoverage = aTileSet.getTileSetCoverage(i);
      if (isElevationCoverage(aTileSet, currCoverage)) {
        return currCoverage;
      }
    }
    return null;
  }

  /**
   * @return <code>true</code> if the given coverage in the given tileset is an elevation coverage.
   */
  public static boolean isElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    // A coverage counts only when it both has the ELEVATION type and the tileset supports the
    // elevation format for it.
    return aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION &&
           aTileSet.isFormatSupported(aCoverage, TLinEarthTileSetUtil.ELEVATION_FORMAT);
  }

  /**
   * Constructor, creates  an elevation provider for the given elevation tileset and coverage.
   *
   * @param aElevationTileSet       the tileset
   * @param aCoverage               the coverage
   * @param aRasterElevationCoverage the elevation coverage (== aCoverage?)
   * @param aTileSetReference       the horizontal reference .
   */
  protected ALinEarthTileElevationProvider(
      ILcdEarthTileSet aElevationTileSet,
      ILcdEarthTileSetCoverage aCoverage,
      ILcdEarthRasterTileSetCoverage aRasterElevationCoverage,
      ILcdGeoReference aTileSetReference) {
    // The coverage must both be of elevation type and support the elevation format, and the
    // reference must be supported, or the constructor throws IllegalArgumentException.
    if (!isElevationCoverage(aElevationTileSet, aCoverage)) {
      throw new IllegalArgumentException("Not an elevation coverage");
    }
    if (!aElevationTileSet.isGeoReferenceSupported(aCoverage, aTileSetReference)) {
      throw new IllegalArgumentException("Tileset [" + aElevationTileSet + "] with coverage [" + aRasterElevationCoverage + "] does not support geo reference [" + aTileSetReference + "]");
    }
    tileSetReference = aTileSetReference;
    geodetic = TLinReferenceUtil.isGeodeticReference(tileSetReference);
    wrapAroundHorizontally = TLinEarthTileSetUtil.isWrapAroundHorizontally(aTileSetReference, aElevationTileSet.getBounds());
    closedHorizontally = TLinEarthTileSetUtil.isClosedHorizontallyG(aTileSetReference, aElevationTileSet.getBounds());
    boolean geodetic = TLinReferenceUtil.isGeodeticReference(aTileSetReference);
    if (geodetic) {
      internalPointTemplate = new TLcdLonLatHeightPoint();
    } else {
      internalPointTemplate = new TLcdXYZPoint();
    }
    elevationTileSet = aElevationTileSet;
    elevationCoverage = aRasterElevationCoverage;
    bounds = elevationTileSet.getBounds();
    gridCellBounds = new TLinGridCellBounds(bounds, geodetic);
    levelCount = elevationTileSet.getLevelCount();
    // Only the level 0 tile counts are kept; the counts of all other levels are derived by
    // doubling.
    baseColumnCount = elevationTileSet.getTileColumnCount(0);
    baseRowCount = elevationTileSet.getTileRowCount(0);
    resolutionLod = new TLinEarthResolutionBasedLod(
        elevationCoverage,
        levelCount,
        this.tileSetReference
    );
  }

  /**
   * Clone constructor.
   */
  protected ALinEarthTileElevationProvider(ALinEarthTileElevationProvider aElevationProvider) {
    this.tileSetReference = aElevationProvider.tileSetReference;
    this.geodetic = aElevationProvider.geodetic;
    this.wrapAroundHorizontally = aElevationProvider.wrapAroundHorizontally;
    this.closedHorizontally = aElevationProvider.closedHorizontally;
    // The template point is cloned so that copies never share a mutable point. The tileset,
    // coverage, bounds and level-of-detail objects are shared, while the converter cache is built
    // anew per instance.
    internalPointTemplate = (ILcdPoint) aElevationProvider.internalPointTemplate.clone();
    this.elevationTileSet = aElevationProvider.elevationTileSet;
    this.elevationCoverage = aElevationProvider.elevationCoverage;
    this.bounds = aElevationProvider.bounds;
    this.gridCellBounds = aElevationProvider.gridCellBounds;
    this.resolutionLod = aElevationProvider.resolutionLod;
    this.levelCount = aElevationProvider.levelCount;
    this.baseColumnCount = aElevationProvider.baseColumnCount;
    this.baseRowCount = aElevationProvider.baseRowCount;
  }

  /**
   * Returns whether this elevation provider wraps around horizontally
   *
   * @return whether this elevation provider wraps around horizontally
   */
  public boolean isWrapAroundHorizontally() {
    return wrapAroundHorizontally;
  }

  /**
   * Returns whether this elevation coverage is closed horizontally.
   *
   * @return whether this elevation coverage is closed horizontally.
   */
  public boolean isClosedHorizontally() {
    return closedHorizontally;
  }

  /**
   * Returns the elevation tileset from which the provider retrieves its tiles.
   *
   * @return the elevation tileset
   */
  public ILcdEarthTileSet getElevationTileSet() {
    return elevationTileSet;
  }

  /**
   * Returns the coverage that provides all the elevation tiles for this provider.
   *
   * @return the coverage that provides all the elevation tiles for this provider.
   */
  public ILcdEarthTileSetCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  /**
   * Returns true if elevation data is interpolated
   *
   * @return true if interpolation is used
   */
  public boolean isInterpolateData() {
    return interpolateData;
  }

  /**
   * When interpolation is enabled, the elevation returned will be an interpolated value.
   * If disabled, the elevation returned will be the value of the closest grid point.
   *
   * @param aInterpolateData whether to interpolate elevation data
   */
  public void setInterpolateData(boolean aInterpolateData) {
    interpolateData = aInterpolateData;
  }

  /**
   * {@inheritDoc}
   */
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    if (!TLinReferenceUtil.equalForTransformation(tileSetReference, aGeoReference)) {
      try {
        TLcdGeoReference2GeoReference toInternal = getToInternalConverter(aGeoReference);
        // A fresh point per call leaves the shared template untouched; the template only fixes the
        // point type, lon-lat-height or XYZ.
        ILcd3DEditablePoint internalPt = internalPointTemplate.cloneAs3DEditablePoint();
        toInternal.sourcePoint2destinationSFCT(aPoint, internalPt);
        return elevationInDatumOf(aPoint, aGeoReference, levelCount - 1, toInternal, internalPt);
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
    } else {
      return retrieveElevationAt(aPoint.getX(), aPoint.getY(), levelCount - 1);
    }
  }

  /**
   * Look up the elevation at the given level, but according to the 'geoReference' datum. The point is given in the reference according to
   * the 'transformations'.
   * aInternalPt will be used/modified, it will have as X and Y, the internal projected/geodetic coordinates at which we must sample.
   */
  private double elevationInDatumOf(ILcdPoint aPoint, ILcdGeoReference aGeoReference,
                                    int aDesiredLevel, TLcdGeoReference2GeoReference aToInternal, ILcd3DEditablePoint aInternalPt)
      throws TLcdOutOfBoundsException {
    double elevation = retrieveElevationAt(aInternalPt.getX(), aInternalPt.getY(), aDesiredLevel);
    // On a different datum, the elevation is put into Z and the point transformed back, so the
    // height becomes relative to the datum of aGeoReference.
    if (!isSameDatum(tileSetReference.getGeodeticDatum(), aGeoReference.getGeodeticDatum())) {
      // If, along the internal Z, we have the elevation relative to the datum of the tileset
      // we should now convert this to the Z relative to the datum of aGeoReference.
      aInternalPt.move3D(aInternalPt.getX(), aInternalPt.getY(), elevation);
      ILcd3DEditablePoint elevPoint = aPoint.cloneAs3DEditablePoint();
      // A geocentric Z is not a height. Heights are taken through an equidistant cylindrical grid
      // on the target datum, with unit scale and the geocentric unit of measure.
      if (aGeoReference instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) aGeoReference;
        // Create a grid reference on the datum of aGeoReference with the same unit of measure as the
        // geocentric reference, without false easting/northing and with unit scale.
        TLcdGeoReference2GeoReference toGeoRefDatum = getToInternalConverter(new TLcdGridReference(
            aGeoReference.getGeodeticDatum(),
            new TLcdEquidistantCylindrical(),
            0.0, 0.0, 1.0,
            geocentricReference.getUnitOfMeasure(),
            0
        ));
        toGeoRefDatum.destinationPoint2sourceSFCT(aInternalPt, elevPoint);
      } else {
        aToInternal.destinationPoint2sourceSFCT(aInternalPt, elevPoint);
      }
      return elevPoint.getZ();
    } else {
      // Only have to worry about the unit of measure here.
      double internalUom = TLinEarthTileSetUtil.getUnitOfMeasure(tileSetReference);
      double geoRefUom = TLinEarthTileSetUtil.getUnitOfMeasure(aGeoReference);
      // Same datum, so only the unit changes. For example, with internalUom 1.0 and geoRefUom
      // 0.3048, an elevation of 100 becomes about 328.1.
      if (internalUom != geoRefUom) {
        elevation *= internalUom / geoRefUom;
      }
      return elevation;
    }
  }

  private static boolean isSameDatum(ILcdGeodeticDatum aGeodeticDatum1, ILcdGeodeticDatum aGeodeticDatum2) {
    // The identity check answers quickly before falling back to equals.
    return aGeodeticDatum1 == aGeodeticDatum2 ||
           aGeodeticDatum1.equals(aGeodeticDatum2);
  }

  /**
   * {@inheritDoc}
   */
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference, double aDesiredResolution) {
    if (resolutionLod == null) {
      // Should not actually occur, but just in case.
      return retrieveElevationAt(aPoint, aGeoReference);
    }
    if (TLinReferenceUtil.equalForTransformation(tileSetReference, aGeoReference)) {
      // Only the magnitude of the resolution is used to choose a level.
      int desiredLevel = resolutionLod.chooseLevel(Math.abs(aDesiredResolution), aGeoReference);
      return retrieveElevationAt(aPoint.getX(), aPoint.getY(), desiredLevel);

    } else {
      TLcdGeoReference2GeoReference toInternal = getToInternalConverter(aGeoReference);
      ILcd3DEditablePoint internalPt = internalPointTemplate.cloneAs3DEditablePoint();
      try {
        toInternal.sourcePoint2destinationSFCT(aPoint, internalPt);
        double x = internalPt.getX();
        double y = internalPt.getY();

        int level = chooseLevelForResolution(aPoint, aGeoReference, aDesiredResolution, x, y, toInternal, internalPt); 
        internalPt.move2D(x, y);
        return elevationInDatumOf(aPoint, aGeoReference, level, toInternal, internalPt); 
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
    }
  }

  /**
   * One converter per source reference, found by its equals and hashCode. The map is shared
   * between callers, so access is synchronized.
   */
  private TLcdGeoReference2GeoReference getToInternalConverter(ILcdGeoReference aGeoReference) {
    synchronized (toInternalConverters) {
      TLcdGeoReference2GeoReference ret = toInternalConverters.get(aGeoReference);
      if (ret == null) {
        ret = new TLcdGeoReference2GeoReference(aGeoReference, tileSetReference);
        toInternalConverters.put(aGeoReference, ret);
      }
      return ret;
    }
  }

  /**
   * Offsets the point by the resolution along both axes and measures the shift in internal
   * coordinates, so the error is spread over X and Y. If the offset point cannot be transformed,
   * the opposite offset is tried; if that fails too, the finest level is used.
   */
  private int chooseLevelForResolution(ILcdPoint aPoint, ILcdGeoReference aGeoReference, double aDesiredResolution, double aInternalX, double aInternalY, TLcdGeoReference2GeoReference aToInternal, ILcd3DEditablePoint aTmpInternalPt) {
    // We must determine the orientation of the reference, to determine the orientation of the
    // resolution, to distribute the errors equally between X and Y.
    // Grid and geodetic references are offset directly, geocentric references along a geodesic;
    // other reference types fall back to the highest level.
    if (aGeoReference instanceof ILcdGridReference || aGeoReference instanceof ILcdGeodeticReference) {
      // Get a point, slightly offset from the given point which has full accuracy, and restrict to internal coordinate precision.
      ILcd3DEditablePoint tmpPt = aPoint.cloneAs3DEditablePoint();
      tmpPt.move2D(aPoint.getX() + aDesiredResolution, aPoint.getY() + aDesiredResolution);
      try {
        aToInternal.sourcePoint2destinationSFCT(tmpPt, aTmpInternalPt);
      } catch (TLcdOutOfBoundsException e) {
        tmpPt.move2D(aPoint.getX() - aDesiredResolution, aPoint.getY() - aDesiredResolution);
        try {
          aToInternal.sourcePoint2destinationSFCT(tmpPt, aTmpInternalPt);
        } catch (TLcdOutOfBoundsException e1) {
          return levelCount - 1;
        }
      }
    } else if (aGeoReference instanceof ILcdGeocentricReference) {
      try {
        ILcdGeocentricReference geocentricRef = (ILcdGeocentricReference)aGeoReference;
        TLcdGeodeticReference geodeticRef = new TLcdGeodeticReference();
        TLcdGeodetic2Geocentric geodetic2Geocentric = new TLcdGeodetic2Geocentric(geodeticRef, (ILcdXYZWorldReference)aGeoReference);
        // Moving the resolution times sqrt(2) along a diagonal moves about the resolution along
        // each axis. For example, 10 with unit 1 gives 14.14 m, about 10 m each way.
        double dist = aDesiredResolution * geocentricRef.getUnitOfMeasure() * Math.sqrt(2.0);
        TLcdLonLatHeightPoint p1 = new TLcdLonLatHeightPoint();
        TLcdLonLatHeightPoint p2 = new TLcdLonLatHeightPoint();
        geodetic2Geocentric.worldPoint2modelSFCT(aPoint, p1);
        // Azimuth 135 heads south-east in the northern hemisphere and 45 heads north-east in the
        // southern one, so the offset moves toward the equator.
        double azm = p1.getY() > 0 ? 135 : 45;
        geodeticRef.getGeodeticDatum().getEllipsoid().geodesicPointSFCT(p1, dist, azm, p2);
        getToInternalConverter(geodeticRef).sourcePoint2destinationSFCT(p2, aTmpInternalPt);
      } catch (TLcdOutOfBoundsException e) {
        return levelCount - 1;
      }
    } else {
      return levelCount - 1;
    }
    double x = aTmpInternalPt.getX();
    double y = aTmpInternalPt.getY();
    // The step is the mean absolute shift: dx 0.002 and dy 0.004 give 0.003 in internal units.
    double step = (Math.abs(x - aInternalX) + Math.abs(y - aInternalY)) / 2.0;
    return resolutionLod.chooseLevel(step, tileSetReference);
  }

  protected double retrieveElevationAt(double aX, double aY, int aDesiredLevel) {
    if (geodetic) {
      // Longitude is normalized before the containment test, so that 190 is checked as -170.
      aX = TLcdLonLatCoord.normalizeLon(aX);
    }
    // Points outside the tileset bounds yield NaN instead of an extrapolated value.
    if (!gridCellBounds.getBounds().contains2D(aX, aY)) {
      return Double.NaN;
    }

    double relX = aX - bounds.getLocation().getX();
    double relY = aY - bounds.getLocation().getY();
    // Shifts by whole turns of 360, so that for example a relX of -10 becomes 350.
    if (wrapAroundHorizontally) {
      // Make x a number in [0, width>, if wrap around is enabled.
      while (relX < 0) {
        relX += 360.0;
      }
      while (relX > bounds.getWidth()) {
        relX -= 360.0;
      }
    }

    // The nearest lookup uses the cell containing the point, with no half-cell shift.
    if (!interpolateData) {
      return retrieveNearestElevation(relX, relY, aDesiredLevel);
    }

    // Bilinear interpolation of the four corners, if interpolation is requested.

    double normalizedX = relX / bounds.getWidth();
    double normalizedY = relY / bounds.getHeight();

    long nCols = getTileColumnCount(aDesiredLevel);
    long nRows = getTileRowCount(aDesiredLevel);

    // Find the tile at or below the desired level
    long tileX = Math.min(Math.max((int) (nCols * normalizedX), 0), nCols - 1);
    long tileY = Math.min(Math.max((int) (nRows * normalizedY), 0), nRows - 1);
    ALcdEarthTile currTile = findTileAtOrBelowLevel(aDesiredLevel, tileX, tileY);
    if (currTile == null) {
      return Double.NaN;
    }

    // Example: aDesiredLevel = 8 --> 256 real tiles. getTileWidth = 256
    //          level 5 --> 32 real tiles, but actual tiles have 256 elevation values.

    // Horizontal: 0.0 <= relX < bounds.getWidth()
    // Vertical: 0.0 <= relY < bounds.getHeight()
    int numXValues = getTileWidth(aDesiredLevel);
    int numYValues = getTileHeight(aDesiredLevel);
    double tileW = bounds.getWidth() / getTileColumnCount(aDesiredLevel);
    double tileH = bounds.getHeight() / getTileRowCount(aDesiredLevel);
    double relTileX0 = tileX * tileW;
    double relTileY0 = tileY * tileH;

    // Calculate the pixel coordinates in this tile, such that (0, 0)
    // corresponds with location (relTileX0, relTileY0)
    // The elevation values are in the center of the tile cell, so we subtract
    // 0.5.
    double cellX = numXValues * ((relX - relTileX0) / tileW) - 0.5;
    double cellY = numYValues * ((relY - relTileY0) / tileH) - 0.5;

    // Example: cellX = 0, floor = 0 --> x0 = 0, x1 = 1
    // Example: cellX = 0.75, floor = 0 --> x0 = 0, x1 = 1
    // Example: cellX = 1.75, floor = 1 --> x0 = 1, x1 = 2

    int cellXi0 = (int) (cellX + 1.0) - 1;
    int cellYi0 = (int) (cellY + 1.0) - 1;
    int cellXi1 = cellXi0 + 1;
    int cellYi1 = cellYi0 + 1;

    // Get the elevation values at corners.
    TLcdEarthElevationData currData = (TLcdEarthElevationData) currTile.getData();
    // findTileAtOrBelowLevel may return a coarser tile, whose cell grid does not match the indexes
    // computed for aDesiredLevel. Such a tile is never read directly; the neighbours are sampled
    // per level below instead.
    boolean currTileAtRequestedLevel = (currTile.getLevel() == aDesiredLevel);

    // If the indexes are all out of bounds, this must be only for corner cases (wrap-around) or when
    // requesting elevations out of the bounds of the tileset. Don't handle these as fast as the
    // other cases.
    if (currTileAtRequestedLevel && cellXi0 >= 0 && cellYi0 >= 0 && cellXi1 < numXValues && cellYi1 < numYValues) {
      double h00 = currData.getElevation(cellXi0, cellYi0);
      double h10 = currData.getElevation(cellXi1, cellYi0);
      double h01 = currData.getElevation(cellXi0, cellYi1);
      double h11 = currData.getElevation(cellXi1, cellYi1);

      // Interpolate elevation.
      double dxR = cellX - cellXi0;
      double dyR = cellY - cellYi0;
      double dxI = 1.0 - dxR;
      double dyI = 1.0 - dyR;
      // The bilinear weights sum to 1. With dxR 0.25 and dyR 0.5, h00 and h01 each weigh 0.375,
      // and h10 and h11 each weigh 0.125.
      return h00 * dxI * dyI + h10 * dxR * dyI + h01 * dxI * dyR + h11 * dxR * dyR;
    }

    // Else, take the linearly interpolated value in x direction at both y = floor(y) and y = ceil(y),
    // and then interpolate these again in the y direction.

    TLcdXYPoint tmpPt = new TLcdXYPoint();

    double h00, x00, y00;
    double h10, x10, y10;
    double h01, x01, y01;
    double h11, x11, y11;

    double cellW = tileW / numXValues;
    double cellH = tileH / numYValues;

    if (currTileAtRequestedLevel && cellXi0 >= 0 && cellYi0 >= 0) {
      h00 = currData.getElevation(cellXi0, cellYi0);
      x00 = relTileX0 + (cellXi0 + 0.5) * cellW;
      y00 = relTileY0 + (cellYi0 + 0.5) * cellH;
    } else {
      // The ceil flags select the corner: (false, false) is the lower x and y neighbour, and
      // (true, true) the upper one.
      h00 = sampleElevationAtLevel(relX, relY, aDesiredLevel, false, false, tmpPt);
      x00 = tmpPt.getX();
      y00 = tmpPt.getY();
    }

    if (currTileAtRequestedLevel && cellXi1 < numXValues && cellYi0 >= 0) {
      h10 = currData.getElevation(cellXi1, cellYi0);
      x10 = relTileX0 + (cellXi1 + 0.5) * cellW;
      y10 = relTileY0 + (cellYi0 + 0.5) * cellH;
    } else {
      h10 = sampleElevationAtLevel(relX, relY, aDesiredLevel, true, false, tmpPt);
      x10 = tmpPt.getX();
      y10 = tmpPt.getY();
    }

    if (currTileAtRequestedLevel && cellXi0 >= 0 && cellYi1 < numYValues) {
      h01 = currData.getElevation(cellXi0, cellYi1);
      x01 = relTileX0 + (cellXi0 + 0.5) * cellW;
      y01 = relTileY0 + (cellYi1 + 0.5) * cellH;
    } else {
      h01 = sampleElevationAtLevel(relX, relY, aDesiredLevel, false, true, tmpPt);
      x01 = tmpPt.getX();
      y01 = tmpPt.getY();
    }

    if (currTileAtRequestedLevel && cellXi1 < numXValues && cellYi1 < numYValues) {
      h11 = currData.getElevation(cellXi1, cellYi1);
      x11 = relTileX0 + (cellXi1 + 0.5) * cellW;
      y11 = relTileY0 + (cellYi1 + 0.5) * cellH;
    } else {
      h11 = sampleElevationAtLevel(relX, relY, aDesiredLevel, true, true, tmpPt);
      x11 = tmpPt.getX();
      y11 = tmpPt.getY();
    }

    // A neighbour taken across the wrap-around seam lies near the other end of the bounds. Shift
    // it by whole widths so that x00 and x01 are at or below relX, and x10 and x11 are at or above
    // it.
    if (wrapAroundHorizontally) {
      // Only used for points near wrap-around, use simple loops.
      while (x00 > relX) {
        x00 -= bounds.getWidth();
      }
      while (x01 > relX) {
        x01 -= bounds.getWidth();
      }
      while (x10 < relX) {
        x10 += bounds.getWidth();
      }
      while (x11 < relX) {
        x11 += bounds.getWidth();
      }
    }

    // When both samples sit at the same x, for example both clamped to the same edge cell, t is
    // fixed at 0.5 to avoid dividing by zero. clamp01 keeps the weights in [0, 1], so coarse
    // samples never cause extrapolation.
    double t0 = (x10 == x00) ? 0.5 : clamp01((relX - x00) / (x10 - x00));
    double t1 = (x11 == x01) ? 0.5 : clamp01((relX - x01) / (x11 - x01));
    double hx0 = h00 * (1.0 - t0) + h10 * t0;
    double hx1 = h01 * (1.0 - t1) + h11 * t1;
    double yx0 = y00 * (1.0 - t0) + y10 * t0;
    double yx1 = y01 * (1.0 - t1) + y11 * t1;
    // The y positions are first interpolated along x, because the samples may come from different
    // levels and so lie at different heights.
    double t = (yx1 == yx0) ? 0.5 : clamp01((relY - yx0) / (yx1 - yx0));
    return hx0 * (1.0 - t) + hx1 * t;
  }

  private static double clamp01(double x) {
    if (x < 0.0) {
      return 0.0;
    } else if (x > 1.0) {
      return 1.0;
    } else {
      return x;
    }
  }

  private static double cubicKernelWeight(double x) {
    // Bicubic kernel weight, using Catmull-Rom spline (B = 0, C = 0.5)
    double kernelB = 0.0;
    double kernelC = 0.5;
    double absX = (x < 0) ? -x : x;
    if (absX < 1.0) {
      double cubicCoeff = (12 - 9 * kernelB - 6 * kernelC) / 6;
      double quadraticCoeff = (-18 + 12 * kernelB + 6 * kernelC) / 6;
      double constantCoeff = (6 - 2 * kernelB) / 6;
      return cubicCoeff * (absX * absX * absX) + quadraticCoeff * (absX * absX) + constantCoeff;

    } else if (absX >= 1.0 && absX < 2.0) {
      double cubicCoeff = (-kernelB - 6 * kernelC) / 6;
      double quadraticCoeff = (6 * kernelB + 30 * kernelC) / 6;
      double linearCoeff = (-12 * kernelB - 48 * kernelC) / 6;
      double constantCoeff = (8 * kernelB + 24 * kernelC) / 6;
      return cubicCoeff * (absX * absX * absX) + quadraticCoeff * (absX * absX) + linearCoeff * absX + constantCoeff;

    } else {
      return 0.0;
    }
  }

  private double sampleElevationAtLevel(double aRelativeX, double aRelativeY, int aDesiredLevel, boolean aCeilX, boolean aCeilY, ILcd2DEditablePoint aPointSFCT) {
    double normalizedX = aRelativeX / bounds.getWidth();
    double normalizedY = aRelativeY / bounds.getHeight();

    int level = aDesiredLevel;

    while (level >= 0) {
      long nCols = getTileColumnCount(level);
      long nRows = getTileRowCount(level);

      // Find the tile at this level.
      long tileX = Math.min(Math.max((int) (nCols * normalizedX), 0), nCols - 1);
      long tileY = Math.min(Math.max((int) (nRows * normalizedY), 0), nRows - 1);

      // Example: aDesiredLevel = 8 --> 256 real tiles. getTileWidth = 256
      //          level 5 --> 32 real tiles, but actual tiles have 256 elevation values.

      // Horizontal: 0.0 <= relX < bounds.getWidth()
      // Vertical: 0.0 <= relY < bounds.getHeight()
      int numXValues = getTileWidth(level);
      int numYValues = getTileHeight(level);
      double tileW = bounds.getWidth() / nCols;
      double tileH = bounds.getHeight() / nRows;
      double relTileX = tileX * tileW;
      double relTileY = tileY * tileH;

      // Calculate the pixel coordinates in this tile, such that (0, 0)
      // corresponds with location (relTileX, relTileY)
      // The elevation values are in the center of the tile cell, so we subtract
      // 0.5.
      double cellX = numXValues * ((aRelativeX - relTileX) / tileW) - 0.5;
      double cellY = numYValues * ((aRelativeY - relTileY) / tileH) - 0.5;

      // Example: cellX = 0, floor = 0 --> x0 = 0, x1 = 1
      // Example: cellX = 0.75, floor = 0 --> x0 = 0, x1 = 1
      // Example: cellX = 1.75, floor = 1 --> x0 = 1, x1 = 2
      // When supposed to take the 'ceil' instead, take x1 = x0 + 1
      int cellXi = (int) (cellX + 1.0) - 1;
      int cellYi = (int) (cellY + 1.0) - 1;

      // The ceil variant picks the next cell, unless cellX is a whole number. In that case floor
      // and ceil coincide and the same cell is sampled twice.
      if (aCeilX && cellXi < cellX) {
        cellXi++;
      }
      if (aCeilY && cellYi < cellY) {
        cellYi++;
      }

      // Check bounds and correct if necessary or continue with the next visible tile.
      long currTileX = tileX;
      long currTileY = tileY;
      // A neighbour past the tile edge moves into the adjacent tile, at the matching cell from its
      // far side. At the outer edge it wraps to the last column only when closed horizontally;
      // otherwise it clamps to the edge cell.
      if (cellXi < 0) {
        currTileX -= 1;
        cellXi += numXValues;
        if (currTileX < 0) {
          if (closedHorizontally) {
            currTileX = nCols - 1;
          } else {
            currTileX = 0;
            cellXi = 0;
          }
        }
      } else if (cellXi >= numXValues) {
        currTileX += 1;
        cellXi -= numXValues;
        if (currTileX >= nCols) {
          if (closedHorizontally) {
            currTileX = 0;
          } else {
            currTileX = nCols - 1;
            cellXi = numXValues - 1;
          }
        }
      }
      // Rows never wrap: past the top or bottom row, the edge cell is reused.
      if (cellYi < 0) {
        currTileY -= 1;
        cellYi += numYValues;
        if (currTileY < 0) {
          currTileY = 0;
          cellYi = 0;
        }
      } else if (cellYi >= numYValues) {
        currTileY += 1;
        cellYi -= numYValues;
        if (currTileY >= nRows) {
          currTileY = nRows - 1;
          cellYi = numYValues - 1;
        }
      }

      ALcdEarthTile currTile = getTile(level, currTileX, currTileY);
      // With no tile at this level, the coarser level is tried and the tile and cell indexes are
      // recomputed there. NaN is returned only when level 0 has no tile either.
      if (currTile == null) {
        level--;
        continue;
      }

      // Store the relative coordinates of the sampled cell center in aPointSFCT.
      double x = currTileX * tileW + (cellXi + 0.5) * tileW / numXValues;
      double y = currTileY * tileH + (cellYi + 0.5) * tileH / numYValues;
      aPointSFCT.move2D(x, y);

      TLcdEarthElevationData data = (TLcdEarthElevationData) currTile.getData();
      return data.getElevation(cellXi, cellYi);
    }
    return Double.NaN;
  }

  private double retrieveNearestElevation(double aRelativeX, double aRelativeY, int aDesiredLevel) {
    double normalizedX = aRelativeX / bounds.getWidth();
    double normalizedY = aRelativeY / bounds.getHeight();

    for (int level = aDesiredLevel; level >= 0; level--) {
      long nCols = getTileColumnCount(level);
      long nRows = getTileRowCount(level);

      // Find the tile at this level.
      long tileX = Math.min(Math.max((int) (nCols * normalizedX), 0), nCols - 1);
      long tileY = Math.min(Math.max((int) (nRows * normalizedY), 0), nRows - 1);

      // Example: aDesiredLevel = 8 --> 256 real tiles. getTileWidth = 256
      //          level 5 --> 32 real tiles, but actual tiles have 256 elevation values.

      // Horizontal: 0.0 <= relX < bounds.getWidth()
      // Vertical: 0.0 <= relY < bounds.getHeight()
      int numXValues = getTileWidth(level);
      int numYValues = getTileHeight(level);
      double tileW = bounds.getWidth() / nCols;
      double tileH = bounds.getHeight() / nRows;
      double relTileX = tileX * tileW;
      double relTileY = tileY * tileH;

      // Calculate the pixel coordinates in this tile, such that (0, 0)
      // corresponds with location (relTileX, relTileY)
      double cellX = numXValues * ((aRelativeX - relTileX) / tileW);
      double cellY = numYValues * ((aRelativeY - relTileY) / tileH);

      // Take the cell that contains the point.
      int cellXi = (int) (cellX + 1.0) - 1;
      int cellYi = (int) (cellY + 1.0) - 1;

      // Clip to bounds
      cellXi = Math.max(0, Math.min(numXValues - 1, cellXi));
      cellYi = Math.max(0, Math.min(numYValues - 1, cellYi));

      // A missing tile falls back to the next coarser level; NaN is returned when none of the
      // levels has one.
      ALcdEarthTile currTile = getTile(level, tileX, tileY);
      if (currTile == null) {
        continue;
      }

      TLcdEarthElevationData data = (TLcdEarthElevationData) currTile.getData();
      return data.getElevation(cellXi, cellYi);
    }
    return Double.NaN;
  }

  private long getTileColumnCount(int aLevel) {
    // The tile count doubles per level: with 2 base columns, level 3 has 16.
    return baseColumnCount << aLevel;
  }

  private long getTileRowCount(int aLevel) {
    return baseRowCount << aLevel;
  }

  private ALcdEarthTile findTileAtOrBelowLevel(int aLevel, long aTileX, long aTileY) {
    ALcdEarthTile currTile = null;
    while (currTile == null && aLevel >= 0) {
      currTile = getTile(aLevel, aTileX, aTileY);
      --aLevel;
      // The parent tile index halves at each coarser level: tile (5, 3) at level 4 lies in tile
      // (2, 1) at level 3.
      aTileX /= 2;
      aTileY /= 2;
    }
    return currTile;
  }

  /**
   * Returns null when the tile is not available at that level, which makes the callers fall back
   * to coarser levels.
   */
  protected abstract ALcdEarthTile getTile(int aLevel, long aTileX, long aTileY);

  /**
   * {@inheritDoc}
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * {@inheritDoc}
   */
  public ILcdGeoReference getPreferredReference() {
    return tileSetReference;
  }

  private int getTileWidth(int aLevel) {
    return elevationCoverage.getTileWidth(aLevel);
  }

  private int getTileHeight(int aLevel) {
    return elevationCoverage.getTileHeight(aLevel);
  }
}
