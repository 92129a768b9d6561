package com.luciad.util;

/**
 * A class implementing the {@link ILcdFeatured} interface by storing features in an array.
 */
public class TLcdFeatureArray implements ILcdFeatured{

  /**
   * Null means no features; getFeatureCount then returns 0.
   */
  private Object[] features = null;

  /**
   * Creates a new <code>TLcdFeatureArray</code> instance.
   */
  public TLcdFeatureArray() {
    features = null;
  }

  /**
   * Creates a new <code>TLcdFeatureArray</code> instance, using a specific array of features.
   * @param aFeatureArray an array containing a set of features, that will be stored.
   */
  public TLcdFeatureArray(Object[] aFeatureArray){
    // The array is stored as given, so later writes through setFeature change the caller's array
    // unless it has to grow.
    features = aFeatureArray;
  }

  /**
   * Sets the features that will be represented.
   * @param aFeatureArray an array containing a set of features
   */
  public void setFeatures(Object[] aFeatureArray){
    features = aFeatureArray;
  }

  /**
   * Returns the number of features in the feature array, i.e. the number of feature objects the
   * <code>TLcdFeatureArray</code> can actually contain. An empty <code>TLcdFeatureArray</code> returns zero.
   *
   * @return the number of feature objects contained in the feature array
   */
  public int getFeatureCount(){
    return features == null ? 0 : features.length;
  }

  /**
   * Returns the <code>aIndex</code>-th feature in this feature array.
   * @param aIndex the position of the feature in the feature array
   * @return the <code>aIndex</code>-th feature in this feature array
   * @throws java.lang.IndexOutOfBoundsException if no feature array was provided
   *         or if an invalid index is passed.
   */
  public Object getFeature(int aIndex)
  throws IndexOutOfBoundsException{
    if (features!=null){
      return features[aIndex];
    }else{
      // With no array this always reports "Only 0 features".
      throw new IndexOutOfBoundsException("Only "+getFeatureCount()+" features can be defined.");
    }
  }

  /**
   * Sets the reference for the <code>aIndex</code>-th feature instance
   * to the referenced <code>aFeature</code> instance, growing the array if needed.
   */
  public void setFeature( int aIndex, Object aFeature ) {
    if ( features == null ) {
      // Grows to exactly aIndex + 1, so filling one index at a time copies the array on every
      // call. A negative index throws.
      features = new Object[aIndex+1];
    }
    if ( aIndex >= features.length ) {
      Object[] new_features = new Object[ aIndex + 1 ];
      System.arraycopy( features, 0, new_features, 0, features.length );
      features = new_features;
    }
    features[ aIndex ] = aFeature;
  }

  /**
   * Returns <code>true</code> if the <code>aIndex</code>-th feature can be modified.
   * @param aIndex the position of the feature in the collection of features of the feature array.
   */
  public boolean canSetFeature(int aIndex){
    return true;
  }

}
