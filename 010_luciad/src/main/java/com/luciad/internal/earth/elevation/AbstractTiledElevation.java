/*
 * Samples elevation values from the grid tiles of a tile set, given points in any geo reference.
 * Public lookups transform the point into the data reference through cached transformations, and
 * choose a tile level: the finest by default, or one matched to a scale tolerance. sampleElevation
 * then reads either the nearest grid cell or a bilinear blend of four neighbouring cells. Tiles
 * come from the subclass through retrieveTile; when a tile is missing at the wanted level, lookups
 * fall back to coarser levels, where column and row counts halve per level. When the datums
 * differ, the sampled height is carried back to the target reference by a reverse transformation.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.geodesy.Datum;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.bounds.GeodeticBounds;
import com.luciad.internal.earth.bounds.LevelSelector;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.CartesianGeoReference;
import com.luciad.reference.GeodeticGeoReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ScaledGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.point.Point2DEditable;
import com.luciad.shape.point.Point3D;
import com.luciad.shape.point.Vertex;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.shape2D.ViewPointTarget;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.transformation.Transformation;
import com.luciad.util.Angles;
import com.luciad.util.TransformException;
import com.luciad.view.ModelReference;

import java.util.HashMap;

/**
 * Abstract base class for elevation providers that sample elevation from the tiles of a tile set.
 *
 * The elevation is either interpolated bilinearly between the neighbouring samples, or taken from the nearest sample.
 */
public abstract class AbstractTiledElevation extends ElevationProvider implements Bounded {
  /**
   * Reference in which sampleElevation expects x and y; points given in any other reference are
   * transformed into it first.
   */
  private final ILcdGeoReference reference;
  /**
   * Template that is cloned to receive transformation output: a 2D point for geographic
   * references, a 3D point otherwise.
   */
  private final ILcdPoint pointPrototype;
  /**
   * True for geographic references; sampleElevation then normalizes the longitude before testing
   * it against the bounds.
   */
  private final boolean normalizesLongitude;
  /**
   * True when the tile set bounds cross the antimeridian; sampleElevation then shifts x offsets by
   * 360 and corner positions by the bounds width, so neighbours across the seam stay on either
   * side of the point.
   */
  private final boolean longitudeWraps;

  /**
   * True when the bounds span the full width; sampleCorner then wraps column indices past the
   * first or last column to the other edge instead of clamping them.
   */
  private final boolean tileColumnsWrap;
  private final TileSet tileSet;
  private final FeatureCoverage coverage;
  private final LevelSelector levelSelector;
  private final ILcdBounds bounds;
  private final GeodeticBounds boundsTester;
  /**
   * The finest level is levelCount - 1, which is the default sampling level.
   */
  private final int levelCount;
  /**
   * Column and row counts at level 0; each finer level doubles them.
   */
  private final long baseColumns;
  private final long baseRows;

  /**
   * Switches sampleElevation between bilinear interpolation (true) and nearest-cell lookup
   * (false).
   */
  private boolean interpolating = true;

  /**
   * Maps each target reference to its transformation into the data reference; access is
   * synchronized on the map, and every instance, copies included, starts with an empty map.
   */
  private final HashMap<ILcdGeoReference, Transformation> transformations = new HashMap<ILcdGeoReference, Transformation>();

