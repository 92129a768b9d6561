/*
 * Creates point feature objects: each call returns a new FeaturePoint2D whose feature data is a
 * fresh TLcdFeaturedDataObject of aType, and createFeatureModel installs it for shape types 1, 11
 * and 21.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.shape.shape2D.FeaturePoint2D;

class Shape2DFactory implements ILcdDataObjectFactory {
  @Override
  public ILcdDataObject newInstance(TLcdDataType aType) {
    FeaturePoint2D shape = new FeaturePoint2D();
    shape.setFeatureData(new TLcdFeaturedDataObject(aType));
    return shape;
  }
}
