package com.luciad.internal.view.density.listener;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.i;
import com.luciad.shape.b.N;
import com.luciad.shape.b.ab;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.v;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.m;
import com.luciad.util.Q;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.lightspeed.style.ae;
import com.luciad.view.lightspeed.style.composite.s;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Provides the grid points at which icon styles are painted in a density pattern.
 * </p>
 */
public abstract class AbstractGridStyle extends com.luciad.internal.view.f.a.a<Double> {

  private final ILcdModelReference sourceReference;

  private final s parameterizedStyle;
  private final i shape;
  private final i bounds;
  private final ILcdModelReference modelReference;
  private final boolean useFilter;

  private final i expandedShape;
  private final com.luciad.transformation.j transformer;

  private Map<Double, Double> scaleCache = new HashMap<>();

  /**
   * Creates a new AbstractGridStyle.
   * @param shape  the shape of the area to pattern style
   * @param sourceReference the reference of the source data
   * @param modelReference  the model reference of the view
   * @param useFilter       whether or not to apply filtering
   * @param parameterizedStyle the style instance
   */
  public AbstractGridStyle(i shape,
                           ILcdModelReference sourceReference,
                           ILcdModelReference modelReference,
                           boolean useFilter,
                           s parameterizedStyle) {
    this.shape = shape;
    // Bounds of the area in the view model reference. If the transformation fails, a new bounds
    // object from createBoundsFor is returned with nothing transformed into it, instead of
    // throwing.
    bounds = transformBounds(this.shape, sourceReference, modelReference);
    this.modelReference = modelReference;
    // Stays in the source reference and is used by interactsWith; factor 0.1 adds 5% of each size
    // on every side.
    expandedShape = expandBounds(this.shape, 0.1);

    this.sourceReference = sourceReference;
    // Links the source and view model references; toModelPoint and toModelBounds write into
    // source-reference objects.
    transformer = new com.luciad.transformation.j();
    transformer.aL(sourceReference);
    transformer.aM(modelReference);

    this.parameterizedStyle = parameterizedStyle;

    this.useFilter = useFilter;
  }

  private static i transformBounds(i shape,
                                   ILcdModelReference sourceReference,
                                   ILcdModelReference modelReference) {
    com.luciad.transformation.j boundsTransformer = new com.luciad.transformation.j();
    boundsTransformer.aL(sourceReference);
    boundsTransformer.aM(modelReference);
    try {
      v targetBounds = createBoundsFor(modelReference);
      boundsTransformer.c(shape, targetBounds);
      return targetBounds;
    } catch (aL e) {
      return createBoundsFor(modelReference);
    }
  }

  private static v createBoundsFor(ILcdModelReference reference) {
    // The bounds class follows the reference type; a() applies the same com.luciad.reference.c
    // test to pick its step sizes.
    return reference instanceof com.luciad.reference.c ? new N() : new ab();
  }

  /**
   * Utility method to return a clone of the given <code>shape</code> that is larger by the given
   * <code>factor</code>.
   * @param shape  the original shape of the area to be expanded.
   * @param factor the factor by which to enlarge the shape.
   * @return the enlarged clone of the shape.
   */
  protected static i expandBounds(i shape, double factor) {
    v clone = shape.cloneAs3DEditableBounds();
    double cloneWidth = clone.getWidth();
    double cloneHeight = clone.getHeight();
    double cloneDepth = clone.getDepth();
    // Grows the clone about its centre: width 100 with factor 0.1 moves the location by -5 and
    // sets the width to 110, adding 5 on each side. Height and depth are treated the same way.
    clone.move3D(clone.getLocation().getX() - cloneWidth * factor * .5,
                 clone.getLocation().getY() - cloneHeight * factor * .5,
                 clone.getLocation().getZ() - cloneDepth * factor * .5
                );
    clone.setWidth(cloneWidth * (1 + factor));
    clone.setHeight(cloneHeight * (1 + factor));
    clone.ae(cloneDepth * (1 + factor));
    return clone;
  }

  private static double powerOfTwoScale(double scale) {
    double log = Math.log(scale);
    double exp = Math.log(2);
    // Rounds down to a power of two as 2^(ceil(log2 scale) - 1): scale 3 gives 2, 5 gives 4, 0.3
    // gives 0.25. A scale of 0 gives 0 and a negative one gives NaN.
    return Math.pow(2, Math.ceil(log / exp) - 1);
  }

