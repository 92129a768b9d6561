/*
 * createLegacyModel installs this factory for shape types other than 0, 1, 11 and 21; each call
 * returns a new NamedFeatureDataObject backed by a fresh TLcdFeaturedDataObject of aType.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.shape.NamedFeatureDataObject;

class Shape3DFactoryAlt implements ILcdDataObjectFactory {
  @Override
  public ILcdDataObject newInstance(TLcdDataType aType) {
    NamedFeatureDataObject shape = new NamedFeatureDataObject();
    shape.setFeatureStore(new TLcdFeaturedDataObject(aType));
    return shape;
  }
}
