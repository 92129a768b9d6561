/*
 * Wraps a multivalued provider so that points excluded by the clipping model get NaN for every
 * value, while all other points are passed through to the wrapped provider. The reported bounds
 * are computed once, at construction, as the 2D intersection of the wrapped provider's bounds and
 * the clipping model's bounds. Parameters are forwarded unchanged.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.Arrays;
import java.util.List;

/**
 * Clipping wrapper for an existing multivalued provider.
 */
public class ClippedMultivaluedProvider implements ILcdEarthMultivaluedProvider {

  private final ILcdEarthMultivaluedProvider multivaluedProvider;
  private final TLinEarthClippingModel clippingModel;
  private final ILcdBounds fBounds;

  public ClippedMultivaluedProvider(ILcdEarthMultivaluedProvider aMultivaluedProvider,
                                    TLinEarthClippingModel aClippingModel) {
    this.multivaluedProvider = aMultivaluedProvider;
    this.clippingModel = aClippingModel;

    // The intersection is done on a 2D editable clone, so the wrapped provider's own bounds object
    // is left unchanged.
    ILcd2DEditableBounds editableBounds = aMultivaluedProvider.getBounds().cloneAs2DEditableBounds();
    editableBounds.setTo2DIntersection(aClippingModel.getBounds());
    fBounds = editableBounds;
  }

  @Override
  public List<TLcdEarthMultivaluedDataParameter> getParameters() {
    return multivaluedProvider.getParameters();
  }

  @Override
  public void retrieveValuesSFCT(ILcdPoint aPoint, double[] aValues) {
    // Exclusion is always tested in the clipping model's preferred reference.
    boolean excluded = clippingModel.isExcluded(aPoint, clippingModel.getPreferredReference());
    if (!excluded) {
      multivaluedProvider.retrieveValuesSFCT(aPoint, aValues);
    } else {
      // Every slot of aValues is overwritten, whatever its length.
      Arrays.fill(aValues, Double.NaN);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

}
