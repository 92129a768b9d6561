/*
 * A complex polygon that is also a data object carrying altitude measures in metres. The
 * two-argument constructor makes a valued contour with one altitude, and the three-argument one
 * makes an interval contour with a minimum and a maximum. The data type chosen by the constructor
 * decides which fields the property-based getValue and setValue read or write. Name-based access
 * and hasValue are handed to TLinDataObjectHelper.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;

public class AltitudeContourPolygon extends TLcdComplexPolygon implements ILcdDataObject {

  /**
   * Set once by the constructor; only the fields matching this type are filled, and the others
   * stay null.
   */
  private TLcdDataType dataType;
  private TLcdISO19103Measure altitude;
  private TLcdISO19103Measure minAltitude;
  private TLcdISO19103Measure maxAltitude;

  public AltitudeContourPolygon(ILcdComplexPolygon aPolygons, double aAltitude) {
    // The sub-polygons are copied into a new array, so this contour refers to the same polygon
    // objects but not to the aPolygons container.
    super(toPolygonArray(aPolygons));

    dataType = ContourDataModel.valuedContourType;
    altitude = new TLcdISO19103Measure(aAltitude, TLcdAltitudeUnit.METRE);
  }

  public AltitudeContourPolygon(ILcdComplexPolygon aPolygons, double aMinAltitude, double aMaxAltitude) {
    super(toPolygonArray(aPolygons));

    dataType = ContourDataModel.intervalContourType;
    minAltitude = new TLcdISO19103Measure(aMinAltitude, TLcdAltitudeUnit.METRE);
    maxAltitude = new TLcdISO19103Measure(aMaxAltitude, TLcdAltitudeUnit.METRE);
  }

  /**
   * Returns the sub-polygons in index order; an empty complex polygon gives an empty array.
   */
  private static ILcdPolygon[] toPolygonArray(ILcdComplexPolygon aPolygons) {
    ILcdPolygon[] polygons = new ILcdPolygon[aPolygons.getPolygonCount()];
    for (int i = 0; i < polygons.length; i++) {
      polygons[i] = aPolygons.getPolygon(i);
    }
    return polygons;
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);

    // Any valued-type property maps to altitude. Every other property that passed validation
    // belongs to the interval type, where index 0 is minAltitude and any other index is
    // maxAltitude, matching the order in which ContourDataModel added them.
    if (ContourDataModel.valuedContourType.equals(aProperty.getDeclaringType())) {
      return altitude;
    } else {
      return aProperty.getIndex() == 0 ? minAltitude : maxAltitude;
    }
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLinDataObjectHelper.validateProperty(this, aProperty);

    if (ContourDataModel.valuedContourType.equals(aProperty.getDeclaringType())) {
      // A value that is not a TLcdISO19103Measure fails here with a ClassCastException.
      altitude = (TLcdISO19103Measure) aValue;
    } else {
      if (aProperty.getIndex() == 0) {
        minAltitude = (TLcdISO19103Measure) aValue;
      } else {
        maxAltitude = (TLcdISO19103Measure) aValue;
      }
    }
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }
}