  /**
   * Returns the model reference that was passed to the constructor.
   * @return the model reference that was passed to the constructor.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Returns the bounds of the area, transformed to the model reference.
   * @return the transformed bounds of the area.
   */
  public i getBounds() {
    return bounds;
  }

  /**
   * Returns the scale of the given render surface, rounded to a power of two.
   */
  public Double getScale(com.luciad.internal.view.s renderSurface) {
    // Equal rounded scales return the identical Double instance. The map gains one entry per
    // distinct rounded scale and is never cleared.
    double d = powerOfTwoScale(com.luciad.internal.reference.j.a(renderSurface, modelReference));
    Double s = scaleCache.get(d);
    if (s == null) {
      s = d;
      scaleCache.put(d, s);
    }
    return s;
  }

  @Override
  public int c(com.luciad.internal.view.s renderSurface) {
    return 2;
  }

  public boolean isCacheable() {
    return true;
  }

  public boolean interactsWith(i bounds, com.luciad.internal.view.s renderSurface) {
    // Tests against the shape expanded by 10%, so boxes just beyond the area still count as
    // interacting.
    return getScale(renderSurface) != null && expandedShape.interacts2D(bounds);
  }

  @Override
  public Collection<Object> a(Double key, List<i> gridBoxes, com.luciad.internal.view.s renderSurface) {
    // A null key yields no points.
    if (key == null) {
      return Collections.emptyList();
    }
    ae iconStyle2 = (ae) parameterizedStyle.cru();
    // A missing icon style or a disabled style yields no points.
    if (iconStyle2 == null || !parameterizedStyle.isEnabled()) {
      return Collections.emptyList();
    }
    int pointSize = iconStyle2.fFp();
    // -1 means no spacing was set and falls back to 50. Any other value of zero or less is
    // rejected below.
    if (pointSize == -1) {
      pointSize = 50;
    }
    if (pointSize <= 0) {
      throw new IllegalArgumentException("Invalid spacing: " + pointSize + ", see TLspParameterizedRasterIconStyle#getSpacing.");
    }
    double lambdaStep;
    double phiStep;
    double scale = key;
    // Here the step is in degrees: toRadians of the semi-major axis is the arc length of one
    // degree on the equator. With a = 6378137 that is about 111319.5, so spacing 50 at scale 0.001
    // gives a step of about 0.449.
    if (modelReference instanceof com.luciad.reference.c) {
      double a = ((com.luciad.reference.c) modelReference).dqM().getEllipsoid().getA();
      a = Math.toRadians(a);
      lambdaStep = pointSize / (scale * a);
      phiStep = pointSize / (scale * a);
    } else {
      // Otherwise the spacing divided by the scale is the step in model units.
      lambdaStep = pointSize / scale;
      phiStep = pointSize / scale;
    }

    // paint points at intervals along longitude and latitude axes
    // initial latitude and longitude
    i previousBox = null;
    Collection<Object> points = new ArrayList<>();
    // Both steps double after each box, and points already inside the previous box are skipped, so
    // later boxes get a sparser grid without repeating points.
    for (i box : gridBoxes) {
      // Only the part of the box inside the area's bounds is gridded.
      m clipBounds = bounds.cloneAs2DEditableBounds();
      clipBounds.setTo2DIntersection(box);
      try {
        double minX = clipBounds.getLocation().getX();
        double minY = clipBounds.getLocation().getY();
        // max boundaries
        double maxX = clipBounds.getLocation().getX() + clipBounds.getWidth();
        double maxY = clipBounds.getLocation().getY() + clipBounds.getHeight();
        // Adjust initial lambda and phi to be multiples of spacing;
        // this way "modulo N" is enough to create a consistent display point grid.
        double lambda0 = Math.ceil(minX / lambdaStep) * lambdaStep;
        double phi0 = Math.ceil(minY / phiStep) * phiStep;
        double lambdaLimit = Math.floor(maxX / lambdaStep) * lambdaStep;
        double phiLimit = Math.floor(maxY / phiStep) * phiStep;
        // remember step size for later
        final double lambdaStep0 = lambdaStep;
        v modelClippedBoxBounds = createBoundsFor(sourceReference);
        toModelBounds(clipBounds, modelClippedBoxBounds);
        // Computed once per box, from the clipped box converted to the source reference, and
        // passed to every computeValues call for that box.
        double modelScale = com.luciad.internal.util.i.c.a(sourceReference, modelClippedBoxBounds, renderSurface);
        x worldPoint = new aj();
        // Both axes need at least two grid lines. An empty intersection, or a single row or
        // column, yields no points for this box.
        if (lambdaLimit > lambda0 && phiLimit > phi0) {
          // The 1e-12 margin keeps the limit row when repeated additions overshoot it slightly.
          for (double phi = phi0; phi <= phiLimit + 1e-12; phi += phiStep) {
            if (modelReference instanceof ILcdGeodeticReference) {
              double phi_rad = Math.toRadians(phi);
              double cosphi = Math.cos(phi_rad);
              lambdaStep = lambdaStep0;
              // Scale up longitude step size for higher latitudes. This has the effect of moving the
              // problem of the meridians coming closer and closer to the poles away by essentially
              // dropping grid points near the poles.
              while (2. * lambdaStep < lambdaStep0 / cosphi) {
                // At 60° (cos 0.5) the step stays at lambdaStep0; at 70° (cos about 0.342) it
                // doubles once. Steps remain power-of-two multiples of lambdaStep0, so columns
                // stay on the base grid. This applies only to TLcdGeodeticReference, a separate
                // test from the one above.
                lambdaStep *= 2.;
              }
            }
            // One source-reference point per row, reused for every column.
            x point = sourceReference.makeModelPoint().cloneAs3DEditablePoint();
            for (double lambda = lambda0; lambda <= lambdaLimit + 1e-12; lambda += lambdaStep) {
              worldPoint.move3D(lambda, phi, 0.0);

              try {
                // A failed point transformation skips only this point.
                toModelPoint(worldPoint, point);
                // The point must lie inside the shape in source coordinates. Grid positions
                // covered by the previous box are not emitted again.
                if (shape.contains2D(point) && (previousBox == null || !previousBox.contains2D(lambda, phi))) {
                  final double model_lambda = point.getX();
                  final double model_phi = point.getY();
                  // Indices use the current steps, truncated, and stay within -540..540. Negative
                  // coordinates give negative indices because % keeps the sign.
                  int xi = (int) (lambda / lambdaStep) % 541;
                  int yi = (int) (phi / phiStep) % 541;
                  // Add point to display.
                  double[] values = computeValues(renderSurface, pointSize, modelScale, model_lambda, model_phi);
                  // A null from computeValues drops the point. acceptsValues is consulted only
                  // when filtering is on.
                  if (values != null && (!useFilter || acceptsValues(values, xi, yi))) {
                    // The first pair holds grid coordinates, the second the matching
                    // source-reference coordinates.
                    points.add(new OrientedGridPoint(lambda, phi, model_lambda, model_phi, getAnchorOrientation(iconStyle2), values));
                  }
                }
              } catch (aM ignored) {
                // Skip point.
              }
            }
          }
        }
        // Reached only when the box did not throw. A skipped box leaves previousBox and both steps
        // unchanged for the next box.
        previousBox = clipBounds;
        lambdaStep = lambdaStep0 * 2;
        phiStep *= 2;
      } catch (aL | aM ignored) {
        // Skip box.
      }
    }
    return points;
  }

