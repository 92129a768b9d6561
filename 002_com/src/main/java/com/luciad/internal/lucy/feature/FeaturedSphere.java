package com.luciad.internal.lucy.feature;

import com.luciad.shape.b.W;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * {@link ILcdFeatured} wrapper for the {@link W}
 */
public class FeaturedSphere extends W implements ILcdFeatured {

  private TLcdFeatureArray features;

  public FeaturedSphere(W aOriginalSphere, TLcdFeatureArray aFeatures) {
    super();
    // Only the center's x and y, the altitude and the radius are taken from aOriginalSphere; the
    // original is not kept afterwards.
    move3D(aOriginalSphere.getCenter().getX(), aOriginalSphere.getCenter().getY(), aOriginalSphere.getAltitude());
    setRadius(aOriginalSphere.getRadius());
    // The aw is kept by reference, not copied, so anyone holding it sees changes made here.
    features = aFeatures;
  }

  public void setFeatureValues(Object[] someFeatureValues) {
    // Only the feature data changes; moving or resizing the sphere never refreshes it.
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
   * Sets the value object of this {@link W} shape for the feature represented by the given index.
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
   *
   * @return Whether this {@link ILcdFeatured} supports the setting of a value object for the feature represented
   *         by the given index.
   */
  @Override
  public boolean canSetFeature(int aFeatureIndex) {
    return features.canSetFeature(aFeatureIndex);
  }

}
