/*
 * Builds a new FeaturePoint2D on each call, holding a fresh TLcdFeaturedDataObject of aType as its
 * feature data; createLegacyModel installs it for shape types 1, 11 and 21.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.shape.shape2D.FeaturePoint2D;

class Shape2DFactoryAlt implements ILcdDataObjectFactory {
  @Override
  public ILcdDataObject newInstance(TLcdDataType aType) {
    FeaturePoint2D shape = new FeaturePoint2D();
    shape.setFeatureData(new TLcdFeaturedDataObject(aType));
    return shape;
  }
}