  private double getAnchorOrientation(ae iconStyle2) {
    Q symbol = iconStyle2.fFo() instanceof Q ? (Q) iconStyle2.fFo() : null;
    // NaN marks a point without orientation; the stylers test for it.
    return symbol != null ? symbol.getOrientation() : Double.NaN;
  }

  /**
   * Compute the values for this style.
   *
   * @param renderSurface     the render surface for which the values must be computed.
   * @param parameterizedSize the spacing of the grid pattern style.
   * @param modelScale        the current scale of the render surface in the coordinate system of the source model.
   * @param x                 the x model location at which the values must be computed.
   * @param y                 the y model location at which the values must be computed.
   * @return the rendered values.
   */
  protected abstract double[] computeValues(com.luciad.internal.view.s renderSurface,
                                            int parameterizedSize,
                                            double modelScale,
                                            double x,
                                            double y);

  /**
   * The method computes whether the values are acceptable for accepting a grid point or not.
   *
   * @param values the values to be checked.
   * @param xi     the x-axis index.
   * @param yi     the y-axis index.
   * @return whether the values are accepted.
   */
  protected abstract boolean acceptsValues(double[] values, int xi, int yi);

  private void toModelPoint(ILcdPoint src, x dest) throws aM {
    transformer.u(src, dest);
  }

  private void toModelBounds(i src, v dest) throws aL {
    transformer.d(src, dest);
  }

  public Object getCacheKey(com.luciad.internal.view.s renderSurface) {
    // Surfaces whose scales round to the same power of two give the same key.
    return getScale(renderSurface);
  }

}
