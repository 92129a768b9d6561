/*
 * Lets a sampler whose data lie in reference `to` be queried with points in reference `from`. The
 * constructor maps the wrapped sampler's bounds back into `from` once. Each sample call checks
 * those bounds, transforms the point into a reused scratch vertex and delegates. Points outside
 * the bounds, or points that fail to transform, yield all-NaN values.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3d.ModelShape;
import com.luciad.shape.shape3d.Vertex;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformException;
import com.luciad.util.ViewException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;
import java.util.List;

public class TransformedSampler implements ElevationSampler {
  private static Logger sLogger = LoggerFactory.getLogger(TransformedSampler.class);

  private final ElevationSampler sampler;
  private final ReferenceTransformation transformation;
  private final ModelShape bounds;
  private final Vertex scratchPoint;

  /**
   * A ViewException from building either transformation propagates;
   * TileSamplerFactory.reprojectSampler catches it and returns no sampler.
   */
  public TransformedSampler(ElevationSampler sampler, ILcdGeoReference from, ILcdGeoReference to) throws ViewException {
    this.sampler = sampler;
    this.transformation = new ReferenceTransformation(from, to);
    this.bounds = CoverageLookup.createBounds(from);
    this.scratchPoint = CoverageLookup.create3DShape(to);
    new ReferenceTransformation(to, from).transformBounds(sampler.getBounds(), this.bounds);
  }

  @Override
  public List<ElevationDescriptor> getDescriptors() {
    return sampler.getDescriptors();
  }

  @Override
  public void sample(ILcdPoint point, double[] values) {
    if (!bounds.contains2D(point)) {
      Arrays.fill(values, Double.NaN);
      return;
    }

    try {
      // scratchPoint is overwritten on each call, which avoids creating a new point for every
      // sample.
      transformation.transformPoint(point, scratchPoint);
      sampler.sample(scratchPoint, values);
    } catch (TransformException e) {
      sLogger.warn("Transformation: " + transformation + " of point: " + point + " is out of bounds, returning NaN", e);
      Arrays.fill(values, Double.NaN);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public String toString() {
    return "Transform [" + sampler + "]";
  }
}
