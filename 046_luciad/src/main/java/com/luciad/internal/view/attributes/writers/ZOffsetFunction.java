package com.luciad.internal.view.attributes.writers;

import com.luciad.internal.earth.support.EarthUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.shape.movable.Movable3D;
import com.luciad.transformation.ModelToWorldTransformation;
import com.luciad.util.TransformationException;
import com.luciad.util.height.HeightProvider;

/**
 * <p>
 * A {@link HeightProvider} which transforms a point to the world reference and
 * measures its offset with respect to the surface using an underlying {@link HeightProvider}.
 * </p>
 */
class ZOffsetFunction implements HeightProvider {
  private final ILcdGeoReference targetReference;
  private final HeightProvider heightFunction;
  private final ModelToWorldTransformation transformer;
  private final double gridScale;

  /**
   * Grid references scale model Z by their own Z scale; every other reference uses a factor of
   * 1.0, so heights pass through unchanged.
   */
  public ZOffsetFunction(ILcdGeoReference aModelReference, ILcdGeoReference aWorldReference, HeightProvider aHeightFunction) {
    this.targetReference = aWorldReference;
    this.heightFunction = aHeightFunction;

    if (aModelReference instanceof TLcdGridReference) {
      TLcdGridReference gridRef = (TLcdGridReference) aModelReference;
      this.gridScale = gridRef.getZScale();
    } else {
      this.gridScale = 1.0;
    }

    this.transformer = new ModelToWorldTransformation(aModelReference, aWorldReference);
  }

  @Override
  public double getHeight(ILcdPoint aPoint2) {
    // A new point per call, in the world reference, for the transformer to write into.
    Movable3D scratchPoint = EarthUtil.createPoint(targetReference);
    try {
      transformer.transform(aPoint2, scratchPoint);
    } catch (TransformationException e) {
      // A point that cannot be transformed yields NaN instead of an exception.
      return Double.NaN;
    }
    double customHeight = heightFunction.getHeight(scratchPoint);

    // For example, world Z 120, model Z 10 and grid scale 2 give a point height of 100; a provider
    // height of 130 then gives an offset of 30.
    double pointHeight = scratchPoint.getZ() - aPoint2.getZ() * this.gridScale;
    double elevOffset = customHeight - pointHeight;

    return elevOffset;
  }

  public ViewBounds getBounds() {
    throw new UnsupportedOperationException();
  }
}
