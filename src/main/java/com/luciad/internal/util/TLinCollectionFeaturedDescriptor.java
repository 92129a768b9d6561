package com.luciad.internal.util;

import com.luciad.util.ILcdCollectionFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection featured descriptor backed by arrays of feature names, feature classes and feature element classes.
 */
public class TLinCollectionFeaturedDescriptor implements ILcdCollectionFeaturedDescriptor {
  /**
   * Parallel arrays: index i in each gives the name, class and element class of one feature.
   */
  private String[] fFeatureNames;
  private Class[] fFeatureClasses;
  private Class[] fFeatureElementClasses;
  /**
   * Maps each name to its index; with a duplicate name, the later put overwrites, so the last
   * index wins.
   */
  private Map<String, Integer> fFeatureIndexMap = new HashMap<String, Integer>();

  /**
   * Package-private constructor for a descriptor with no features.
   */
  TLinCollectionFeaturedDescriptor() {
    fFeatureNames = new String[]{};
    fFeatureClasses = new Class[]{};
    fFeatureElementClasses = new Class[]{};
  }

  /**
   * Copies the three lists into arrays. A null base descriptor uses only the given features;
   * otherwise the given features are appended after those of the base.
   */
  public static TLinCollectionFeaturedDescriptor newInstance(ILcdFeaturedDescriptor aBaseDesccriptor, List<String> aFeatureNames, List<Class<?>> aFeatureClasses, List<Class<?>> aFeatureElementClasses) {
    String[] featureNamesArray = new String[aFeatureNames.size()];
    Class[] featureClassesArray = new Class[aFeatureClasses.size()];
    Class[] featureElementClassesArray = new Class[aFeatureElementClasses.size()];
    aFeatureNames.toArray(featureNamesArray);
    aFeatureClasses.toArray(featureClassesArray);
    aFeatureElementClasses.toArray(featureElementClassesArray);
    if (aBaseDesccriptor != null) {
      return new TLinCollectionFeaturedDescriptor(aBaseDesccriptor, featureNamesArray, featureClassesArray, featureElementClassesArray);
    } else {
      return new TLinCollectionFeaturedDescriptor(featureNamesArray, featureClassesArray, featureElementClassesArray);
    }
  }

  /**
   * Base features come first, then the given ones. For example, two base features and extra names
   * ["c"] give "c" index 2. All three copies use the length of aFeatureNames, so the class arrays
   * must be at least that long or System.arraycopy throws.
   */
  public TLinCollectionFeaturedDescriptor(ILcdFeaturedDescriptor aBaseDesccriptor, String[] aFeatureNames, Class<?>[] aFeatureClasses, Class<?>[] aFeatureElementClasses) {
    fFeatureNames = new String[aBaseDesccriptor.getFeatureCount() + aFeatureNames.length];
    fFeatureClasses = new Class[aBaseDesccriptor.getFeatureCount() + aFeatureNames.length];
    fFeatureElementClasses = new Class[aBaseDesccriptor.getFeatureCount() + aFeatureNames.length];
    for (int i = 0; i < aBaseDesccriptor.getFeatureCount(); i++) {
      fFeatureNames[i] = aBaseDesccriptor.getFeatureName(i);
      fFeatureClasses[i] = aBaseDesccriptor.getFeatureClass(i);
      // Element classes stay null for base features unless the base is itself a collection
      // descriptor.
      if (aBaseDesccriptor instanceof ILcdCollectionFeaturedDescriptor) {
        fFeatureElementClasses[i] = ((ILcdCollectionFeaturedDescriptor) aBaseDesccriptor).getFeatureElementClass(i);
      }
      fFeatureIndexMap.put(fFeatureNames[i], i);
    }
    System.arraycopy(aFeatureNames, 0, fFeatureNames, aBaseDesccriptor.getFeatureCount(), aFeatureNames.length);
    System.arraycopy(aFeatureClasses, 0, fFeatureClasses, aBaseDesccriptor.getFeatureCount(), aFeatureNames.length);
    System.arraycopy(aFeatureElementClasses, 0, fFeatureElementClasses, aBaseDesccriptor.getFeatureCount(), aFeatureNames.length);
    for (int i = 0; i < aFeatureNames.length; i++) {
      fFeatureIndexMap.put(aFeatureNames[i], i + aBaseDesccriptor.getFeatureCount());
    }
  }

  /**
   * Concatenates two descriptors: features of aDescriptor are shifted by the base count. Element
   * classes are filled only from whichever side is a collection descriptor; the rest stay null.
   */
  public TLinCollectionFeaturedDescriptor(ILcdFeaturedDescriptor aBaseDesccriptor, ILcdFeaturedDescriptor aDescriptor) {
    int feature_count = aBaseDesccriptor.getFeatureCount() + aDescriptor.getFeatureCount();
    fFeatureNames = new String[feature_count];
    fFeatureClasses = new Class[feature_count];
    fFeatureElementClasses = new Class[feature_count];
    for (int i = 0; i < aBaseDesccriptor.getFeatureCount(); i++) {
      fFeatureNames[i] = aBaseDesccriptor.getFeatureName(i);
      fFeatureClasses[i] = aBaseDesccriptor.getFeatureClass(i);
      if (aBaseDesccriptor instanceof ILcdCollectionFeaturedDescriptor) {
        fFeatureElementClasses[i] = ((ILcdCollectionFeaturedDescriptor) aBaseDesccriptor).getFeatureElementClass(i);
      }
      fFeatureIndexMap.put(fFeatureNames[i], i);
    }

    int offset = aBaseDesccriptor.getFeatureCount();
    for (int i = 0; i < aDescriptor.getFeatureCount(); i++) {
      fFeatureNames[offset + i] = aDescriptor.getFeatureName(i);
      fFeatureClasses[offset + i] = aDescriptor.getFeatureClass(i);
      if (aDescriptor instanceof ILcdCollectionFeaturedDescriptor) {
        fFeatureElementClasses[offset + i] = ((ILcdCollectionFeaturedDescriptor) aDescriptor).getFeatureElementClass(i);
      }
      fFeatureIndexMap.put(fFeatureNames[offset + i], offset + i);
    }
  }

  /**
   * The given arrays are stored as they are, so later changes to them show through this
   * descriptor, but the index map is built only here.
   */
  public TLinCollectionFeaturedDescriptor(String[] aFeatureNames, Class<?>[] aFeatureClasses, Class<?>[] aFeatureElementClasses) {
    fFeatureNames = aFeatureNames;
    fFeatureClasses = aFeatureClasses;
    fFeatureElementClasses = aFeatureElementClasses;
    for (int i = 0; i < aFeatureNames.length; i++) {
      fFeatureIndexMap.put(aFeatureNames[i], i);
    }
  }


  /**
   * The count comes from the name array, so the two class arrays are expected to have at least
   * that length.
   */
  public int getFeatureCount() {
    return fFeatureNames.length;
  }

  public String getFeatureName(int aIndex) {
    return fFeatureNames[aIndex];
  }

  public int getFeatureIndex(String aName) {
    Integer result = fFeatureIndexMap.get(aName);
    // Unknown names give -1 rather than null.
    return (result == null) ? -1 : result;
  }

  public Class getFeatureClass(int aIndex) {
    return fFeatureClasses[aIndex];
  }

  public Class getFeatureElementClass(int aFeatureIndex) {
    return fFeatureElementClasses[aFeatureIndex];
  }
}
