/*
 * Defers copying feature values from a source ILcdFeatured until the first read. getFeature and
 * both getValue variants call check, which copies each source feature into this object by index
 * exactly once. A null source leaves the values as the superclass holds them.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.util.ILcdFeatured;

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
      // Set before copying, so a read made while the copy runs does not start it again.
      loaded = true;
      if (source != null) {
        for (int i = 0; i < source.getFeatureCount(); i++) {
          setFeature(i, source.getFeature(i));
        }
      }
    }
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
