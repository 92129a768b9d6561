/*
 * Computes WMTS tile geometry for the client. createModelReference parses a set's CRS and getScale
 * gives the meters in a unit of that reference; both feed getTileMatrixBounds, which turns a
 * matrix's scale denominator, tile counts and corner into bounds. findTileMatrixSet uses
 * matchLink, and optionally isQuadTree, to pick the first set that a layer links to and a filter
 * accepts. getLayerBounds projects the layer's lon/lat box into a chosen reference. No state is
 * shared: every method works on its arguments alone.
 */
package com.luciad.internal.ogc.wmts;

import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The geometry of WMTS tile matrices: the reference of a tile matrix set, the extent of a tile
 * matrix, the tile matrix set that a layer is shown with, and the bounds of a layer.
 */
public final class WmtsUtil {

  /**
   * The size of a pixel, in meters, by which the WMTS specification turns scale denominators into
   * pixel sizes.
   */
  private static final double PIXEL_SIZE = 0.28e-3;

  /**
   * The meters in a degree at the equator of WGS 84, the unit size the WMTS specification uses for
   * geographic tile matrices.
   */
  private static final double METERS_PER_DEGREE = 6378137 * 2 * Math.PI / 360;

  /**
   * The relative tolerance for the scale ratio of neighbouring matrices in isQuadTree; for their
   * top left corners it is used as a relative and an equal absolute part.
   */
  private static final double SCALE_TOLERANCE = 1e-6;

  private WmtsUtil() {
  }

  /**
   * The model reference of the CRS of the tile matrix set, or null when it cannot be parsed.
   */
  public static ILcdModelReference createModelReference(TileMatrixSet aTileMatrixSet) {
    // A set with no CRS, or a CRS without a value, has no reference.
    if (aTileMatrixSet.getCrs() == null || aTileMatrixSet.getCrs().getValue() == null) {
      return null;
    }
    // Parse errors and any runtime exception of the parser both give null, so callers such as the
    // client's tile structure filter treat an unreadable CRS as unknown.
    try {
      return new TLcdOGCModelReferenceParser().parseModelReference(aTileMatrixSet.getCrs().getValue());
    } catch (ParseException | RuntimeException e) {
      return null;
    }
  }

  /**
   * The meters in a unit of the reference: a degree for geodetic references, else a meter.
   */
  public static double getScale(ILcdModelReference aModelReference) {
    // Example: for a geodetic reference a unit is a degree, about 111319.49 m; any other reference
    // is taken to be in meters.
    return aModelReference instanceof ILcdGeodeticReference ? METERS_PER_DEGREE : 1.0;
  }

  /**
   * The extent of the tile matrix, in the units of its reference. The top left corner is given in
   * the axis order of the reference, so it is swapped for references with latitude first.
   *
   * @param aTileMatrix     the tile matrix
   * @param aReference      the reference of the tile matrix set, or null to take it from the CRS of the tile matrix
   * @param aMetersPerUnit  the meters in a unit of the reference (see {@link #getScale})
   * @param aDegrees        whether the reference is in degrees: the bounds are then lon/lat bounds
   */
  public static ILcdBounds getTileMatrixBounds(TileMatrix aTileMatrix, ILcdModelReference aReference, double aMetersPerUnit, boolean aDegrees) {
    ILcdModelReference reference = aReference;
    // Without a set reference, the matrix's own CRS is parsed through a temporary set, since
    // createModelReference reads the CRS only from a set; a matrix without a CRS keeps a null
    // reference and gets no axis swap.
    if (reference == null && aTileMatrix.getCrs() != null) {
      TileMatrixSet set = new TileMatrixSet();
      set.setCrs(aTileMatrix.getCrs());
      reference = createModelReference(set);
    }
    // Example: scale denominator 1000 in a meter reference gives 1000 × 0.00028 = 0.28 m per
    // pixel, and 256-pixel tiles in 4 columns give a width of 0.28 × 256 × 4 = 286.72 m; for
    // degrees the 0.28 m is divided by about 111319.49.
    double pixelSize = aTileMatrix.getScaleDenominator() * PIXEL_SIZE / aMetersPerUnit;
    double width = pixelSize * aTileMatrix.getTileWidth() * aTileMatrix.getMatrixWidth();
    double height = pixelSize * aTileMatrix.getTileHeight() * aTileMatrix.getMatrixHeight();
    double left = aTileMatrix.getTopLeftCorner().getX();
    double top = aTileMatrix.getTopLeftCorner().getY();
    // The corner is given in the reference's axis order; when TLinReferenceUtil reports inverse
    // lon/lat order its first value is the latitude, so the two values are swapped.
    if (reference != null && TLinReferenceUtil.isInverseLonLatOrder(reference)) {
      left = aTileMatrix.getTopLeftCorner().getY();
      top = aTileMatrix.getTopLeftCorner().getX();
    }
    // The corner lies on the top edge, so the lower edge is top minus height; both bounds types
    // take the lower left corner, the width and the height.
    return aDegrees ? new TLcdLonLatBounds(left, top - height, width, height) : new TLcdXYBounds(left, top - height, width, height);
  }