  /**
   * Utility method to find the first {@link TileSetCoverage} on a {@link TileSet}
   * that can be used as an elevation.
   *
   * @param tileSet TileSet
   * @return First matching {@link TileSetCoverage} or null if there is no such coverage.
   */
  public static TileSetCoverage findElevationCoverage(TileSet tileSet) {
    // Scans coverages in index order and returns the first match; returns null when there are no
    // coverages or none matches.
    for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
      TileSetCoverage coverage = tileSet.getTileSetCoverage(i);
      if (isElevationCoverage(tileSet, coverage)) {
        return coverage;
      }
    }
    return null;
  }

  /**
   * Utility method to test if the given coverage in the given tileset can be used as an elevation.
   *
   * @param tileSet  TileSet
   * @param coverage coverage in tileset
   * @return true if coverage can be used as elevation
   */
  public static boolean isElevationCoverage(TileSet tileSet, TileSetCoverage coverage) {
    // Both the elevation type and support for the grid format are required, because tiles are
    // requested in that format and their user objects are read as SingleParameterGrid.
    return coverage.getCoverageType() == CoverageType.ELEVATION && tileSet.isFormatSupported(coverage, CoverageLookup.GRID_FORMAT);
  }

  /**
   * Constructor
   *
   * @param tileSet          TileSet
   * @param coverage         The {@link TileSetCoverage} to use
   * @param elevationEncoder The coverage that provides the tile sizes
   * @param reference        The reference in which all lookups will be fed.
   */
  protected AbstractTiledElevation(TileSet tileSet, TileSetCoverage coverage, FeatureCoverage elevationEncoder, ILcdGeoReference reference) {
    // Both checks run before any field is set, and each failure throws IllegalArgumentException.
    if (!isElevationCoverage(tileSet, coverage)) {
      throw new IllegalArgumentException("Not an elevation coverage");
    }
    if (!tileSet.isGeoReferenceSupported(coverage, reference)) {
      throw new IllegalArgumentException("Tileset [" + tileSet + "] with coverage [" + elevationEncoder + "] does not support geo reference [" + reference + "]");
    }

    this.reference = reference;
    this.normalizesLongitude = ReferenceComparator.isGeographic(this.reference);
    this.longitudeWraps = CoverageLookup.isAntimeridianCrossing(reference, tileSet.getBounds());
    this.tileColumnsWrap = CoverageLookup.isFullWidthGlobal(reference, tileSet.getBounds());

    boolean geographic = ReferenceComparator.isGeographic(reference);
    if (geographic) {
      this.pointPrototype = new Point2DEditable();
    } else {
      this.pointPrototype = new Point3D();
    }

    this.tileSet = tileSet;
    // The elevationEncoder is the coverage that is stored, and it later drives tile sizes, level
    // selection and tile production; the coverage argument is only validated.
    this.coverage = elevationEncoder;
    this.bounds = this.tileSet.getBounds();
    this.boundsTester = new GeodeticBounds(bounds, geographic);
    this.levelCount = this.tileSet.getLevelCount();
    this.baseColumns = this.tileSet.getTileColumnCount(0);
    this.baseRows = this.tileSet.getTileRowCount(0);
    // Maps a tolerance in the data reference to a tile level of the stored coverage.
    this.levelSelector = new LevelSelector(this.coverage, levelCount, this.reference);
  }

  /**
   * Creates a copy that shares the tile set, coverage and lookup settings of the given elevation.
   * The interpolation setting is not copied.
   *
   * @param other The elevation to clone and configure
   */
  protected AbstractTiledElevation(AbstractTiledElevation other) {
    this.reference = other.reference;
    this.normalizesLongitude = other.normalizesLongitude;
    this.longitudeWraps = other.longitudeWraps;
    this.tileColumnsWrap = other.tileColumnsWrap;
    // Only the point prototype is cloned; bounds, bounds tester, level selector and tile set are
    // shared with the other instance, while the transformation cache is new.
    this.pointPrototype = (ILcdPoint) other.pointPrototype.clone();

    this.tileSet = other.tileSet;
    this.coverage = other.coverage;
    this.bounds = other.bounds;
    this.boundsTester = other.boundsTester;
    this.levelSelector = other.levelSelector;
    this.levelCount = other.levelCount;
    this.baseColumns = other.baseColumns;
    this.baseRows = other.baseRows;
  }

  public boolean isLongitudeWrapping() {
    return longitudeWraps;
  }

  public boolean isTileColumnWrapping() {
    return tileColumnsWrap;
  }

  public TileSet getTileSet() {
    return tileSet;
  }

  public TileSetCoverage getCoverage() {
    return coverage;
  }

  public boolean isInterpolating() {
    return interpolating;
  }

  public void setInterpolating(boolean interpolate) {
    this.interpolating = interpolate;
  }

  @Override
  public double getElevation(ILcdPoint point, ILcdGeoReference targetReference) {

    // In the same reference the point is sampled directly; otherwise it is transformed, and any
    // TransformException, including one from the reverse step, yields NaN.
    if (!ReferenceComparator.isSameReference(reference, targetReference)) {
      try {
        Transformation transformation = getTransformation(targetReference);
        // A fresh 3D point for each call receives the transformed coordinates, and sampleAtLevel
        // may later set its z.
        Vertex transformed = pointPrototype.cloneAs3DEditablePoint();
        transformation.transform(point, transformed);
        return sampleAtLevel(point, targetReference, levelCount - 1, transformation, transformed);
      } catch (TransformException e) {
        return Double.NaN;
      }
    } else {
      return sampleElevation(point.getX(), point.getY(), levelCount - 1);
    }

  }

  /**
   * Samples at the transformed coordinates and converts the height into the target reference: by a
   * reverse transformation when the datums differ, or by the ratio of unit scales otherwise.
   */
  private double sampleAtLevel(ILcdPoint point, ILcdGeoReference targetReference, int level, Transformation transformation, Vertex transformed) throws TransformException {

    double elevation = sampleElevation(transformed.getX(), transformed.getY(), level);
    if (!sameDatum(reference.getDatum(), targetReference.getDatum())) {
      // Setting z to the sampled elevation lets the reverse transformation carry the height into
      // the target datum.
      transformed.move3D(transformed.getX(), transformed.getY(), elevation);
      Vertex transformedBack = point.cloneAs3DEditablePoint();
      if (targetReference instanceof ScaledGeoReference) {
        ScaledGeoReference scaledReference = (ScaledGeoReference) targetReference;
        // Grid reference with the datum and unit length of the target reference.
        TLcdGridReference intermediaryReference = new TLcdGridReference(targetReference.getDatum(), new TLcdEquidistantCylindrical(), 0.0, 0.0, 1.0, scaledReference.getUnitLength(), 0.0);
        // The reverse goes through the cached transformation of the intermediary grid reference,
        // so the returned z is in the target datum and unit length.
        getTransformation(intermediaryReference).transformReverse(transformed, transformedBack);
      } else {
        transformation.transformReverse(transformed, transformedBack);
      }
      return transformedBack.getZ();
    } else {
      //Target reference and elevation reference only differ by unit scaling, apply it manually
      double scale = CoverageLookup.getScale(this.reference);
      // Example: with a data scale of 1, a target scale of 0.5 and an elevation of 100, the result
      // is 100 * (1 / 0.5) = 200.
      double targetScale = CoverageLookup.getScale(targetReference);
      if (scale != targetScale) {
        return elevation * (scale / targetScale);
      }
      return elevation;
    }
  }

  private static boolean sameDatum(Datum h1, Datum h2) {
    // Identical objects short-circuit before equals; h1 must not be null.
    return h1 == h2 || h1.equals(h2);
  }

  @Override
  public double getElevationAtScale(ILcdPoint point, ILcdGeoReference targetReference, double scale) {
    // Without a level selector the scale is ignored and the finest level is sampled.
    if (levelSelector == null) {
      return getElevation(point, targetReference);
    } else {
      if (ReferenceComparator.isSameReference(reference, targetReference)) {
        // In the same reference the scale is the tolerance itself; the absolute value makes
        // negative scales usable.
        int level = levelSelector.findLevel(Math.abs(scale), targetReference);
        return sampleElevation(point.getX(), point.getY(), level);
      } else {
        Transformation transformation = getTransformation(targetReference);
        Vertex transformed = pointPrototype.cloneAs3DEditablePoint();
        try {
          transformation.transform(point, transformed);
          // The tolerance is measured in the target reference, so findLevelForTolerance converts
          // it into data-reference units; the second prototype clone receives the offset point.
          int level = findLevelForTolerance(point, targetReference, scale, transformed.getX(), transformed.getY(), transformation, pointPrototype.cloneAs3DEditablePoint());
          return sampleAtLevel(point, targetReference, level, transformation, transformed);
        } catch (TransformException e) {
          return Double.NaN;
        }
      }
    }
  }

  /**
   * Creates each transformation lazily, from the target reference to the data reference; holding
   * the lock across lookup and insertion means concurrent callers for one reference get the same
   * instance.
   */
  private Transformation getTransformation(ILcdGeoReference targetReference) {
    Transformation transformation;
    synchronized (transformations) {
      Transformation candidate = transformations.get(targetReference);
      if (candidate == null) {
        candidate = new Transformation(targetReference, this.reference);
        transformations.put(targetReference, candidate);
      }
      transformation = candidate;
    }
    return transformation;
  }

  /**
   * Offsets the point by the tolerance in the target reference, transforms the offset point into
   * the data reference, and converts the distance between the two transformed points into a level;
   * a failed transform or an unsupported reference type gives the finest level.
   */
  private int findLevelForTolerance(ILcdPoint point, ILcdGeoReference targetReference, double tolerance, double transformedX, double transformedY, Transformation transformation, Vertex transformed) {
    if (targetReference instanceof GeodeticGeoReference || targetReference instanceof CartesianGeoReference) {
      //Linear units.
      Vertex copy = point.cloneAs3DEditablePoint();
      // A diagonal step of the tolerance in both axes, so that differences in both x and y feed
      // the mean below.
      copy.move2D(point.getX() + tolerance, point.getY() + tolerance);
      try {
        //Try the positive offset first, the negative offset as fallback.
        transformation.transform(copy, transformed);
      } catch (TransformException e) {
        copy.move2D(point.getX() - tolerance, point.getY() - tolerance);
        try {
          transformation.transform(copy, transformed);
        } catch (TransformException e1) {
          return levelCount - 1;
        }
      }
    } else if (targetReference instanceof ScaledGeoReference) {
      try {
        ScaledGeoReference scaledReference = (ScaledGeoReference) targetReference;
        TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();
        ReferenceTransformation reprojection = new ReferenceTransformation(geodeticReference, (ModelReference) targetReference);
        // Compute the point at the tolerance distance from the source point on the ellipsoid.
        // Aim towards the equator.
        tolerance = tolerance * scaledReference.getUnitLength() * Math.sqrt(2);
        double azimuth = 45;
        Point2DEditable source = new Point2DEditable();
        Point2DEditable dest = new Point2DEditable();
        reprojection.transform(point, source);
        // source.getY() is the geodetic latitude, so azimuth 135 (south-east) applies north of the
        // equator and 45 (north-east) otherwise.
        if (source.getY() > 0) {
          azimuth = 135;
        }
        geodeticReference.getDatum().getEllipsoid().computeDestination(source, tolerance, azimuth, dest);
        // The destination is in the default geodetic reference, so it goes through that
        // reference's cached transformation into the data reference.
        getTransformation(geodeticReference).transform(dest, transformed);
      } catch (TransformException e) {
        return levelCount - 1;
      }
    } else {
      return levelCount - 1;
    }

    double offsetX = transformed.getX();
    double offsetY = transformed.getY();
    // Mean of the absolute x and y differences; for example, transformed points (10, 20) and
    // (10.4, 20.2) give (0.4 + 0.2) / 2 = 0.3.
    tolerance = (Math.abs(offsetX - transformedX) + Math.abs(offsetY - transformedY)) / 2;
    return levelSelector.findLevel(tolerance, reference);
  }

  /**
   * Takes x and y in the data reference and returns NaN outside the bounds; otherwise it converts
   * them to offsets from the lower-left corner of the bounds and samples at the given level or
   * coarser.
   */
  protected double sampleElevation(double x, double y, int level) {
    if (normalizesLongitude) {
      // Normalizing before the containment test lets longitudes outside the normal range match the
      // bounds.
      x = Angles.normalizeLongitude(x);
    }
    if (boundsTester.getBounds().contains2D(x, y)) {
      x -= bounds.getLocation().getX();
      y -= bounds.getLocation().getY();
    } else {
      return Double.NaN;
    }

    if (longitudeWraps) {
      // Example: bounds starting at longitude 170 and a point at -175 give an offset of -345,
      // which the shift of 360 turns into 15.
      while (x < 0.0) {
        x += 360.0;
      }
      while (x > bounds.getWidth()) {
        x -= 360.0;
      }
    }
    if (!interpolating) {
      return sampleNearest(x, y, level);
    }

    double relWidth = x / bounds.getWidth();
    double relHeight = y / bounds.getHeight();

    long columns = getTileColumnCount(level);
    long rows = getTileRowCount(level);
    // Example: with 4 columns and relWidth 0.6, (int) 2.4 gives column 2; clamping to columns - 1
    // keeps a point on the right edge (relWidth 1) in column 3 rather than 4.
    long column = Math.min(Math.max((int) (columns * relWidth), 0), columns - 1);
    long row = Math.min(Math.max((int) (rows * relHeight), 0), rows - 1);

    // Falls back to coarser parent tiles; fastpath holds only when the tile found is at the
    // requested level, since the cell indices below are computed for that level.
    Tile tile = findNearestTile(level, column, row);
    if (tile == null) {
      return Double.NaN;
    }

    // grids and gridc are the samples per tile; tw and ph are the tile extents in reference units,
    // and posw and posh are the tile's offsets from the bounds corner.
    int grids = getTileWidth(level);
    int gridc = getTileHeight(level);
    double tw = bounds.getWidth() / getTileColumnCount(level);
    double ph = bounds.getHeight() / getTileRowCount(level);
    double posw = column * tw;
    double posh = row * ph;

    // Subtracting 0.5 puts cell centres at integer positions; for example, 4 samples with the
    // point halfway across the tile gives 1.5, so cells 1 and 2 are blended with weight 0.5 each.
    double sampleWidth = grids * ((x - posw) / tw) - 0.5;
    double sampleHeight = gridc * ((y - posh) / ph) - 0.5;
    // (int) (s + 1.0) - 1 rounds down for s >= -1, so -0.3 becomes -1 and not 0 as a plain cast
    // would give, which marks the west neighbour as outside this tile.
    int mclx = (int) (sampleWidth + 1.0) - 1;
    int mcly = (int) (sampleHeight + 1.0) - 1;
    int mcgx = mclx + 1;
    int mcgy = mcly + 1;

    SingleParameterGrid grid = (SingleParameterGrid) tile.getUserObject();
    boolean fastpath = tile.getLevel() == level;
    double v00 = 0.0, v01 = 0.0, v10 = 0.0, v11 = 0.0, x00 = 0, y00 = 0, x01 = 0, y01 = 0, x10 = 0, y10 = 0, x11 = 0, y11 = 0;
    // All four neighbours lie inside this tile at the requested level, so the blend uses the
    // fractional parts of the cell coordinates as weights.
    if (fastpath && mclx >= 0 && mcly >= 0 && mcgx < grids && mcgy < gridc) {
      v00 = grid.valueAt(mclx, mcly);
      v10 = grid.valueAt(mcgx, mcly);
      v01 = grid.valueAt(mclx, mcgy);
      v11 = grid.valueAt(mcgx, mcgy);
      double xProportion = sampleWidth - mclx;
      double yProportion = sampleHeight - mcly;
      double comxProportion = 1.0 - xProportion, comyProportion = 1.0 - yProportion;
      return v00 * comxProportion * comyProportion + v10 * xProportion * comyProportion + v01 * comxProportion * yProportion + v11 * xProportion * yProportion;
    } else {
      // At least one neighbour lies outside the tile, or the tile is coarser than requested; each
      // corner is read locally where possible or otherwise found by sampleCorner, and its actual
      // position is kept, because corners may come from different tiles or levels.
      ViewPoint targetViewPoint = new ViewPoint();
      double pw = tw / grids;
      double ph2 = ph / gridc;
      if (fastpath && mclx >= 0 && mcly >= 0) {
        v00 = grid.valueAt(mclx, mcly);
        // Centre of the cell, as an offset from the bounds corner: tile origin plus (index + 0.5)
        // cell widths.
        x00 = posw + (mclx + 0.5) * pw;
        y00 = posh + (mcly + 0.5) * ph2;
      } else {
        v00 = sampleCorner(x, y, level, false, false, targetViewPoint);
        x00 = targetViewPoint.getX();
        y00 = targetViewPoint.getY();
      }
      if (fastpath && mcgx < grids && mcly >= 0) {
        v10 = grid.valueAt(mcgx, mcly);
        x10 = posw + (mcgx + 0.5) * pw;
        y10 = posh + (mcly + 0.5) * ph2;
      } else {
        v10 = sampleCorner(x, y, level, true, false, targetViewPoint);
        x10 = targetViewPoint.getX();
        y10 = targetViewPoint.getY();
      }
      if (fastpath && mclx >= 0 && mcgy < gridc) {
        v01 = grid.valueAt(mclx, mcgy);
        x01 = posw + (mclx + 0.5) * pw;
        y01 = posh + (mcgy + 0.5) * ph2;
      } else {
        v01 = sampleCorner(x, y, level, false, true, targetViewPoint);
        x01 = targetViewPoint.getX();
        y01 = targetViewPoint.getY();
      }
      if (fastpath && mcgx < grids && mcgy < gridc) {
        v11 = grid.valueAt(mcgx, mcgy);
        x11 = posw + (mcgx + 0.5) * pw;
        y11 = posh + (mcgy + 0.5) * ph2;
      } else {
        v11 = sampleCorner(x, y, level, true, true, targetViewPoint);
        x11 = targetViewPoint.getX();
        y11 = targetViewPoint.getY();
      }

      // Corners read across the seam report positions at the far end of the bounds; shifting west
      // corners to the left of x and east corners to the right by the bounds width keeps x between
      // them.
      if (longitudeWraps) {
        while (x00 > x) {
          x00 -= bounds.getWidth();
        }
        while (x01 > x) {
          x01 -= bounds.getWidth();
        }

        while (x10 < x) {
          x10 += bounds.getWidth();
        }
        while (x11 < x) {
          x11 += bounds.getWidth();
        }
      }

      // Horizontal weights for the lower and upper pairs separately; coinciding positions give
      // 0.5, and clamping prevents extrapolation. Example: x00 = 1, x10 = 3, x = 2.5 gives 0.75.
      double ty1 = x10 == x00 ? 0.5 : clamp01((x - x00) / (x10 - x00));
      double ty2 = x11 == x01 ? 0.5 : clamp01((x - x01) / (x11 - x01));

      double by1 = v00 * (1.0 - ty1) + v10 * ty1;
      double by2 = v01 * (1.0 - ty2) + v11 * ty2;

      // The y positions of the two horizontally blended points set the vertical weight, because
      // corners from different levels need not share a row.
      double py1 = y00 * (1.0 - ty1) + y10 * ty1;
      double py2 = y01 * (1.0 - ty2) + y11 * ty2;

      double tz = py2 == py1 ? 0.5 : clamp01((y - py1) / (py2 - py1));
      double vz = by1 * (1.0 - tz) + by2 * tz;

      return vz;
    }
  }

  private static double clamp01(double v) {
    // Limits interpolation weights to the range 0 to 1.
    if (v < 0.0) {
      return 0.0;
    }
    if (v > 1.0) {
      return 1.0;
    }
    return v;
  }

  /**
   * Cubic convolution kernel with parameter -0.5: it gives 1 at t = 0, 0 at t = 1 and t >= 2, and
   * 1.5·0.125 - 2.5·0.25 + 1 = 0.5625 at t = 0.5.
   */
  private static double cubicKernel(double t) {
    double K0 = 0.0, K1 = 0.5, K2 = 1.0, K3 = 1.5, KM1 = -0.5, KM3 = -2.5;

    if (t < 0.0) {
      t = -t;
    }
    if (t < 1) {
      return K3 * t * t * t + KM3 * t * t + K2;
    } else if (t >= 1.0 && t < 2.0) {
      return KM1 * (t * t * t) - KM3 * (t * t) - 4 * t + 2;
    } else {
      return K0;
    }
  }

  /**
   * This method will sample the grid reference value at the integer positioned neighbour
   *
   * @param x               Sample point in data reference
   * @param y               Sample point in data reference
   * @param level           Tile level to sample in
   * @param east            East instead of west
   * @param north           North instead of south
   * @param targetViewPoint Receives the position of the sampled value
   * @return The value at the corner
   */
  private double sampleCorner(double x, double y, int level, boolean east, boolean north, ViewPointTarget targetViewPoint) {
    // Walks from the requested level to level 0 and returns the first cell found; it repeats the
    // cell arithmetic of sampleElevation, steps into the adjacent tile when the index leaves the
    // tile, and returns NaN if no level has the tile.
    double relWidth = x / bounds.getWidth();
    double relHeight = y / bounds.getHeight();

    for (int currentLevel = level; currentLevel >= 0; currentLevel--) {
      long columns = getTileColumnCount(currentLevel);
      long rows = getTileRowCount(currentLevel);
      long column = Math.min(Math.max((int) (columns * relWidth), 0), columns - 1);
      long row = Math.min(Math.max((int) (rows * relHeight), 0), rows - 1);

      int grids = getTileWidth(currentLevel);
      int gridc = getTileHeight(currentLevel);
      double tw = bounds.getWidth() / columns;
      double ph = bounds.getHeight() / rows;
      double posw = column * tw;
      double posh = row * ph;

      double sampleWidth = grids * ((x - posw) / tw) - 0.5;
      double sampleHeight = gridc * ((y - posh) / ph) - 0.5;
      int mclx = (int) (sampleWidth + 1.0) - 1;
      int mcly = (int) (sampleHeight + 1.0) - 1;
      // The east or north neighbour is the rounded-down cell plus one, except when the point sits
      // exactly on a cell centre: 2.3 gives 3, while 2.0 stays at 2.
      if (east && mclx < sampleWidth) {
        mclx += 1;
      }
      if (north && mcly < sampleHeight) {
        mcly += 1;
      }

      long mtclx = column, mtcly = row;
      // An index of -1 means the last cell of the western tile; past column 0 the index either
      // wraps to the last column or clamps to cell 0 of column 0.
      if (mclx < 0) {
        mclx += grids;
        mtclx -= 1;
        if (mtclx < 0) {
          if (tileColumnsWrap) {
            mtclx = columns - 1;
          } else {
            mtclx = 0;
            mclx = 0;
          }
        }
      } else if (mclx >= grids) {
        mclx -= grids;
        mtclx += 1;
        if (mtclx >= columns) {
          if (tileColumnsWrap) {
            mtclx = 0;
          } else {
            mclx = grids - 1;
            mtclx = columns - 1;
          }
        }
      }
      // Rows never wrap, so stepping past the bottom or top row clamps to the edge cell of that
      // row.
      if (mcly < 0) {
        mcly += gridc;
        mtcly -= 1;
        if (mtcly < 0) {
          mtcly = 0;
          mcly = 0;
        }
      } else if (mcly >= gridc) {
        mcly -= gridc;
        mtcly += 1;
        if (mtcly >= rows) {
          mcly = gridc - 1;
          mtcly = rows - 1;
        }
      }

      // A missing tile sends the loop to the next coarser level, where the cell indices are
      // recomputed.
      Tile tile = retrieveTile(currentLevel, mtclx, mtcly);

      if (tile != null) {
        // Reports the cell centre in the same corner-relative units as x and y, so the caller can
        // weigh corners from different levels together.
        targetViewPoint.move2D(mtclx * tw + (mclx + 0.5) * tw / grids, mtcly * ph + (mcly + 0.5) * ph / gridc);

        SingleParameterGrid grid = (SingleParameterGrid) tile.getUserObject();
        return grid.valueAt(mclx, mcly);
      }
    }
    return Double.NaN;
  }

  /**
   * This method samples the elevation without any interpolation or tile wrapping
   *
   * @param x     Sample point in data reference
   * @param y     Sample point in data reference
   * @param level Tile level to sample in
   * @return The height value at the given location or NaN
   */
  private double sampleNearest(double x, double y, int level) {
    // Has no 0.5 shift, so rounding down picks the cell that contains the point, clamped into the
    // tile; for example, 4 samples at 60% across the tile gives cell 2.
    double relWidth = x / bounds.getWidth();
    double relHeight = y / bounds.getHeight();

    for (int currentLevel = level; currentLevel >= 0; currentLevel--) {
      long columns = getTileColumnCount(currentLevel);
      long rows = getTileRowCount(currentLevel);
      long column = Math.min(Math.max((int) (columns * relWidth), 0), columns - 1);
      long row = Math.min(Math.max((int) (rows * relHeight), 0), rows - 1);

      int grids = getTileWidth(currentLevel);
      int gridc = getTileHeight(currentLevel);
      double tw = bounds.getWidth() / columns;
      double ph = bounds.getHeight() / rows;
      double posw = column * tw;
      double posh = row * ph;

      double sampleWidth = grids * ((x - posw) / tw);
      double sampleHeight = gridc * ((y - posh) / ph);

      int mclx = Math.max(0, Math.min(grids - 1, (int) (sampleWidth + 1.0) - 1));
      int mcly = Math.max(0, Math.min(gridc - 1, (int) (sampleHeight + 1.0) - 1));

      // Unlike findNearestTile, each coarser level recomputes column and row from the relative
      // position.
      Tile tile = retrieveTile(currentLevel, column, row);
      if (tile != null) {
        SingleParameterGrid grid = (SingleParameterGrid) tile.getUserObject();
        return grid.valueAt(mclx, mcly);
      }
    }
    return Double.NaN;
  }

  private long getTileColumnCount(int level) {
    // Example: 2 base columns at level 3 give 2 << 3 = 16 columns.
    return baseColumns << level;
  }

  private long getTileRowCount(int level) {
    return baseRows << level;
  }

  private Tile findNearestTile(int level, long column, long row) {
    // Each step goes to the parent level by halving the indices, e.g. level 5 column 6 row 3
    // becomes level 4 column 3 row 1; null is returned if even level 0 has no tile.
    Tile tile = null;
    while (tile == null && level >= 0) {
      tile = retrieveTile(level, column, row);
      level--;
      column /= 2;
      row /= 2;
    }
    return tile;
  }

  /**
   * Returns the tile at the given level, column and row, or null; callers read its user object as
   * a SingleParameterGrid.
   */
  protected abstract Tile retrieveTile(int level, long column, long row);

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return reference;
  }

  private int getTileWidth(int zoom) {
    // Tile sizes in samples come from the coverage stored at construction, not from the tile set.
    return coverage.getTileWidth(zoom);
  }

  private int getTileHeight(int zoom) {
    return coverage.getTileHeight(zoom);
  }
}
