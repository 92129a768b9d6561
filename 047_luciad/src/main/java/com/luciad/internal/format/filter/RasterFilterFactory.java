package com.luciad.internal.format.filter;

import com.luciad.format.raster.reference.AxisAlignedRasterReferencer;
import com.luciad.format.raster.reference.CompositeRasterReferencer;
import com.luciad.format.raster.reference.OrthographicRasterReferencer;
import com.luciad.format.raster.reference.ProjectiveRasterReferencer;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.format.raster.reference.RectifiedPolynomialRasterReferencer;
import com.luciad.format.raster.reference.ResidualErrorCheckingRasterReferencer;
import com.luciad.format.raster.reference.RotatedRasterReferencer;
import com.luciad.format.raster.reference.TiePointCheckingRasterReferencer;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory that creates a chain of raster referencers, tried one after the other.
 */
public final class RasterFilterFactory {
  /**
   * Residual tolerance passed to every checked step of the default chain. The same value applies
   * to each step.
   */
  private static final double DEFAULT_TOLERANCE = 10;
  private static final boolean WITH_SMOOTHING = true;

  /**
   * Creates the default raster referencer chain.
   */
  public static RasterReferencer createDefaultFilter() {
    return createFilter(defaultTolerance(), defaultSmoothing());
  }

  /**
   * Creates a raster referencer chain.
   * @param tolerance the tolerance passed to the residual error checks.
   * @param smoothing whether to add the orthographic referencer to the chain.
   */
  public static RasterReferencer createFilter(double tolerance, boolean smoothing) {
    List<RasterReferencer> referencers = new ArrayList<RasterReferencer>();

    // Steps are tried in order, the simplest referencer first. Each checked step is wrapped so
    // that a residual above the tolerance lets the chain move on to the next, more general
    // referencer.
    referencers.add(new ResidualErrorCheckingRasterReferencer(tolerance, new AxisAlignedRasterReferencer()));
    referencers.add(new ResidualErrorCheckingRasterReferencer(tolerance, new RotatedRasterReferencer(new AxisAlignedRasterReferencer())));
    // Without smoothing the chain holds five referencers instead of six.
    if (smoothing) {
      referencers.add(new ResidualErrorCheckingRasterReferencer(tolerance, new OrthographicRasterReferencer(new RotatedRasterReferencer(new AxisAlignedRasterReferencer()))));
    }
    // The tie point check wraps the projective referencer, and the residual check wraps both.
    referencers.add(new ResidualErrorCheckingRasterReferencer(tolerance, new TiePointCheckingRasterReferencer(4, 4, new ProjectiveRasterReferencer())));
    referencers.add(new ResidualErrorCheckingRasterReferencer(tolerance, new RectifiedPolynomialRasterReferencer(2)));
    // The last step has no residual check, so the chain always ends in a referencer that is not
    // rejected on tolerance.
    referencers.add(new RectifiedPolynomialRasterReferencer(3));

    return new CompositeRasterReferencer(referencers.toArray(new RasterReferencer[referencers.size()]));
  }

  /**
   * @return value of tolerance used by {@link #createDefaultFilter()}
   */
  public static double defaultTolerance() {
    return DEFAULT_TOLERANCE;
  }

  /**
   * @return value of smoothing used by {@link #createDefaultFilter()}
   */
  public static boolean defaultSmoothing() {
    return WITH_SMOOTHING;
  }
}