  /**
   * The first tile matrix set (in the order of the layer's links) that the layer links to, that the
   * filter accepts and, if asked, that forms a quad tree; null when there is none.
   */
  public static TLcdPair<TileMatrixSet, OperationMetadata> findTileMatrixSet(Layer aLayer, List<TileMatrixSet> aTileMatrixSets,
                                                                             boolean aQuadTree, Predicate<TileMatrixSet> aFilter) {
    // Link order decides: the first acceptable link wins, even when a later link names a set that
    // comes earlier in aTileMatrixSets.
    for (OperationMetadata link : aLayer.getTileMatrixSetLinks()) {
      TLcdPair<TileMatrixSet, OperationMetadata> match = matchLink(link, aTileMatrixSets, aQuadTree, aFilter);
      if (match != null) {
        return match;
      }
    }
    return null;
  }

  /**
   * The tile matrix set that the link names, if the filter accepts it and, if asked, it forms a
   * quad tree; else null.
   */
  public static TLcdPair<TileMatrixSet, OperationMetadata> matchLink(OperationMetadata aLink, List<TileMatrixSet> aTileMatrixSets,
                                                                     boolean aQuadTree, Predicate<TileMatrixSet> aFilter) {
    for (TileMatrixSet tileMatrixSet : aTileMatrixSets) {
      // Sets are matched on their identifier name, and the filter runs before the quad tree test;
      // the pair also returns the link, which carries its limits.
      if (tileMatrixSet.getIdentifier().getName().equals(aLink.getIdentifier()) &&
          aFilter.test(tileMatrixSet) && (!aQuadTree || isQuadTree(tileMatrixSet))) {
        return new TLcdPair<>(tileMatrixSet, aLink);
      }
    }
    return null;
  }

  /**
   * Whether the tile matrices, from the coarsest to the finest, each have twice the rows and
   * columns of tiles of the same size at half the scale, from the same top left corner.
   */
  static boolean isQuadTree(TileMatrixSet aTileMatrixSet) {
    // Sorted on a copy so that the set's own matrix list keeps its order.
    List<TileMatrix> matrices = new ArrayList<>(aTileMatrixSet.getTileMatrices());
    if (matrices.isEmpty()) {
      return false;
    }
    // Descending scale denominator puts the coarsest matrix first whatever the document order; a
    // set with a single matrix skips the loop and counts as a quad tree.
    matrices.sort((m1, m2) -> Double.compare(m2.getScaleDenominator(), m1.getScaleDenominator()));
    for (int i = 1; i < matrices.size(); i++) {
      TileMatrix coarse = matrices.get(i - 1);
      TileMatrix fine = matrices.get(i);
      // Example: denominators 2000 and 1000 with 1×1 and 2×2 grids of 256-pixel tiles pass with a
      // ratio of exactly 2, and a ratio of 2.0000001 still passes; the corner test adds an
      // absolute 1e-6, so a corner at 0 is not held to exact equality.
      if (fine.getMatrixWidth() != 2 * coarse.getMatrixWidth() || fine.getMatrixHeight() != 2 * coarse.getMatrixHeight() ||
          fine.getTileWidth() != coarse.getTileWidth() || fine.getTileHeight() != coarse.getTileHeight() ||
          Math.abs(coarse.getScaleDenominator() / fine.getScaleDenominator() - 2) > SCALE_TOLERANCE ||
          Math.abs(coarse.getTopLeftCorner().getX() - fine.getTopLeftCorner().getX()) > SCALE_TOLERANCE * Math.abs(coarse.getTopLeftCorner().getX()) + SCALE_TOLERANCE ||
          Math.abs(coarse.getTopLeftCorner().getY() - fine.getTopLeftCorner().getY()) > SCALE_TOLERANCE * Math.abs(coarse.getTopLeftCorner().getY()) + SCALE_TOLERANCE) {
        return false;
      }
    }
    return true;
  }

  /**
   * The lon/lat bounds of the layer in the given reference, or null when the layer has none. For a
   * grid reference these are the bounds of the projected corners of the lon/lat box (exact for the
   * cylindrical projections of tile matrix sets).
   */
  public static ILcdBounds getLayerBounds(Layer aLayer, ILcdGeoReference aReference) {
    ILcdBounds lonLatBounds = aLayer.getWGS84BoundingBox();
    // A geodetic target keeps the lon/lat box as it is, and a layer without a box gives null.
    if (lonLatBounds == null || aReference instanceof ILcdGeodeticReference) {
      return lonLatBounds;
    }
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(), aReference);
    TLcdXYBounds bounds = null;
    // Corners 0 to 3 are lower left, lower right, upper left and upper right: corner % 2 picks the
    // east edge and corner / 2 the north edge.
    for (int corner = 0; corner < 4; corner++) {
      TLcdLonLatPoint lonLat = new TLcdLonLatPoint(lonLatBounds.getLocation().getX() + (corner % 2) * lonLatBounds.getWidth(),
                                                   lonLatBounds.getLocation().getY() + (corner / 2) * lonLatBounds.getHeight());
      TLcdXYZPoint point = new TLcdXYZPoint();
      try {
        transformation.sourcePoint2destinationSFCT(lonLat, point);
      } catch (TLcdOutOfBoundsException e) {
        // A corner outside the reference (such as a pole in Mercator): the bounds are unknown.
        return null;
      }
      // The first projected corner starts zero-sized bounds that the other corners then widen.
      if (bounds == null) {
        bounds = new TLcdXYBounds(point.getX(), point.getY(), 0, 0);
      } else {
        bounds.setToIncludePoint2D(point.getX(), point.getY());
      }
    }
    return bounds;
  }
}
