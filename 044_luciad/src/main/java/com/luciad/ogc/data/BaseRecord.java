/*
 * Abstract ShapeWithBounds subclass whose no-argument constructor binds it to the WGS84
 * bounding-box type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

abstract class BaseRecord extends ShapeWithBounds {


  public BaseRecord() {
    this(OwsDataModel.wgs84BoundingBoxType);
  }

  public BaseRecord(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }
}
