/*
 * Describes a flat list of features as three parallel arrays, holding each feature's name, class
 * and element class at the same index, plus a map from name to index for lookups. The constructors
 * fill these structures in one of three ways: they copy a descriptor's features and append extra
 * properties after them, they concatenate two descriptors, or they adopt the given arrays
 * directly. The getters then read by position. When two features share a name, the map keeps the
 * later index.
 */
package com.luciad.internal.util;

import com.luciad.util.ElementTypedFeatureSchema;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureTable implements ElementTypedFeatureSchema {

  /**
   * In every constructor except the array-adopting one, the three arrays have equal length. The
   * length of featureNames is what getFeatureCount reports.
   */
  private String[] featureNames;
  private Class<?>[] featureTypes;
  private Class<?>[] featureElementTypes;
  private Map<String, Integer> featureIndexByName = new HashMap<>();

  /**
   * Package-private empty table: the count is zero, and indexOfFeature returns -1 for every name.
   */
  FeatureTable() {
    featureNames = new String[0];
    featureTypes = new Class[0];
    featureElementTypes = new Class[0];
  }

  /**
   * Copies the lists into new arrays. With a non-null schema, its features come first and the
   * properties follow. Otherwise the properties alone form the table.
   */
  public static FeatureTable create(ILcdFeaturedDescriptor aSchema, List<String> aPropertyNames, List<Class<?>> aPropertyTypes, List<Class<?>> aPropertyElementTypes) {
    String[] propertyNamesArray = new String[aPropertyNames.size()];
    Class[] propertyTypesArray = new Class[aPropertyTypes.size()];
    Class[] propertyElementTypesArray = new Class[aPropertyElementTypes.size()];

    aPropertyNames.toArray(propertyNamesArray);

    aPropertyTypes.toArray(propertyTypesArray);

    aPropertyElementTypes.toArray(propertyElementTypesArray);

    if (aSchema != null) {
      return new FeatureTable(aSchema, propertyNamesArray, propertyTypesArray, propertyElementTypesArray);
    }
    else {
      return new FeatureTable(propertyNamesArray, propertyTypesArray, propertyElementTypesArray);
    }
  }

  public FeatureTable(ILcdFeaturedDescriptor aSchema, String[] aPropertyNames,
                      Class<?>[] aPropertyTypes, Class<?>[] aPropertyElementTypes) {

    // Example: a schema with 2 features plus 1 property gives arrays of length 3, with the
    // property at index 2.
    featureNames = new String[aSchema.getFeatureCount() + aPropertyNames.length];
    featureTypes = new Class[aSchema.getFeatureCount() + aPropertyNames.length];
    featureElementTypes = new Class[aSchema.getFeatureCount() + aPropertyNames.length];

    for (int i = 0; i < aSchema.getFeatureCount(); i++) {
      featureNames[i] = aSchema.getFeatureName(i);
      featureTypes[i] = aSchema.getFeatureClass(i);
      // Element classes are read only from schemas that expose them; for other schemas the slot
      // stays null.
      if (aSchema instanceof ElementTypedFeatureSchema) {
        featureElementTypes[i] = ((ElementTypedFeatureSchema) aSchema).getFeatureElementClass(i);
      }
      featureIndexByName.put(featureNames[i], i);
    }
    // All three copies use the name count as their length. The type and element-type arrays must
    // therefore be at least that long, or arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(aPropertyNames, 0, featureNames, aSchema.getFeatureCount(), aPropertyNames.length);
    System.arraycopy(aPropertyTypes, 0, featureTypes, aSchema.getFeatureCount(), aPropertyNames.length);
    System.arraycopy(aPropertyElementTypes, 0, featureElementTypes, aSchema.getFeatureCount(), aPropertyNames.length);
    for (int i = 0; i < aPropertyNames.length; i++) {
      featureIndexByName.put(aPropertyNames[i], i + aSchema.getFeatureCount());
    }
  }

  public FeatureTable(ILcdFeaturedDescriptor aFrontLevelSchema, ILcdFeaturedDescriptor aBackLevelSchema) {
    featureNames =
            new String[aFrontLevelSchema.getFeatureCount() + aBackLevelSchema.getFeatureCount()];
    featureTypes =
            new Class[aFrontLevelSchema.getFeatureCount() + aBackLevelSchema.getFeatureCount()];
    featureElementTypes =
            new Class[aFrontLevelSchema.getFeatureCount() + aBackLevelSchema.getFeatureCount()];

    for (int i = 0; i < aFrontLevelSchema.getFeatureCount(); i++) {
      featureNames[i] = aFrontLevelSchema.getFeatureName(i);
      featureTypes[i] = aFrontLevelSchema.getFeatureClass(i);
      if(aFrontLevelSchema instanceof ElementTypedFeatureSchema) {
        featureElementTypes[i] = ((ElementTypedFeatureSchema)aFrontLevelSchema).getFeatureElementClass(i);
      }
      featureIndexByName.put(featureNames[i], i);
    }
    // Back-level features are placed after all front-level ones, offset by the front count, so a
    // back-level name that repeats a front-level one maps to the back index.
    int length = aFrontLevelSchema.getFeatureCount();
    for (int i = 0; i < aBackLevelSchema.getFeatureCount(); i++) {
      featureNames[length + i] = aBackLevelSchema.getFeatureName(i);
      featureTypes[length + i] = aBackLevelSchema.getFeatureClass(i);
      if(aBackLevelSchema instanceof ElementTypedFeatureSchema) {
        featureElementTypes[length + i] = ((ElementTypedFeatureSchema)aBackLevelSchema).getFeatureElementClass(i);
      }
      featureIndexByName.put(featureNames[length + i], length + i);
    }
  }

  public FeatureTable(String[] aFeatureNames, Class<?>[] aFeatureTypes, Class<?>[] aFeatureElementTypes) {

    // The given arrays are kept as they are, not copied, so later writes to them change this
    // table. The name index, however, stays as it is built here.
    featureNames = aFeatureNames;
    featureTypes = aFeatureTypes;
    featureElementTypes = aFeatureElementTypes;

    for (int i = 0; i < aFeatureNames.length; i++) {
      featureIndexByName.put(aFeatureNames[i], i);
    }
  }

  @Override
  public int getFeatureCount() {
    return featureNames.length;
  }

  @Override
  public String getFeatureName(int aIndex) {
    // An out-of-range index throws ArrayIndexOutOfBoundsException, and the class getters behave
    // the same way.
    return featureNames[aIndex];
  }

  @Override
  public int indexOfFeature(String aFeatureName) {
    Integer idx = featureIndexByName.get(aFeatureName);
    // Names that were never stored give -1.
    return idx == null ? -1 : idx;
  }

  @Override
  public Class getFeatureClass(int aIndex) {
    return featureTypes[aIndex];
  }

  @Override
  public Class getFeatureElementClass(int aIndex) {
    return featureElementTypes[aIndex];
  }
}
