package com.luciad.lucy.addons.drawing.model;

import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Vector;

/**
 * <p>A drawing model descriptor that keeps an ordered list of uniquely named, typed features
 * and a {@link StyleContainer}.</p>
 *
 * The constructor without style container creates a new, empty style container.
 */
public class DrawingModelDescriptor extends TLcdDataModelDescriptor {

  /**
   * Every drawing descriptor reports this same type string to its superclass.
   */
  private static final String DRAWING_LAYER_TYPE = "drawing-layer";

  private StyleContainer fStyleContainer;
  /**
   * Names and types are parallel lists: index i in one always matches index i in the other, so
   * both must be changed together.
   */
  private Vector fFeatureNames = new Vector();
  private Vector fFeatureTypes = new Vector();

  /**
   * Creates a new DrawingModelDescriptor
   *
   * @param aSourceName the source name
   * @param aDisplayName the display name
   */
  public DrawingModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, DRAWING_LAYER_TYPE, aDisplayName, new String[0]);
    // Without a given container a new empty one is made, so getStyleContainer is never null on
    // this path.
    fStyleContainer = new StyleContainer();
  }

  /**
   * Creates a new DrawingModelDescriptor
   *
   * @param aSourceName the source name
   * @param aDisplayName the display name
   * @param aStyleContainer the style container
   */
  public DrawingModelDescriptor(String aSourceName, String aDisplayName, StyleContainer aStyleContainer) {
    super(aSourceName, DRAWING_LAYER_TYPE, aDisplayName, new String[0]);
    // Stored as given, null included.
    fStyleContainer = aStyleContainer;
  }

  @Override
  public int getFeatureCount() {
    return fFeatureNames.size();
  }

  // Name of the feature at the given index
  @Override
  public String L(int aIdx) {
    return (String) fFeatureNames.get(aIdx);
  }

  // Index of the feature with the given name, or -1
  @Override
  public int b(String aFeatureName) {
    // Uses equals, so lookup is by name value, not by reference.
    return fFeatureNames.indexOf(aFeatureName);
  }

  // Type of the feature at the given index
  @Override
  public Class M(int aIdx) {
    return (Class) fFeatureTypes.get(aIdx);
  }

  public void addFeature(String aFeatureName,
                         Class aFeatureType) {
    // Validated before either list changes, so a rejected feature leaves both lists untouched.
    checkNewFeature(aFeatureName, aFeatureType);
    fFeatureNames.add(aFeatureName);
    fFeatureTypes.add(aFeatureType);
  }

  public void setFeature(int aIdx,
                         String aFeatureName,
                         Class aFeatureType) {
    // Passing aIdx lets a feature keep its own name when only its type is replaced.
    checkFeature(aFeatureName, aFeatureType, aIdx);
    fFeatureNames.set(aIdx, aFeatureName);
    fFeatureTypes.set(aIdx, aFeatureType);
  }

  private void checkNewFeature(String aFeatureName, Class aFeatureType) {
    checkFeature(aFeatureName, aFeatureType, -1);
  }

  /**
   * Index -1 means a new feature, so any existing use of the name is a duplicate.
   */
  private void checkFeature(String aFeatureName, Class aFeatureType, int aIdx) {
    if (aFeatureName == null) {
      throw new NullPointerException("Parameter aFeatureName must not be null.");
    }
    if (aFeatureType == null) {
      throw new NullPointerException("Parameter aFeatureType must not be null.");
    }

    int lCurrentIdx = fFeatureNames.indexOf(aFeatureName);
    // A name found at the index being replaced is not a conflict; found anywhere else it is.
    if (lCurrentIdx != -1 && lCurrentIdx != aIdx) {
      throw new IllegalArgumentException("FeatureNames must be unique, " + aFeatureName + " was already used in this modeldescriptor.");
    }
  }

  /**
   * An index out of range throws on the names list before the types list is touched, so the lists
   * stay aligned.
   */
  public void removeFeature(int aIdx) {
    fFeatureNames.remove(aIdx);
    fFeatureTypes.remove(aIdx);
  }

  /**
   * Gets the style container of this DrawingModelDescriptor
   * @return the style container of this DrawingModelDescriptor
   */
  public StyleContainer getStyleContainer() {
    return fStyleContainer;
  }
}
