package com.luciad.lucy.addons.drawing.model;

import com.luciad.model.TLcdFeaturedModelDescriptor;

import java.util.Vector;

/**
 * The ModelDescriptor for a drawing model. Besides its features, this descriptor
 * holds a <code>TLcyDrawingStyleRepository</code>.
 */
public class TLcyDrawingModelDescriptor extends TLcdFeaturedModelDescriptor {

  /**
   * Every drawing descriptor uses this fixed type name; the feature list passed to the superclass
   * starts empty.
   */
  private static final String DRAWING_LAYER = "drawing-layer";

  private TLcyDrawingStyleRepository fStyleRepository;
  /**
   * featureNames and featureClasses are parallel lists and must always have the same length and
   * order; each mutator changes both together.
   */
  private Vector featureNames;
  private Vector featureClasses;

  /**
   * Constructs a descriptor with a default style repository.
   * @param aSourceName  the location of the model.
   * @param aDisplayName the display name of the model.
   */
  public TLcyDrawingModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, DRAWING_LAYER, aDisplayName, new String[0]);
    featureNames = new Vector();
    featureClasses = new Vector();
    fStyleRepository = new TLcyDrawingStyleRepository();
  }

  /**
   * Constructs a descriptor with the given style repository.
   *
   * @param aSourceName  the location of the model.
   * @param aDisplayName the display name of the model.
   * @param aDrawingModelStyle The style repository that this model descriptor
   *                           encapsulates.
   */
  public TLcyDrawingModelDescriptor(String aSourceName, String aDisplayName, TLcyDrawingStyleRepository aDrawingModelStyle) {
    super(aSourceName, DRAWING_LAYER, aDisplayName, new String[0]);
    featureNames = new Vector();
    featureClasses = new Vector();
    this.fStyleRepository = aDrawingModelStyle;
  }

  @Override
  public int getFeatureCount() {
    return featureNames.size();
  }

  @Override
  public String getFeatureName(int i) {
    return (String) featureNames.get(i);
  }

  @Override
  public int getFeatureIndex(String s) {
    // Returns -1 when no feature has this name.
    return featureNames.indexOf(s);
  }

  @Override
  public Class getFeatureClass(int i) {
    return (Class) featureClasses.get(i);
  }

  /**
   * Adds a new feature. Feature names must be unique.
   */
  public void addFeature(String aFeatureName, Class aFeatureType) {
    validateNewFeature(aFeatureName, aFeatureType);
    featureNames.add(aFeatureName);
    featureClasses.add(aFeatureType);
  }

  /**
   * Sets the feature at index aFeatureIndex.
   */
  public void setFeature(int aFeatureIndex, String aFeatureName, Class aFeatureType) {
    // Passing the index lets a feature keep its own name; only a name used at another index is
    // rejected. An index out of range fails at set, after validation.
    validateFeature(aFeatureName, aFeatureType, aFeatureIndex);
    featureNames.set(aFeatureIndex, aFeatureName);
    featureClasses.set(aFeatureIndex, aFeatureType);
  }

  private void validateNewFeature(String aFeatureName, Class aFeatureType) {
    // -1 matches no real index, so any existing name is treated as a duplicate.
    validateFeature(aFeatureName, aFeatureType, -1);
  }

  private void validateFeature(String aFeatureName, Class aFeatureType, int aFeatureIndex) {
    if (aFeatureName == null) {
      throw new NullPointerException("Parameter aFeatureName must not be null.");
    }
    if (aFeatureType == null) {
      throw new NullPointerException("Parameter aFeatureType must not be null.");
    }
    int feature_name_index = featureNames.indexOf(aFeatureName);
    // Name lookup uses equals, so duplicates are detected by string value.
    if (feature_name_index != -1 && feature_name_index != aFeatureIndex) {
      throw new IllegalArgumentException("FeatureNames must be unique, " + aFeatureName + " was already used in this modeldescriptor.");
    }
  }

  /**
   * Removes the feature at position index.
   */
  public void removeFeature(int aIndex) {
    // No bounds check; an invalid index throws from the Vector before either list changes.
    featureNames.remove(aIndex);
    featureClasses.remove(aIndex);
  }

  public TLcyDrawingStyleRepository getDrawingStyleRepository() {
    return fStyleRepository;
  }

}
