/*
 * A data object whose feature values are copied from a source ILcdFeatured on the first read
 * instead of at construction. Every overridden getter calls check first, so the copy happens once,
 * whichever getter comes first.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.util.ILcdFeatured;

class LazyFeatured extends TLcdFeaturedDataObject {

  private boolean loaded;
  private final ILcdFeatured featuredSource;

  public LazyFeatured(TLcdDataType aFeatureType, ILcdFeatured aFinalFeatured) {
    super(aFeatureType);
    featuredSource = aFinalFeatured;

    loaded = false;
  }

  private void check() {
    if (!loaded) {
      // Set before copying, so a getter reached again during setFeature does not restart the copy;
      // a null source leaves the object empty. Feature i of the source is stored as feature i
      // here.
      loaded = true;
      if (featuredSource != null) {
        for (int i = 0; i < featuredSource.getFeatureCount(); i++) {
          setFeature(i, featuredSource.getFeature(i));
        }
      }
    }
  }

  @Override
  public Object getFeature(String aFeatureName) {
    check();
    return super.getFeature(aFeatureName);
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    check();
    return super.getFeature(aIndex);
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    check();
    return super.getValue(aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    check();
    return super.getValue(aPropertyName);
  }
}
