package com.luciad.internal.format.asterix.feature;

import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Hashtable;

/**
 * Simple implementation of an {@link ILcdFeaturedDescriptor}.
 */
public class FeatureDescriptor implements ILcdFeaturedDescriptor {
  private Hashtable indexByName;
  private String[] featureNames;
  private Class[] featureClasses;

  /**
   * <p/>
   * Constructs a new feature descriptor with the specified feature names and classes.
   *
   * @param aNames   An array of feature names.
   * @param aClasses An array of classes that represent the different features objects.
   */
  public FeatureDescriptor(String[] aNames, Class[] aClasses) {
    // Null names or classes give an empty descriptor instead of an error. Non-null arrays are kept
    // as passed, not copied.
    if (aNames == null || aClasses == null) {
      this.featureNames = new String[0];
      this.featureClasses = new Class[0];
    } else {
      if (aNames.length != aClasses.length) {
        throw new IllegalArgumentException("The number of feature names should be the same as the number of feature classes.");
      }
      this.featureNames = aNames;
      this.featureClasses = aClasses;
    }
    buildIndex();
  }

  public int getFeatureCount() {
    // The count comes from the name index, so a duplicate name counts once. For example, names {a,
    // b, a} give a count of 2, while getFeatureName(2) still returns "a".
    return indexByName.size();
  }

  public String getFeatureName(int aIndex) {
    return featureNames[aIndex];
  }

  public Class getFeatureClass(int aIndex) {
    return featureClasses[aIndex];
  }

  public int getFeatureIndex(String aName) {
    Integer integer = (Integer)indexByName.get(aName);
    // An unknown name gives -1 rather than throwing an exception.
    return integer != null?integer.intValue():-1;
  }

  private void buildIndex() {
    if (featureNames != null) {
      indexByName = new Hashtable(featureNames.length);
      for (int i=0; i<featureNames.length; i++) {
        // For a repeated name the last position wins, so with {a, b, a}, getFeatureIndex("a")
        // returns 2.
        indexByName.put(featureNames[i], i);
      }
    }
  }
}
