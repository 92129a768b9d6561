package com.luciad.internal.lucy.feature;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * FeaturedShapeAq is a {@link aq} implementing {@link ILcdFeatured}. In this way, the
 * aq can be used to retrieve and store values in a featured layer.
 * When the shape is edited, the feature data may have to be updated as well.
 * This doesn't happen autmatically(and the original properties could have been modified).
 */
public class FeaturedShapeAq extends TLcdXYBounds implements ILcdFeatured {

  private TLcdFeatureArray features;

  public FeaturedShapeAq(TLcdXYBounds aOriginalShape, TLcdFeatureArray aFeatures) {
    super(aOriginalShape);
    // The aw is kept by reference, not copied, so anyone holding it sees changes made through
    // setFeature or setFeatureValues.
    features = aFeatures;
  }

  public void setFeatureValues(Object[] someFeatureValues) {
    // Only the feature data changes. The geometry is untouched, and geometry edits never refresh
    // these values.
    features.setFeatures(someFeatureValues);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getFeatureCount() {
    // Every feature method delegates to features, so a null aw makes each of them throw
    // NullPointerException.
    return features.getFeatureCount();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getFeature(int aFeatureIndex) throws IndexOutOfBoundsException {
    return features.getFeature(aFeatureIndex);
  }

  /**
   * Sets the value object of this {@link aq} shape for the feature represented by the given index.
   *
   * @param aFeatureIndex The index of the feature to set.
   * @param aValue        The new value for the feature.
   */
  @Override
  public void setFeature(int aFeatureIndex, Object aValue) {
    features.setFeature(aFeatureIndex, aValue);
  }

  /**
   * This method returns whether this {@link ILcdFeatured} supports the setting of a value object for the
   * feature represented by the given index.
   *
   * @param aFeatureIndex The index of the feature to set.
   * @return Whether this {@link ILcdFeatured} supports the setting of a value object for the feature represented
   * by the given index.
   */
  @Override
  public boolean canSetFeature(int aFeatureIndex) {
    return features.canSetFeature(aFeatureIndex);
  }

}
