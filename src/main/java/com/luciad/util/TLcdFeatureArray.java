package com.luciad.util;

/**
 * This class implements the <code>ILcdFeatured</code> interface.
 * The number of features is given by the length of the
 * array. The feature values are given by the objects in the array.
 */
public class TLcdFeatureArray implements ILcdFeatured {

  private Object[] features = null;

  /**
   * Constructs an empty <code>TLcdFeatureArray</code>.
   */
  public TLcdFeatureArray() {
    features = null;
  }

  /**
   * Constructs a <code>TLcdFeatureArray</code> for the given array
   * of objects.
   *
   * @param aFeatureArray an array of objects
   */
  public TLcdFeatureArray(Object[] aFeatureArray) {
    // The given array is kept by reference, not copied, until setFeature has to grow it.
    features = aFeatureArray;
  }

  @Override
  public int getFeatureCount() {
    return features == null ? 0 : features.length;
  }

  /**
   * @return an object at the given index of the array
   * @throws IndexOutOfBoundsException if <code>aIndex</code> is not the index of
   *                                   any object in the array
   */
  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    if (features != null) {
      return features[aIndex];
    } else {
      throw new IndexOutOfBoundsException("Only " + getFeatureCount() + " features can be defined.");
    }
  }

  /**
   * Assigns aFeature to be at index aIndex. The array
   * is enlarged when necessary.
   *
   * @param aIndex   the index in the array at which the feature should be set
   * @param aFeature the object to set in the array
   */
  public void setFeature(int aIndex, Object aFeature) {
    if (features == null) {
      // A null array is created with exactly aIndex + 1 slots. A negative index fails here or on
      // the store below.
      features = new Object[aIndex + 1];
    }
    if (aIndex >= features.length) {
      // The array grows only to aIndex + 1, not beyond. Earlier entries are kept, and any gap is
      // left as null.
      Object[] featureArray = new Object[aIndex + 1];
      System.arraycopy(features, 0,
                       featureArray, 0,
                       features.length);
      features = featureArray;
    }
    features[aIndex] = aFeature;
  }

  /**
   * Sets the features that will be represented.
   * @param aFeatureArray an array containing a set of features
   */
  public void setFeatures(Object[] aFeatureArray) {
    features = aFeatureArray;
  }

  /**
   * Returns <code>true</code>: every feature of the array can be set, the array grows when needed.
   * @param aIndex the position of the feature in the feature array.
   */
  @Override
  public boolean canSetFeature(int aIndex) {
    return true;
  }
}
