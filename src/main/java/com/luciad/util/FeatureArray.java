package com.luciad.util;

/**
 * <P>Simple FeatureSet implementation.</P>
 *
 */
public class FeatureArray implements ILcdFeatured, Buffer3 {

  private Object[] features = null;

  /**
   * <p>Creates an empty <code>FeatureSet</code>.</p>
   */
  public FeatureArray() {
    features = null;
  }

  /**
   * <p>Creates a <code>FeatureSet</code> with the given features.</p>
   * <p/>
   * <p>The given array is stored locally, i.e. be aware that
   * changes in aFeatures will be reflected by the FeatureSet.</p>
   *
   * @param aFeatures an array containing features
   */
  public FeatureArray(Object[] aFeatures) {
    // The array is kept by reference, not copied.
    features = aFeatures;
  }

  /**
   * <p>Sets the array of features of this <code>FeatureSet</code>.</p>
   *
   * @param aFeatures an array containing this <code>FeatureSet</code>'s features
   */
  public void setFeatures(Object[] aFeatures) {
    features = aFeatures;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getFeatureCount() {
    return ((features == null) ? 0 : features.length);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    if (features != null) {
      return (features[aIndex]);
    }
    else {
      // Without an array, every index is out of bounds.
      throw new IndexOutOfBoundsException("Only " + getFeatureCount() + " features can be defined.");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFeature(int aIndex, Object aFeatureValue) {
    if (features == null) {
      // The array grows to exactly aIndex + 1. Setting feature 4 on an empty set creates 5 slots,
      // and the first 4 are null. A negative index throws.
      features = new Object[aIndex + 1];
    }
    if (aIndex >= features.length) {
      Object[] temp = new Object[aIndex + 1];
      System.arraycopy(features, 0, temp, 0, features.length);
      features = temp;
    }
    features[aIndex] = aFeatureValue;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canSetFeature(int aIndex) {
    return true;
  }

  @Override
  public Object clone() {
    try {
      FeatureArray rtn = (FeatureArray) super.clone();
      if (features != null) {
        rtn.features = new Object[features.length];
        for (int i1 = 0; i1 < features.length; i1++) {
          Object feature = features[i1];
          // Buffer3 features are deep-cloned, and other features are shared with the clone.
          if (feature instanceof Buffer3) {
            rtn.features[i1] = ((Buffer3) feature).clone();
          }
          else {
            rtn.features[i1] = feature;
          }
        }
      }
      return rtn;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}
