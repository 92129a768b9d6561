/*
 * Creates the objects for createFeatureModel's non-point types: each call returns a new
 * NamedFeatureDataObject whose feature store is a fresh TLcdFeaturedDataObject of aType.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.shape.NamedFeatureDataObject;

class Shape3DFactory implements ILcdDataObjectFactory {
  @Override
  public ILcdDataObject newInstance(TLcdDataType aType) {
    NamedFeatureDataObject shape = new NamedFeatureDataObject();
    shape.setFeatureStore(new TLcdFeaturedDataObject(aType));
    return shape;
  }
}
