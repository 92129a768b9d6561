package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinFeaturedDataObjectUtil;
import com.luciad.util.ILcdSelfDescribedFeatured;

/**
 * Base implementation of a type safe featured object, which is also self described.
 * It implements the {@link com.luciad.util.ILcdSelfDescribedFeatured} interface.
 */
public class TLcdFeaturedDataObject extends TLcdDataObject implements ILcdSelfDescribedFeatured {

  public TLcdFeaturedDataObject(TLcdDataType aType) {
    super(aType);
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // Features map to properties via the shared helper.
    return TLinFeaturedDataObjectUtil.getFeature(this, aIndex);
  }

  @Override
  public int getFeatureCount() {
    return TLinFeaturedDataObjectUtil.getFeatureCount(this);
  }

  public void setFeature(int aIndex, Object aFeature) {
    TLinFeaturedDataObjectUtil.setFeature(this, aIndex, aFeature);
  }
}
