/*
 * Wraps a featured source so that its feature values are copied into this data object only when
 * one of the four overridden getters first runs. Each getter calls check before delegating to the
 * superclass, and the loaded flag makes the copy happen at most once per object.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.util.ILcdFeatured;

/**
 * Featured data object that copies its features from another featured object on first access.
 */
class LazyFeaturedDataObject extends TLcdFeaturedDataObject {

  private boolean loaded;
  private final ILcdFeatured source;

  public LazyFeaturedDataObject(TLcdDataType aFeatureType, ILcdFeatured aFinalFeatured) {
    super(aFeatureType);
    source = aFinalFeatured;
    loaded = false;
  }

  private void check() {
    if (!loaded) {
      // Shield from loops
      loaded = true;
      if (source != null) {
        // A null source leaves the superclass values as they are. Copying goes by index, so
        // feature i of the source lands in feature i of this object's type.
        for (int i = 0; i < source.getFeatureCount(); i++) {
          setFeature(i, source.getFeature(i));
        }
      }
    }
  }

  public Object getFeature(String aFeatureName) {
    check();
    return super.getFeature(aFeatureName);
  }

  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    check();
    return super.getFeature(aIndex);
  }

  public Object getValue(TLcdDataProperty aProperty) {
    check();
    return super.getValue(aProperty);
  }

  public Object getValue(String aPropertyName) {
    check();
    return super.getValue(aPropertyName);
  }
}
