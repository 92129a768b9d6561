/*
 * Copies features from a source object into this data object only when the first feature or value
 * is read. Each of the four overridden getters calls ensureLoaded before delegating to the
 * superclass, so the copy happens at most once.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.util.ILcdFeatured;

/**
 * Data object with lazy-loaded features. The provided source feature object
 * will be called only if any of the getFeature(..) or getValue(..) methods is invoked.
 */
class LazyFeatureObject extends TLcdFeaturedDataObject {

  private boolean loaded;
  private final ILcdFeatured sourceObject;

  public LazyFeatureObject(TLcdDataType aDataType, ILcdFeatured aSourceObject) {
    super(aDataType);
    sourceObject = aSourceObject;
    loaded = false;
  }

  /**
   * The loaded flag is set before copying, and a null source marks the object loaded with no
   * features copied.
   */
  private void ensureLoaded() {
    if (!loaded) {
      loaded = true;
      if (sourceObject != null) {
        for (int i = 0; i < sourceObject.getFeatureCount(); i++) {
          // Features are copied by position, so index i of the source fills index i of this
          // object's data type.
          setFeature(i, sourceObject.getFeature(i));
        }
      }
    }
  }

  @Override
  public Object getFeature(String aFeatureName) {
    ensureLoaded();
    return super.getFeature(aFeatureName);
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    ensureLoaded();
    return super.getFeature(aIndex);
  }

  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    ensureLoaded();
    return super.getValue(aDataProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    ensureLoaded();
    return super.getValue(aPropertyName);
  }
}
